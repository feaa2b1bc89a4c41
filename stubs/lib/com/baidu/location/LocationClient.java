package com.baidu.location;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location client (com.baidu.location), which is not served: a plain
 * location device. A fix handed to {@link #deliver} goes to the listeners registered on every
 * started client; a stopped client hears nothing.
 */
public class LocationClient {

    private static final List<LocationClient> STARTED = new CopyOnWriteArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
    }

    public void stop() {
        STARTED.remove(this);
    }

    /** The device has a fix: every started client hands it to its listeners, on the caller's thread. */
    public static void deliver(BDLocation fix) {
        for (LocationClient client : STARTED) {
            for (BDLocationListener listener : client.listeners) {
                listener.onReceiveLocation(fix);
            }
        }
    }
}
