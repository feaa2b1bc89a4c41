package com.belrero.stub;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import android.location.GpsStatus;
import android.location.LocationManager;

/**
 * Part of the start harness, used by the tests too: the device's location manager lets an app
 * that targets SDK 22 register GpsStatus listeners, as the map SDK's location provider does;
 * Robolectric's refuses them above SDK 30.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> gpsListeners = new HashSet<GpsStatus.Listener>();

    @Override
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsListeners.add(listener);
        return true;
    }

    @Override
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsListeners.remove(listener);
    }
}
