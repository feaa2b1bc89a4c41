package com.amap.api.location;

/**
 * Part of the AMap location stand-in (see AMapLocationClient): the settings a client is started
 * with. Fixes come, with their address, when the device delivers them, whatever the mode and interval.
 */
public class AMapLocationClientOption {

    /** How the device finds its position. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    /** True: the client stops after its first fix. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }
}
