/*
 * Holds an array of TileFeature with a size and a start index, both zero until set.
 */
package vallavia.cenmapsdk.android.engine;

class TileGroup {

    int size;
    int startIndex;
    TileFeature[] features;
    final TrafficTileCache owner;

    TileGroup(TrafficTileCache owner) {
        this.owner = owner;
        this.size = 0;
        this.startIndex = 0;
        this.features = null;
    }
}
