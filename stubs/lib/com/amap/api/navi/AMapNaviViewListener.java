package com.amap.api.navi;

/**
 * Stand-in for the AMap navigation SDK of its 2016 API (com.amap.api.navi), which is not served (the served navi SDK has another listener):
 * what the buttons of the navigation view call back.
 */
public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();
}
