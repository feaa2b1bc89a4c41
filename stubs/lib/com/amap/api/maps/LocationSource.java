package com.amap.api.maps;

import android.location.Location;

/** Part of the AMap map stand-in (see MapView): where the map's location layer gets the user's fixes. */
public interface LocationSource {

    /** The layer is shown: the source hands each fix to the listener. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** The map's location layer, which shows each fix it is given. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
