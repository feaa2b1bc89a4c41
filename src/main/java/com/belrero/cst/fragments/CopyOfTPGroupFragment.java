/*
 * Shows a pull-to-refresh list of Detachment items fetched from getZhongduiByDadui for the groupId
 * given to the constructor. Each resume starts DetachmentLoadTask until one load succeeds,
 * cancelling any load still running. The reply is parsed with Gson into the detachments list that
 * TpgGroupAdapter shares, and an empty result switches to the no-data view.
 */
package com.belrero.cst.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.R;
import com.belrero.cst.adapter.TpgGroupAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.model.Detachment;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CopyOfTPGroupFragment extends BaseFragment {
	private TpgGroupAdapter adapter;
	private PullToRefreshListView listView;
	private CstApi apiClient;
	private DetachmentLoadTask loadTask;
	/**
	 * Cleared after the first successful load so later resumes don't fetch again; a failed load
	 * leaves it set, so the next resume retries.
	 */
	private boolean needsLoad = true;	
	private List<Detachment> detachments;
	/**
	 * Stays empty when the no-argument constructor is used, and is sent to the server as it is.
	 */
	private String groupId = "";
	public CopyOfTPGroupFragment(){
	};
	
	@SuppressLint("ValidFragment")
	public CopyOfTPGroupFragment(String groupId){
		this.groupId = groupId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = setContentLayout(R.layout.base_pulltolistview);
		listView = (PullToRefreshListView)contentView.findViewById(R.id.prlvbase);
		
		detachments = new ArrayList<Detachment>();
		// The adapter holds this same list instance, which is why results are copied into it in
		// place.
		adapter = new TpgGroupAdapter(getActivity(), detachments);
		listView.setAdapter(adapter);
		
		
		apiClient = new CstApi(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(needsLoad)
			loadData();
	}
	
	private void loadData(){
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);//cancel
		}
		loadTask = new DetachmentLoadTask();
		// The "" argument is not read by fetchDetachments.
		loadTask.execute("");
	}
	
	class DetachmentLoadTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchDetachments(params);
		}
		
		protected JSONObject fetchDetachments(String... params){
			return apiClient.getZhongduiByDadui(groupId);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			handleDetachments(result);
		}
		
		protected void handleDetachments(JSONObject result){
			showContent();
			if (JsonFieldUtil.isStatusOk(result)) {
				needsLoad = false;
				List<Detachment> details = (List<Detachment>) GsonParser.fromJsonObjectData(result, new TypeToken<List<Detachment>>(){}.getType());
				detachments.clear();
				detachments.addAll(details);
				// Ends the pull-to-refresh animation before the list is redrawn.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				// An empty result switches from the content view to the no-data view.
				if (details.size() == 0) {
					showNoData();
				};
			}else {
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}		
	}
}
