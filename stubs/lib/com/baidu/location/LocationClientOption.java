package com.baidu.location;

/** Part of the Baidu location stand-in (see LocationClient): the settings a client is started with. */
public class LocationClientOption {

    boolean openGps;
    String coorType;
    String serviceName;
    boolean cacheDisabled;
    String addrType;
    int scanSpan;
    int priority;
    int poiNumber;
    boolean poiExtraInfo;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void disableCache(boolean disabled) {
        this.cacheDisabled = disabled;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }
}
