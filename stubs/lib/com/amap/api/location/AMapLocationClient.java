package com.amap.api.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), whose served client gets no fix
 * here: a plain location device. A fix handed to {@link #deliver} goes to the listener of every
 * started client; a stopped client hears nothing, and one started for a single fix stops after it.
 */
public class AMapLocationClient {

    private static final List<AMapLocationClient> STARTED = new CopyOnWriteArrayList<AMapLocationClient>();

    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
    }

    public void stopLocation() {
        STARTED.remove(this);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The device has a fix: every started client hands it to its listener, on the caller's thread. */
    public static void deliver(AMapLocation fix) {
        for (AMapLocationClient client : STARTED) {
            if (client.option.onceLocation) {
                client.stopLocation();
            }
            if (client.listener != null) {
                client.listener.onLocationChanged(fix);
            }
        }
    }
}
