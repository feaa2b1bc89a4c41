package com.amap.api.location;

import android.location.Location;

/** Part of the AMap location stand-in (see AMapLocationClient): one fix of the device, in degrees, with its address. */
public class AMapLocation extends Location {

    private final String address;

    public AMapLocation(double latitude, double longitude, String address) {
        super("device");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
    }

    /** The address of the fix, or null when the device gave none. */
    public String getAddress() {
        return address;
    }

    /** 0, a fix: the device delivers no failed ones. */
    public int getErrorCode() {
        return 0;
    }
}
