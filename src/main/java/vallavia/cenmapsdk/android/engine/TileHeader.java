package vallavia.cenmapsdk.android.engine;

/**
 * Only owner is set on construction; the bounds and times start at zero.
 */
class TileHeader {
   short left;
   short top;
   short right;
   short bottom;
   short width;
   short height;
   long startTime;
   long endTime;
   final MapCache owner;
   
   TileHeader(MapCache owner) {
      this.owner = owner;
   }
}
