package com.amap.api.maps.model;

/** Part of the AMap map stand-in (see com.amap.api.maps.MapView): a point on the earth, in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
