package com.amap.api.navi;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

/**
 * Stand-in for the AMap navigation SDK of its 2016 API (com.amap.api.navi), which is not served (the served navi SDK has another listener):
 * route calculation and navigation. No routing engine or road data is here: a route is taken as
 * found between any two fixed points (a point at 0,0 or beyond the earth's ranges was never fixed,
 * and fails), and the listeners hear so on the main thread. Navigation starts on a found route and
 * reports only its start.
 */
public class AMapNavi {

    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    /** The failure code of a route whose start or end is not a fixed point. */
    private static final int POINT_NOT_FIXED = 3;

    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private int lastRouteId;
    private boolean routeFound;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** The strategy code of the given wishes: one bit each, in the order given. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
            boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** False when there is no start or no end; else the answer comes to the listeners. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty() || from.get(0) == null || to.get(0) == null) {
            return false;
        }
        calculate(from.get(0), wayPoints == null ? Collections.<NaviLatLng>emptyList() : wayPoints, to.get(0));
        return true;
    }

    /** False when there is no start or no end; else the answer comes to the listeners. */
    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        calculate(from, Collections.<NaviLatLng>emptyList(), to);
        return true;
    }

    private void calculate(NaviLatLng from, List<NaviLatLng> wayPoints, NaviLatLng to) {
        boolean fixed = isFixed(from) && isFixed(to);
        for (NaviLatLng wayPoint : wayPoints) {
            fixed &= isFixed(wayPoint);
        }
        routeFound = fixed;
        final int routeId = fixed ? ++lastRouteId : 0;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    if (routeId > 0) {
                        listener.onCalculateRouteSuccess(new int[] {routeId});
                    } else {
                        listener.onCalculateRouteFailure(POINT_NOT_FIXED);
                    }
                }
            }
        });
    }

    private static boolean isFixed(NaviLatLng point) {
        return Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180
                && (point.getLatitude() != 0 || point.getLongitude() != 0);
    }

    /** Starts navigation on the route found last (GPSNaviMode or EmulatorNaviMode); false when there is none. */
    public boolean startNavi(final int naviType) {
        if (!routeFound) {
            return false;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : listeners) {
                    listener.onStartNavi(naviType);
                }
            }
        });
        return true;
    }

    public void stopNavi() {
    }

    /** The speed of an emulated drive, in km/h; there is no drive here to set it on. */
    public void setEmulatorNaviSpeed(int speed) {
    }
}
