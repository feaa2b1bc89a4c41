package com.amap.api.maps.model;

/**
 * Part of the AMap map stand-in (see com.amap.api.maps.MapView): how the user's position shows.
 * The dot is the stand-in's own; the fixes carry no accuracy, so no circle is drawn around it.
 */
public class MyLocationStyle {

    /** The camera goes to the first fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    /** The fixes come as the location device delivers them. */
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
