package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location client (com.baidu.location), which is not served: a plain
 * location device. A fix handed to {@link #deliver} goes to the listeners registered on every
 * started client, and a client started later hears the device's last fix at once (posted on the
 * main thread); a stopped client hears nothing.
 */
public class LocationClient {

    private static final List<LocationClient> STARTED = new CopyOnWriteArrayList<LocationClient>();

    /** The last fix delivered, or null before the first. */
    private static volatile BDLocation last;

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
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (STARTED.contains(LocationClient.this)) {
                        hand(last);
                    }
                }
            });
        }
    }

    public void stop() {
        STARTED.remove(this);
    }

    /** The device has a fix: every started client hands it to its listeners, on the caller's thread. */
    public static void deliver(BDLocation fix) {
        last = fix;
        for (LocationClient client : STARTED) {
            client.hand(fix);
        }
    }

    private void hand(BDLocation fix) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }
}
