/*
 * Holds a tile's zoom level, timestamp, origin point, StyleRule groups and bitmap; zoom starts at
 * -1 and the rest empty or zero.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.Point;

class Tile {

    short zoomLevel;
    long timestamp;
    Point origin;
    StyleRule[] groups;
    Bitmap image;
    final TrafficTileCache owner;

    Tile(TrafficTileCache owner) {
        this.owner = owner;
        this.timestamp = 0L;
        this.zoomLevel = -1;
        this.groups = null;
        this.image = null;
    }
}
