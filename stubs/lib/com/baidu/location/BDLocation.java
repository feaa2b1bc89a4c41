package com.baidu.location;

/** Part of the Baidu location stand-in (see LocationClient): one fix of the device, in degrees. */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return 0;
    }

    public float getSpeed() {
        return 0f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getProvider() {
        return "device";
    }

    /** The address of the fix, or null when the device gave none. */
    public String getAddrStr() {
        return addrStr;
    }
}
