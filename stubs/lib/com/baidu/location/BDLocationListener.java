package com.baidu.location;

/** Part of the Baidu location stand-in (see LocationClient): receives the device's fixes. */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
