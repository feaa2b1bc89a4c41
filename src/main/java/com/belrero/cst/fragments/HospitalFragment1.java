/*
 * Shows a hospital list that is filled only by pull-to-refresh, since createView itself starts no
 * load. Each swipe starts a HospitalRefreshTask that fetches from CstApi off the main thread and
 * parses the response into a TPfBean. Its data then replaces the contents of items, the list the
 * adapter was built with.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.R;
import com.belrero.cst.adapter.HospitalListAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.newswidget.BiseFragment;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HospitalFragment1 extends BiseFragment {
	private RefreshLayout refreshLayout;
	private CstApi dataService;
	private boolean firstLoad = true;
	private HospitalListAdapter adapter;
    private List<TPfBean.DataBean> items = new ArrayList<>();
    private ListView listView;
    private int page = 1;


	@Override
	protected View createView() {
        View view = View.inflate(getActivity(),R.layout.fragment_tproup,null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_to_tp);
        listView = (ListView) view.findViewById(R.id.fg_list_tp);
		adapter = new HospitalListAdapter(getActivity(),items);
		listView.setAdapter(adapter);
		RefreshHelper.setup(refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A new task is created per swipe because an AsyncTask instance can only be
				// executed once.
				new HospitalRefreshTask().execute();
			}
		});
		dataService = new CstApi(getActivity());
		return view;
	}


	class HospitalRefreshTask extends AsyncTask<String, Void, JSONObject> {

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

			if (JsonFieldUtil.isStatusOk(result)) {
				// The whole response is turned back into a string and mapped onto TPfBean, and its
				// data list becomes the new item set.
				TPfBean nTData = JsonParser.fromJson(result.toString(),TPfBean.class);
                // Cleared and refilled in place so the adapter, which holds this list, shows the
                // new rows after notifyDataSetChanged.
                items.clear();
				items.addAll(nTData.getData());
                adapter.notifyDataSetChanged();
			} else {
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			// Runs on both success and failure so the refresh spinner always stops.
			refreshLayout.setRefreshing(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}


}
