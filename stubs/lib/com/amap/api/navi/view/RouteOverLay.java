package com.amap.api.navi.view;

/**
 * Stand-in for the AMap navigation SDK of its 2016 API (com.amap.api.navi), which is not served (the served navi SDK has another listener):
 * a calculated route drawn on a map. The app only keeps them in lists.
 */
public class RouteOverLay {
}
