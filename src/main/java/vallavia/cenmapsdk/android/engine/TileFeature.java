/*
 * Describes a rectangle given by left, top, width and height, with level, kind, flag and an array
 * of PolygonRing; every field starts at zero or null.
 */
package vallavia.cenmapsdk.android.engine;

class TileFeature {

    int height;
    int kind;
    int left;
    int level;
    int top;
    int width;
    PolygonRing[] polygons;
    int flag;
    final TrafficTileCache owner;

    TileFeature(TrafficTileCache owner) {
        this.owner = owner;
        this.left = 0;
        this.top = 0;
        this.width = 0;
        this.height = 0;
        this.level = 0;
        this.flag = 0;
        this.polygons = null;
        this.kind = 0;
    }
}
