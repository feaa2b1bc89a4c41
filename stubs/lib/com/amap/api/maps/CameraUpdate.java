package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Part of the AMap map stand-in (see MapView): a move of the camera, made by CameraUpdateFactory. */
public final class CameraUpdate {

    /** The new centre, or null to keep it. */
    final LatLng target;
    /** The new zoom, or NaN to keep it. */
    final float zoom;
    /** Levels added to the zoom. */
    final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
