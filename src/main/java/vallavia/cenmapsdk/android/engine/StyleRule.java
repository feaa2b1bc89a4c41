/*
 * Pairs a label and short code with an array of TileGroup children, all starting null or zero.
 */
package vallavia.cenmapsdk.android.engine;

class StyleRule {

    String label;
    TileGroup[] children;
    short code;
    final TrafficTileCache owner;

    StyleRule(TrafficTileCache owner) {
        this.owner = owner;
        this.label = null;
        this.code = 0;
        this.children = null;
    }
}
