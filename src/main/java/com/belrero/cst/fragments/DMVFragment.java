/*
 * Lists QuickPayPoint entries from getCgs and opens GenalMapActivity for the tapped point with its
 * coordinates, name, address and phone. PointLoadTask runs on each resume until one load succeeds,
 * and it cancels any load still running. Results are copied into the points list that
 * QuickPayPointAdapter shares, so notifyDataSetChanged is enough to redraw.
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

public class DMVFragment extends BaseFragment {
	private CstApi apiClient;
	private ListView listView;
	private QuickPayPointAdapter adapter;	
	private List<Map<String, String>> items;
	private List<QuickPayPoint> points;
	private PointLoadTask loadTask;
	private boolean needsLoad = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = setContentLayout(R.layout.base_listview);
		listView = (ListView) contentView.findViewById(R.id.lvRoad);
		apiClient = new CstApi(getActivity());
		items = new ArrayList<Map<String,String>>();
		points = new ArrayList<QuickPayPoint>();
		// The adapter holds the points list itself; handlePoints mutates it in place and never
		// replaces it.
		adapter = new QuickPayPointAdapter(getActivity(), points, MarkerType.M007);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes points directly because the list has no header rows.
				QuickPayPoint point = points.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("lat", point.getLatitude());
					bundle.putString("lon", point.getLongitude());
					bundle.putString("name", point.getName());
					bundle.putString("address", point.getAddress());
					bundle.putString("phone", point.getPhone());
				// The coordinates are passed as strings under "lat" and "lon", as the getters
				// return them.
				ActivityUtil.startActivityWithExtras(getActivity(), GenalMapActivity.class, bundle);
			}
		});
	}
	
	
	private void loadData(){
		// Cancelling a running task means only the newest load updates the list.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		loadTask = new PointLoadTask();
		loadTask.execute("");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// needsLoad turns false only after a successful load, so a failure is retried on the next
		// resume.
		if(needsLoad)
			loadData();
	}
	
	class PointLoadTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchPoints(params);
		}
		
		protected JSONObject fetchPoints(String... params){
			return apiClient.getCgs();
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			handlePoints(result);
		}
		
		protected void handlePoints(JSONObject result){
			// The content view is restored before the status is checked, so a failure shows the
			// old list together with a toast.
			showContent();
			if (JsonFieldUtil.isStatusOk(result)) {
				needsLoad = false;
				List<QuickPayPoint> infos = (List<QuickPayPoint>) GsonParser.fromJsonObjectData(result, new TypeToken<List<QuickPayPoint>>(){}.getType());
				// Clearing before adding replaces the old points instead of appending duplicates.
				points.clear();
				points.addAll(infos);
				adapter.notifyDataSetChanged();
			}else {
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}		
	}
}
