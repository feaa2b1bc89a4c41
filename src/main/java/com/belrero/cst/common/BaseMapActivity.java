package com.belrero.cst.common;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;

/**
 * Base of the AMap screens: passes the screen's lifecycle on to its MapView and serves "my
 * location" to the map (the location layer shows each fix that arrives).
 */
public class BaseMapActivity extends BaseActivity implements LocationSource {

    private MapView mapView;
    private OnLocationChangedListener myLocationListener;

    /**
     * Takes the map view, which the screen has already created with its saved state, into the
     * screen's lifecycle and makes this the map's location source.
     */
    protected void initMapView(MapView mapView, Bundle savedInstanceState) {
        this.mapView = mapView;
        AMap map = mapView.getMap();
        map.setLocationSource(this);
        map.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /** Shows the location layer and asks for a fix. */
    public void enableMyLocation() {
        mapView.getMap().setMyLocationEnabled(true);
        startLocation();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        myLocationListener = listener;
    }

    /** Stops asking for fixes; the location layer keeps the last one. */
    @Override
    public void deactivate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
        if (myLocationListener != null && location != null && location.getErrorCode() == 0) {
            myLocationListener.onLocationChanged(location);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
