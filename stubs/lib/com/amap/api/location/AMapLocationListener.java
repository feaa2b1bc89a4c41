package com.amap.api.location;

/** Part of the AMap location stand-in (see AMapLocationClient): hears the fixes of a client. */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
