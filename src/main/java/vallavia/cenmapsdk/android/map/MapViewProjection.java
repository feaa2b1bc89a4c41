/*
 * Maps geographic points to screen pixels and back for a CNMKMapView. The engine renderer supplies
 * base pixel coordinates, and the map widget's transient scale (about its pivot) and offset are
 * layered on top. toScreenPoint applies the scale and then the offset, and toGeoPoint undoes them
 * in reverse order. projectRaw skips the widget transform, so its coordinates stay valid while the
 * widget is scaled or shifted.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Point;

import vallavia.cenmapsdk.android.GeoPoint;

class MapViewProjection implements MapProjection {
    private CNMKMapView mapView;

    public MapViewProjection(CNMKMapView cnmkmapview1) {
        this.mapView = null;
        this.mapView = cnmkmapview1;
    }

    @Override
    public float metersToPixels(float f) {
        // Divides by the view's zoom scale: 100 with a zoom scale of 4 gives 25 pixels.
        return (float)(((double)f) / this.mapView.getZoomScale());
    }

    @Override
    public Point toScreenPoint( GeoPoint geopoint,  Point optpoint) {
        Point buffer = this.mapView.mapEngine.getRenderer().toPoint(geopoint.getLongitude(), geopoint.getLatitude());
        // Scales about the pivot with rounding: pivotX 100, scale 2 and x 110 give (int)(0.5 + 20)
        // = 20, so x becomes 120 before the offset is added.
        if(this.mapView.mapWidget.scale != 1.0D) {
            int i = (int)(0.5D + (buffer.x - this.mapView.mapWidget.pivotX) * this.mapView.mapWidget.scale);
            int j = (int)(0.5D + (buffer.y - this.mapView.mapWidget.pivotY) * this.mapView.mapWidget.scale);
            buffer.x = i + this.mapView.mapWidget.pivotX;
            buffer.y = j + this.mapView.mapWidget.pivotY;
        }

        buffer.x += this.mapView.mapWidget.offsetX;
        buffer.y += this.mapView.mapWidget.offsetY;
        // With no caller point, the renderer's Point is returned directly; otherwise its
        // coordinates are copied into the caller's point.
        if(optpoint == null) {
            optpoint = buffer;
        } else {
            optpoint.set(buffer.x, buffer.y);
        }
        return optpoint;
    }

    @Override
    public GeoPoint toGeoPoint(int i, int j) {
        int k = i - this.mapView.mapWidget.offsetX;
        int l = j - this.mapView.mapWidget.offsetY;
        // Inverse of toScreenPoint, but it truncates instead of rounding, so a round trip can land
        // a pixel off: 125 with offset 5, pivot 100 and scale 2 gives 120, then 20 / 2 = 10, so
        // 110.
        if(this.mapView.mapWidget.scale != 1.0D) {
            int i1 = (int)((k - this.mapView.mapWidget.pivotX) / this.mapView.mapWidget.scale);
            int j1 = (int)((l - this.mapView.mapWidget.pivotY) / this.mapView.mapWidget.scale);
            k = i1 + this.mapView.mapWidget.pivotX;
            l = j1 + this.mapView.mapWidget.pivotY;
        }

        return this.mapView.mapEngine.getRenderer().toGeoPoint(k, l);
    }

    /**
     * Uses the same renderer projection without the widget scale or offset; RouteOverlay caches
     * these coordinates and applies the widget transform itself when drawing.
     */
    Point projectRaw(GeoPoint geopoint, Point optpoint){
        Point buffer = this.mapView.mapEngine.getRenderer().toPoint(geopoint.getLongitude(), geopoint.getLatitude());
        if (optpoint == null) {
            optpoint = buffer;
        } else {
            optpoint.x = buffer.x;
            optpoint.y = buffer.y;
        }
        return optpoint;
    }

}
