/*
 * Identifies a tile by zoom and x/y index; equality compares all three fields.
 */
package vallavia.cenmapsdk.android.engine;

class TileKey
{
    int zoom;
    int tileX;
    int tileY;
    
    @Override
    public boolean equals(final Object o) {
        if (o instanceof TileKey) {
            final TileKey tileKey = (TileKey)o;
            if (this.zoom == tileKey.zoom && this.tileX == tileKey.tileX && this.tileY == tileKey.tileY) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Packs the low 14 bits of x, the low 14 bits of y shifted by 14 and zoom−3 shifted by 28;
        // keys that differ only in higher bits share a hash code.
        return (this.tileX & 0x3FFF) + (0x3FFF & this.tileY) * 16384 + ((this.zoom - 3 & 0xF) << 28);
    }
}
