/*
 * Holds one zoom level's projected route pixels and the map center recorded when they were built,
 * which RouteOverlay uses to shift the points for the current pan.
 */
package vallavia.cenmapsdk.android.map;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

class ZoomPathCache {
    public ArrayList points;
    public GeoPoint cachedCenter;
    final RouteOverlay owner;

    ZoomPathCache(RouteOverlay routeoverlay) {
        this.owner = routeoverlay;
        this.cachedCenter = new GeoPoint(0, 0);
        this.points = new ArrayList();
    }
}
