/*
 * Shows a list of QuickPayPoint entries loaded from CstApi.getStops and opens a map screen for the
 * one tapped. Every onResume starts a load while needReload is true, and the flag is cleared only
 * after a successful response. So a failed load is tried again on the next resume, and once a load
 * succeeds the list is not fetched again. Only one ParkLoadTask is tracked at a time.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.R;
import com.belrero.cst.adapter.QuickPayPointAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.MarkerType;
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrafficPoliceParkFragment extends BaseFragment {

	private ListView listView;
	private List<QuickPayPoint> points;
	private QuickPayPointAdapter quickPayAdapter;
	/**
	 * Holds the latest task so a running load can be cancelled before a new one starts.
	 */
	private ParkLoadTask loadTask;

	private CstApi parkApi;

	/**
	 * Starts true so the first onResume loads, and becomes false after the first successful load.
	 */
	private boolean needReload = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setContentLayout(R.layout.base_listview);
		listView = (ListView) view.findViewById(R.id.lvRoad);

		parkApi = new CstApi(getActivity());
		points = new ArrayList<QuickPayPoint>();
		quickPayAdapter = new QuickPayPointAdapter(getActivity(), points,
				MarkerType.M004);
		listView.setAdapter(quickPayAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is used directly as an index into points.
				QuickPayPoint point = points.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("lat", point.getLatitude());
				bundle.putString("lon", point.getLongitude());
				bundle.putString("name", point.getName());
				bundle.putString("address", point.getAddress());
				bundle.putString("phone", point.getPhone());
				// The map screen gets the same marker type, M004, that the adapter was built with.
				bundle.putString("maker", MarkerType.M004.getValue());
				ActivityUtil.startActivityWithExtras(getActivity(),
						GenalMapActivity.class, bundle);
			}
		});

	}

	private void loadParks() {
		// Only a task in the RUNNING state is cancelled, and a PENDING one is left alone.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		loadTask = new ParkLoadTask();
		// The empty argument is not read by requestParks.
		loadTask.execute("");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needReload)
			loadParks();
	}

	class ParkLoadTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {

			return requestParks(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onParksLoaded(result);
		}

		protected JSONObject requestParks(String... arg0) {
			return parkApi.getStops();
		}

		protected void onParksLoaded(JSONObject result) {
			super.onPostExecute(result);
			// The content view is restored before the status check, so the loading view is left on
			// both success and failure.
			showContent();
			if (JsonFieldUtil.isStatusOk(result)) {
				// After this succeeds, later resumes no longer trigger loadParks.
				needReload = false;
				Type listType = new TypeToken<List<QuickPayPoint>>() {
				}.getType();
				List<QuickPayPoint> parkList = (List<QuickPayPoint>) GsonParser
						.fromJsonObjectData(result, listType);
				// The whole list is replaced instead of appended to, because getStops returns the
				// full set of points.
				points.clear();
				points.addAll(parkList);
				quickPayAdapter.notifyDataSetChanged();
			} else {
				// On failure the old points stay shown and needReload stays true, so the next
				// resume tries again.
				DialogUtil.showToast(getActivity(),
						JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}
	}
}
