package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the AMap map stand-in (see MapView): the map of a map view, its camera, markers,
 * listeners and location layer.
 */
public class AMap {

    /** The camera goes to the first fix. */
    public static final int LOCATION_TYPE_LOCATE = MyLocationStyle.LOCATION_TYPE_LOCATE;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    LatLng target = new LatLng(0, 0);
    float zoom = 10;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    /** The user's last fix, shown as a dot; null while the location layer has none. */
    LatLng myLocation;

    private final LocationSource.OnLocationChangedListener myLocationLayer = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = myLocation == null;
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (first && myLocationType == LOCATION_TYPE_LOCATE) {
                target = myLocation;
            }
            changed();
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        /** True when the tap is handled; else the marker's info window shows. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** The view shown over a tapped marker: getInfoWindow's, or else getInfoContents'. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    /** Takes every marker off the map; the user's position stays. */
    public void clear() {
        markers.clear();
        view.hideInfoWindow();
        changed();
    }

    /** The markers that stand within the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<Marker>();
        Projection projection = getProjection();
        for (Marker marker : markers) {
            Point at = projection.toScreenLocation(marker.getPosition());
            if (at.x >= 0 && at.y >= 0 && at.x < view.getWidth() && at.y < view.getHeight()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
        changed();
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The plain map has no traffic to show. */
    public void setTrafficEnabled(boolean enabled) {
    }

    /** Where the fixes of the location layer come from; without one, the map asks the location device itself. */
    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationType = style.getMyLocationType();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** Shows the location layer and activates its source, or hides it and deactivates the source. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            locationSource = new DeviceLocation(view);
        }
        if (enabled) {
            locationSource.activate(myLocationLayer);
        } else {
            locationSource.deactivate();
            myLocation = null;
            changed();
        }
    }

    private void changed() {
        view.invalidate();
        view.requestLayout();
    }

    /** The map's own location source: a client of the location device. */
    private static class DeviceLocation implements LocationSource, AMapLocationListener {
        private final AMapLocationClient client;
        private OnLocationChangedListener listener;

        DeviceLocation(View view) {
            client = new AMapLocationClient(view.getContext());
            client.setLocationListener(this);
        }

        @Override
        public void activate(OnLocationChangedListener listener) {
            this.listener = listener;
            client.startLocation();
        }

        @Override
        public void deactivate() {
            client.stopLocation();
            listener = null;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }
}
