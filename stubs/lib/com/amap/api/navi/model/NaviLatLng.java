package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK of its 2016 API (com.amap.api.navi), which is not served (the served navi SDK has another listener):
 * a point of a route.
 */
public class NaviLatLng {

    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
