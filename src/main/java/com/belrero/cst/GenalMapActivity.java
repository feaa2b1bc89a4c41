/*
 * Shows a single place on an AMap map, taken from intent extras: coordinates, name, address, phone
 * and an optional marker type code. The code is matched against the MarkerType values to pick the
 * marker icon. The marker is added at the coordinates, and the camera is centred there at zoom 15.
 * This class is also the map's info window adapter, so tapping the marker shows the name, address
 * and phone held in fields that initMap fills.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belrero.cst.common.BaseMapActivity;
import com.belrero.cst.common.MarkerType;
import com.belrero.util.NumberUtil;

public class GenalMapActivity extends BaseMapActivity implements AMap.InfoWindowAdapter {
    MapView mapView2;
    AMap aMap2;
    MarkerOptions markerOptions;
    /**
     * Raw strings from the intent. name, address and phone are read again by getInfoContents when
     * the window opens.
     */
    String lon, lat, address, name, phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_genalmap1);
        initMap(savedInstanceState);
    }
    private void initMap(Bundle savedInstanceState) {
        setTitle("详细地点");
        mapView2 = (MapView) findViewById(R.id.mapView);
        // The MapView receives the saved state before the map is used.
        mapView2.onCreate(savedInstanceState);
        initMapView(mapView2, savedInstanceState);
        aMap2 = mapView2.getMap();
        aMap2.setInfoWindowAdapter(this);
        // Default icon, kept when no "maker" extra is given or it matches no MarkerType.
        int iconresource = R.drawable.ic_location;
        String maker = getIntent().getStringExtra("maker");
        if (maker != null) {
            MarkerType m = parseMarkerType(maker);
            if (m != null) {
                switch (m) {
                    // M001 and M002 share the team icon, and any type not listed keeps the
                    // default.
                    case M001:
                    case M002:
                        iconresource = R.drawable.ic_map_team;
                        break;
                    case M003:
                        iconresource = R.drawable.ic_map_pay;
                        break;
                    case M004:
                        iconresource = R.drawable.ic_map_park;
                        break;
                    case M005:
                        iconresource = R.drawable.ic_map_hospital;
                        break;
                    case M006:
                        iconresource = R.drawable.ic_map_drivefield;
                        break;
                    case M007:
                        iconresource = R.drawable.ic_map_carcontrol;
                        break;
                    default:
                        break;
                }
            }
        }
        lon = getIntent().getStringExtra("lon");
        lat = getIntent().getStringExtra("lat");
        address = getIntent().getStringExtra("address");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");

        double longitude = NumberUtil.parseDoubleSafe(lon);
        double latitude = NumberUtil.parseDoubleSafe(lat);
        // LatLng takes latitude first, the reverse of the order in which the "lon" and "lat"
        // extras are read.
        LatLng latLng = new LatLng(latitude, longitude);
        markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(name);
        // Anchoring at the centre puts the icon's middle on the coordinates, not its bottom edge.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconresource));
        aMap2.addMarker(markerOptions);
        // Centres the map first, then sets zoom level 15, as two separate camera moves.
        aMap2.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap2.moveCamera(CameraUpdateFactory.zoomTo(15));
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and takes the content from
        // getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindowLayout = getLayoutInflater().inflate(R.layout.popview, null);
        ((TextView) infoWindowLayout.findViewById(R.id.tvName)).setText(name + "\n" + address + "\n" + phone);
        return infoWindowLayout;
    }

    /**
     * Searches all MarkerType values in order, comparing getValue() with the extra, and returns
     * null when nothing matches.
     */
    private MarkerType parseMarkerType(String value) {
        MarkerType markerType = null;
        MarkerType[] array = MarkerType.values();
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i].getValue())) {
                markerType = array[i];
                break;
            }
        }
        return markerType;
    }


}
