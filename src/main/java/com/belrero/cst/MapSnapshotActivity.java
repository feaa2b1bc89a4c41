/*
 * Displays camera snapshot points, parsed from a JSON string in the launching intent, as clickable
 * markers on a traffic-enabled AMap view. onCreate fills vmsList before it calls showMarkers,
 * which adds one marker per entry titled with its poiid. A marker tap passes that title to findVms
 * and opens a RoadDialog for the match. Each lifecycle callback is forwarded to the MapView.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.RoadDialog;
import com.belrero.cst.model.Vms;
import com.belrero.util.GsonParser;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class MapSnapshotActivity extends BaseActivity implements
		AMap.OnMarkerClickListener {

	private MapView mapView;
	private AMap aMap;

	private String jsonData;
	/**
	 * Initialised to an empty list and only ever appended to, so it is never null.
	 */
	private List<Vms> vmsList = new ArrayList<Vms>();
	RoadDialog vmsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map_snapshot);
		mapView = (MapView) findViewById(R.id.map_snapshot);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		jsonData = getIntent().getStringExtra("json");
		// Gson deserialises the JSON into a list of Vms through a TypeToken; a null result leaves
		// vmsList empty, which later triggers the empty-data toast.
		List<Vms> vmslist = (List<Vms>) GsonParser.fromJsonStringData(jsonData,
				new TypeToken<List<Vms>>() {
				}.getType());
		if (vmslist != null) {
			vmsList.addAll(vmslist);
		}
		aMap.setTrafficEnabled(true);

		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));

		aMap.setOnMarkerClickListener(this);
		showMarkers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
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
	public boolean onMarkerClick(Marker marker) {
		Vms vms = findVms(marker.getTitle());
		if (vms != null) {
			vmsDialog = new RoadDialog(this, R.style.roadmapdialog, 1, vms);
			vmsDialog.show();
		}
		return true;
	}

	/**
	 * Returns the first entry whose poiid matches the marker title, ignoring case, or null when
	 * none matches.
	 */
	private Vms findVms(String pointid) {
		for (int i = 0; i < vmsList.size(); i++) {
			Vms vms = vmsList.get(i);
			if (vms.getPoiid().equalsIgnoreCase(pointid)) {
				return vms;
			}
		}
		return null;
	}

	private void showMarkers() {
		if (vmsList != null) {
			if (aMap != null) {
				aMap.clear();
			}

			LatLng loc = null;
			for (int i = 0; i < vmsList.size(); i++) {
				Vms vms = vmsList.get(i);
				double longitude = NumberUtil.parseDoubleSafe(vms
						.getLongitude());
				double latitude = NumberUtil
						.parseDoubleSafe(vms.getLatitude());
				LatLng location = new LatLng(latitude, longitude);
				// The poiid stored as the title is the lookup key that findVms uses later.
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_cctv))
						.position(location).title(vms.getPoiid()));

				// The camera is centred on the first entry, keeping the zoom of 12 set in
				// onCreate.
				if (i == 0) {
					loc = location;
				}
			}

			if (loc != null) {
				CameraUpdate cu = CameraUpdateFactory.changeLatLng(loc);
				aMap.moveCamera(cu);
			}
			// With no entries, loc stays null, so the camera is left as is and only this toast
			// appears.
			if (vmsList.size() <= 0) {
				showLongToast("暂无实景图片数据");
			}
		}
	}

}
