package com.baidu.location;

/** Part of the Baidu location stand-in (see LocationClient): told when a fix comes near a set point. */
public class BDNotifyListener {

    public void onNotify(BDLocation location, float distance) {
    }
}
