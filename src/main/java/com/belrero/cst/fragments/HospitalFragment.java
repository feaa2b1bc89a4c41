/*
 * Lists hospitals in a ListView and opens a map screen for the tapped one. onResume starts a
 * HospitalLoadTask while firstLoad is still true. The task shows a loading view and fetches from
 * CstApi off the main thread. On success it refills points, the same list the adapter was built
 * with, and clears firstLoad. A failed fetch leaves firstLoad true, so the next resume tries
 * again.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HospitalFragment extends BaseFragment {

	private QuickPayPointAdapter	adapter;

	private ListView				listView;

	private CstApi					dataService;

	/**
	 * Stays true until a fetch returns an OK status, so every resume before that starts a new
	 * load.
	 */
	private boolean					firstLoad	= true;

	private HospitalLoadTask			loadTask;
	private List<Map<String, String>>	mapList;
	private List<QuickPayPoint>			points;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View layout = setContentLayout(R.layout.base_listview);
		listView = (ListView) layout.findViewById(R.id.lvRoad);
		dataService = new CstApi(getActivity());

		mapList = new ArrayList<Map<String, String>>();
		points = new ArrayList<QuickPayPoint>();

		// points is handed to the adapter here and later refilled in place rather than replaced,
		// so the adapter and the click handler share one list.
		adapter = new QuickPayPointAdapter(getActivity(), points, MarkerType.M005);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes points directly because the adapter shows that same list.
				QuickPayPoint point = points.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("lat", point.getLatitude());
				bundle.putString("lon", point.getLongitude());
				bundle.putString("name", point.getName());
				bundle.putString("address", point.getAddress());
				bundle.putString("phone", point.getPhone());
				// The marker type sent to the map screen matches the one given to the adapter.
				bundle.putString("maker", MarkerType.M005.getValue());
				ActivityUtil.startActivityWithExtras(getActivity(), GenalMapActivity.class, bundle);
			}

		});
	}

	// Cancels a running load before starting a new one
	private void loadHospitals() {
		// Only a RUNNING task is cancelled. With cancel(true), AsyncTask calls onCancelled instead
		// of onPostExecute, so the old task's result never reaches handleResult.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		loadTask = new HospitalLoadTask();
		// The empty argument is not read, because fetchData calls getHospitals with no parameters.
		loadTask.execute("");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstLoad) {
			loadHospitals();

		}
	}

	class HospitalLoadTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchData(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject fetchData(String... params) {
			return dataService.getHospitals();
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			// Called before the status check so the loading view shown in onPreExecute is cleared
			// on both success and failure.
			showContent();
			if (JsonFieldUtil.isStatusOk(result)) {
				firstLoad = false;
				// The anonymous TypeToken subclass keeps the List<QuickPayPoint> generic type,
				// which a plain class literal would lose.
				List<QuickPayPoint> hospitals = (List<QuickPayPoint>) GsonParser.fromJsonObjectData(result, new TypeToken<List<QuickPayPoint>>() {
				}.getType());
				points.clear();
				points.addAll(hospitals);
				adapter.notifyDataSetChanged();
			} else {
				// On failure the toast shows the response's msg field, or an empty string when
				// that field is absent.
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

	}

}
