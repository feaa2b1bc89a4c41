package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Part of the AMap map stand-in (see MapView): where points stand on the map view, for the
 * camera of the moment. The earth is drawn in the Web Mercator projection, 256 dp wide at zoom 0
 * and twice as wide at each level more, with the camera's centre in the middle of the view.
 */
public class Projection {

    private final double worldSize;
    private final double[] centre;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.worldSize = 256 * density * Math.pow(2, zoom);
        this.centre = world(target);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double[] at = world(point);
        return new Point((int) Math.round(at[0] - centre[0] + width / 2.0),
                (int) Math.round(at[1] - centre[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centre[0] + point.x - width / 2.0;
        double y = centre[1] + point.y - height / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, x / worldSize * 360 - 180);
    }

    /** The point's place on the whole earth's drawing, from its top left corner. */
    private double[] world(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[] {(point.longitude + 180) / 360 * worldSize,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize};
    }
}
