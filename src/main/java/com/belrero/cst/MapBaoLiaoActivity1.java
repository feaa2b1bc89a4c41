/*
 * Shows road-event reports from the launching intent as clickable markers on a traffic-enabled
 * AMap view. onCreate reads the report list, then showMarkers draws one marker per report, using
 * the report id as the marker title. Tapping a marker makes onMarkerClick look up the report by
 * that title through findReport and open a RoadEventDialog for it. The lifecycle overrides forward
 * each callback to the MapView, which the map SDK needs in order to manage its state.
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
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.RoadEventDialog;
import com.belrero.cst.model.Report;
import com.belrero.util.NumberUtil;

import java.util.List;

public class MapBaoLiaoActivity1 extends BaseActivity implements
		AMap.OnMarkerClickListener {

	private MapView mapView;
	private AMap aMap;

	private CstApi mapHelper;
	private List<Report> reports;
	RoadEventDialog reportDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map_baoliao);
		setTitle("路况爆料地图");
		mapView = (MapView) findViewById(R.id.map_baoliao);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setTrafficEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		// Clicks on markers are routed to this activity's onMarkerClick.
		aMap.setOnMarkerClickListener(this);
		mapHelper = new CstApi(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// If the intent has no extras, reports stays null and showMarkers then draws nothing
			// and shows no toast.
			reports = (List<Report>) b.getSerializable("mList");
		}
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

	/**
	 * Linear scan that returns the first report whose id equals the marker title, ignoring case,
	 * or null if there is none; with duplicate ids the earliest report wins.
	 */
	private Report findReport(String pointid) {
		for (int i = 0; i < reports.size(); i++) {
			Report report = reports.get(i);
			if (report.getReportid().equalsIgnoreCase(pointid)) {
				return report;
			}
		}
		return null;
	}

	private void showMarkers() {
		if (reports != null) {
			if (aMap != null) {
				// Clearing first removes any earlier markers, so a repeated call does not stack
				// duplicates.
				aMap.clear();
			}
			LatLng loc = null;
			for (int i = 0; i < reports.size(); i++) {
				Report report = reports.get(i);
				double longitude = NumberUtil.parseDoubleSafe(report
						.getLongitude());
				double latitude = NumberUtil.parseDoubleSafe(report
						.getLatitude());
				LatLng location = new LatLng(latitude, longitude);
				// The title carries the report id, which is the only key onMarkerClick has to find
				// the report again.
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_report))
						.position(location).title(report.getReportid()));

				// Only the first report's position is kept; the camera is centred there at the
				// zoom level of 12 set in onCreate.
				if (i == 0) {
					loc = location;
				}
			}

			if (loc != null) {
				CameraUpdate cu = CameraUpdateFactory.changeLatLng(loc);
				aMap.moveCamera(cu);
			}
			// For an empty list no marker is added and loc stays null, so the camera does not move
			// and only the toast is shown.
			if (reports.size() <= 0) {
				showLongToast("暂无用户报料数据");
				
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Report report = findReport(marker.getTitle());

		if (report != null) {
			reportDialog = new RoadEventDialog(this,
					R.style.roadmapdialogreport, report, this);
			reportDialog.show();
		}
		// Returning true marks the click as handled, even when no report matched.
		return true;
	}

}
