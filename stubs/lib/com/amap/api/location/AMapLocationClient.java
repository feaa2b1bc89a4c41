package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap location SDK (com.amap.api.location), whose served client gets no fix
 * here: a plain location device. A fix handed to {@link #deliver} goes to the listener of every
 * started client, and a client started later hears the device's last fix at once (posted on the
 * main thread); a stopped client hears nothing, and one started for a single fix stops after it.
 */
public class AMapLocationClient {

    private static final List<AMapLocationClient> STARTED = new CopyOnWriteArrayList<AMapLocationClient>();

    /** The last fix delivered, or null before the first. */
    private static volatile AMapLocation last;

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
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (STARTED.contains(AMapLocationClient.this)) {
                        hand(last);
                    }
                }
            });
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
        last = fix;
        for (AMapLocationClient client : STARTED) {
            client.hand(fix);
        }
    }

    private void hand(AMapLocation fix) {
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
    }
}
