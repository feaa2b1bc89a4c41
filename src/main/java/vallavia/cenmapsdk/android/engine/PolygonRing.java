/*
 * Holds an array of points and a short type code, tied to its owning TrafficTileCache.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Point;

class PolygonRing {

    Point[] points;
    short type;
    final TrafficTileCache owner;

    PolygonRing(TrafficTileCache owner) {
        this.owner = owner;
    }
}
