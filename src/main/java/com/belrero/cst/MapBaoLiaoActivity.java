/*
 * Shows user-submitted road reports as markers on a traffic-enabled AMap map. onCreate sets up the
 * map and starts ReportTask, which fetches the reports on a background thread. Back on the UI
 * thread, the task parses them into the reports list and draws one marker per report, titled with
 * its report id. Tapping a marker looks the report up by that title and opens a RoadEventDialog2
 * for it.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.RoadEventDialog2;
import com.belrero.cst.model.Report;
import com.belrero.util.GsonParser;
import com.belrero.util.NumberUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户上报事件地图.
 * 
 */
public class MapBaoLiaoActivity extends BaseActivity implements AMap.OnMarkerClickListener {
	private MapView mapView;
	private AMap aMap;
	private CstApi serverApi;
	private List<Report> reports;
	RoadEventDialog2 reportDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map_baoliao);
		setTitle("路况爆料地图");
		mapView = (MapView) findViewById(R.id.map_baoliao);
		// MapView must get the saved state here before getMap is called; the lifecycle overrides
		// below forward the matching calls the map view also needs.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setTrafficEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		aMap.setOnMarkerClickListener(this);
		serverApi = new CstApi(this);
		ReportTask task = new ReportTask();
		task.execute("");
	}

	/**
	 * doInBackground runs the server call off the UI thread; onPostExecute then runs on the UI
	 * thread, where touching the map and the reports field is allowed.
	 */
	class ReportTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchReports(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			showReports(result);
		}

		protected JSONObject fetchReports(String... params) {
			return serverApi.getUserReports();
		}

		protected void showReports(JSONObject result) {
			// Replaces reports with the parsed list; if parsing yields null, showReportMarkers
			// returns at once and the map is left unchanged.
			reports = (List<Report>) GsonParser.fromJsonObjectData(result,
					new TypeToken<List<Report>>() {
					}.getType());
			showReportMarkers();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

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
	 * Compares ids ignoring case and returns the first match, or null when none matches; reports
	 * is set before any marker exists, so clicks reach it loaded.
	 */
	private Report findReportById(String id) {
		for (int i = 0; i < reports.size(); i++) {
			Report temp = reports.get(i);
			if (temp.getReportid().equalsIgnoreCase(id)) {
				return temp;
			}
		}
		return null;
	}

	private void showReportMarkers() {
		if (reports == null)
			return;
		if (aMap != null) {
			// Clears all overlays first so a repeat call does not stack duplicate markers.
			aMap.clear();
		}
		LatLng zoom = null;
		for (int i = 0; i < reports.size(); i++) {
			Report item = reports.get(i);
			// parseDoubleSafe keeps a bad coordinate string from throwing; the marker title
			// carries the report id that onMarkerClick later matches.
			double lon = NumberUtil.parseDoubleSafe(item.getLongitude());
			double lat = NumberUtil.parseDoubleSafe(item.getLatitude());
			LatLng latlng = new LatLng(lat, lon);
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_report)).position(latlng)
					.title(item.getReportid()));
			// The camera centres on the first report only; with an empty list zoom stays null, the
			// camera is not moved and the toast below is shown instead.
			if (i == 0) {
				zoom = latlng;
			}
		}
		if (zoom != null)
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(zoom));
		if (reports.size() <= 0) {
			showLongToast("暂无用户报料数据");
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Report report = findReportById(marker.getTitle());
		if (report != null) {
			reportDialog = new RoadEventDialog2(MapBaoLiaoActivity.this, R.style.roadmapdialogreport, report, this);
			reportDialog.show();
		}
		// Returning true marks the click as consumed, so the map skips its default marker
		// behaviour.
		return true;
	}
}
