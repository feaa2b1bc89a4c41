/*
 * Base for screens that show an AMap MapView: subclasses supply the layout, the MapView and the
 * map setup, and this class forwards the activity lifecycle to the view. onCreate sets the layout,
 * obtains the view, runs its onCreate and fetches the map, and only then calls initMap. Subclasses
 * must implement handleMessage from Handler.Callback for the handler created here.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public abstract class BasicMapActivity extends FragmentActivity implements Handler.Callback {
    private MapView mapView;
    private AMap aMap;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());
        // Called after setContentView so a subclass can look the view up in its layout.
        mapView = createMapView(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        ensureMap();
        initMap();
        handler = new Handler(this);
    }

    private void ensureMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    protected abstract int getLayoutId();

    protected abstract MapView createMapView(Bundle savedInstanceState);

    protected abstract void initMap();

    @Override
    protected void onResume() {
        // Each lifecycle call is passed on to the MapView so it can resume, pause, save and
        // release its map.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
