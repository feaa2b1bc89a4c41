package com.belrero.cst.common;

/**
 * Where the user was last located, and the kinds of traffic messages a list shows.
 */
public class LocationConstants {

    /** The last position found (0 until a location has come in). */
    public static double latitude;
    public static double longitude;

    /** Road conditions (message/fetchRealTraffic). */
    public static final int TRAFFIC_STATUS = 1;
    /** Traffic events (message/fetchEvents). */
    public static final int TRAFFIC_EVENT = 2;
    /** Traffic control plans (message/fetchTraffPlan). */
    public static final int TRAFFIC_PLAN = 3;
}
