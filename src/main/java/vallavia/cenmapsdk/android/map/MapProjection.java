/*
 * Converts between geographic points and screen pixels, and scales a distance to pixels at the
 * current zoom.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Point;

import vallavia.cenmapsdk.android.GeoPoint;

public interface MapProjection {
    float metersToPixels(float radius);

    Point toScreenPoint(GeoPoint geoPoint,  Point paramPoint);

    GeoPoint toGeoPoint(int i, int j);
}
