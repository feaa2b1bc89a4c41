package vallavia.cenmapsdk.android.engine;

/**
 * Only owner is set on construction; the position and bounds start at zero.
 */
class TileHeader {
   short minX;
   short minY;
   short maxX;
   short maxY;
   short width;
   short height;
   long lon;
   long lat;
   final MapCache owner;
   
   TileHeader(MapCache owner) {
      this.owner = owner;
   }
}
