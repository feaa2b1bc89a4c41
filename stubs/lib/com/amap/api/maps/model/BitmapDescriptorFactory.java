package com.amap.api.maps.model;

/** Part of the AMap map stand-in (see com.amap.api.maps.MapView): makes markers' icons. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
