/*
 * Holds three parallel int arrays and their count, bound to the TrafficTileCache given at
 * construction.
 */
package vallavia.cenmapsdk.android.engine;

class LineLayer {

    int[] codes;
    int[] xs;
    int[] ys;
    int count;
    final TrafficTileCache owner;

    LineLayer(TrafficTileCache owner) {
        this.owner = owner;
    }
}
