package com.amap.api.maps;

/** Part of the AMap map stand-in (see MapView): the map's own buttons. The plain map draws none, so there is nothing to switch. */
public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
