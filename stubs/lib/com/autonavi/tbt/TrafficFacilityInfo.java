package com.autonavi.tbt;

/**
 * Stand-in for the AMap navigation SDK of its 2016 API (com.autonavi.tbt), which is not served:
 * a traffic facility ahead, as its engine gives it. No navigation engine is here, so none is ever
 * made.
 */
public class TrafficFacilityInfo {
}
