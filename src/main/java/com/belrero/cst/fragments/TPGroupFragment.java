/*
 * Loads a list of TPGroup entries from CstApi.getDadui and shows it in a pull-to-refresh list.
 * onResume calls reload until one load succeeds. reload cancels any running GroupLoadTask and
 * starts a new one. That task shows the loading state, fetches off the UI thread, then shows the
 * content and either replaces groups with the parsed list or toasts the server message.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.R;
import com.belrero.cst.adapter.TpGroupAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.model.TPGroup;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TPGroupFragment extends com.belrero.fragments.BaseFragment {
	private PullToRefreshListView listView;
	private TpGroupAdapter adapter;
	private List<TPGroup> groups;
	private CstApi dataService;
	private GroupLoadTask loadTask;
	/**
	 * Cleared only by a successful load, so a failed load is tried again on the next onResume, and
	 * after a success resuming no longer reloads.
	 */
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setContentLayout(R.layout.base_pulltolistview);
		listView = (PullToRefreshListView) view.findViewById(R.id.prlvbase);
		groups = new ArrayList<TPGroup>();
		adapter = new TpGroupAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
		dataService = new CstApi(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstLoad)
			reload();
	}

	private void reload() {
		// Only a task that is still RUNNING is cancelled; a finished one is simply replaced by the
		// new task.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		loadTask = new GroupLoadTask();
		loadTask.execute("");
	}

	class GroupLoadTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchGroups(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject fetchGroups(String... params) {
			return dataService.getDadui();
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			showContent();
			if (JsonFieldUtil.isStatusOk(result)) {
				firstLoad = false;
				Type fileListType = new TypeToken<List<TPGroup>>() {
				}.getType();
				List<TPGroup> list = (List<TPGroup>) GsonParser
						.fromJsonObjectData(result, fileListType);
				groups.clear();
				groups.addAll(list);
				// onRefreshComplete runs only on success; on failure only the msg toast is shown.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			} else
				DialogUtil.showToast(getActivity(),
						JsonFieldUtil.getStringOrEmpty(result, "msg"));
		}
	}
}
