package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK of its 2016 API (com.amap.api.navi), which is not served (the served navi SDK has another listener):
 * a service area ahead. No navigation engine is here, so none is ever made.
 */
public class AMapServiceAreaInfo {
}
