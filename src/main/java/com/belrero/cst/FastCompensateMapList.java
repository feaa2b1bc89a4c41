/*
 * Lists nearby compensation points in pages loaded in the background: pull-to-refresh starts again
 * from page 1, and load-more fetches the next page. The user id comes from stored user-info JSON
 * and the coordinates from LocationConstants, both read once at creation and sent with every
 * request. Each CompensateLoadTask merges one page into compensateList, which the right title
 * button passes to FastCompensateMap for the map view.
 */
package com.belrero.cst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.adapter.CompensateAdapter;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.CompensateListBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivityCopy4;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FastCompensateMapList extends BaseActivityCopy4{
	private RefreshLayout refreshLayout;
	private ListView listView;
	private PoliceApi compensateApi;
	private List<CompensateListBean.DataBean> compensateList = new ArrayList<CompensateListBean.DataBean>();
	private CompensateAdapter adapter;
	private String longitude,latitude;
	private SharedPreferences prefs;
	private String userInfoJson;
	private JSONObject userInfo;
	/**
	 * True when the running load replaces the list (refresh), false when it appends (load more);
	 * handleResult reads it.
	 */
	private boolean refreshing=true;
	/**
	 * Next page to request; reset to 1 on refresh and raised only after a successful response, so
	 * a failed load-more asks for the same page again.
	 */
	private int pageIndex=1;

	private String userId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutRes(R.layout.activity_map_list);
		// initData must come first because it creates a new compensateList, and the adapter built
		// in initListView has to hold that instance.
		initData();
		initListView();
	}

	private void initListView(){
		refreshLayout = (RefreshLayout) findViewById(R.id.pull_to_compensate_list);
		listView = (ListView) findViewById(R.id.news_list);
		RefreshHelper.setup(refreshLayout);
		adapter = new CompensateAdapter(this, compensateList);
		listView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				pageIndex=1;
				refreshing=true;
				new CompensateLoadTask().execute(userId, longitude, latitude, pageIndex + "");
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				refreshing = false;
				new CompensateLoadTask().execute(userId, longitude, latitude, pageIndex + "");
			}
		});
	}

	private void initData() {
		setTitleText("快处快赔点");
		setRightButton("       ", R.drawable.iv_map_set);
		compensateApi = new PoliceApi(this);
		compensateList = new ArrayList<CompensateListBean.DataBean>();
		// Coordinates are copied once as strings, so later location updates do not reach this
		// screen's requests.
		longitude = LocationConstants.longitude + "";
		latitude = LocationConstants.latitude + "";
		prefs = getSharedPreferences(AppConstants.packageName, 0);
		initViews();
	}

	public void initViews() {
		userInfoJson = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoJson);
		// Values of length 2 or less, such as "{}", are skipped; a parse error or missing userId
		// leaves userId empty.
		if (userInfoJson.length() > 2) {
			userInfo = null;
			try {
				userInfo = new JSONObject(userInfoJson);
				userId = userInfo.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRightClick(View v) {
		Intent intent = new Intent(FastCompensateMapList.this, FastCompensateMap.class);
		Bundle bundle = new Bundle();
		// Sent as a Serializable extra under the key that FastCompensateMap's list mode reads
		// back.
		bundle.putSerializable("mList", (Serializable) compensateList);
		intent.putExtras(bundle);
		startActivity(intent);
		ActivityUtil.applyPushLeft(this);
	}

	class CompensateLoadTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestPage(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		/**
		 * On an ok status a refresh clears the list before the page is appended, then pageIndex
		 * advances and RefreshHelper receives the page size; a null response shows a timeout
		 * toast, and any other failure shows the server's msg, both finishing with a count of 0.
		 */
		protected void handleResult(final JSONObject response) {
			super.onPostExecute(response);
			if (JsonFieldUtil.isStatusOk(response)) {
				CompensateListBean data = JsonParser.fromJson(response.toString(), CompensateListBean.class);
				if (data.getData().size() >= 0) {
					if (refreshing)
						compensateList.clear();
					compensateList.addAll(data.getData());
					adapter.setDataList(compensateList);
					pageIndex++;
					RefreshHelper.finishLoad(refreshing, refreshLayout, data.getData().size());
				}
			} else if (response == null) {
				DialogUtil.showToast(FastCompensateMapList.this,"连接超时，请重试");
				RefreshHelper.finishLoad(refreshing, refreshLayout, 0);
			} else {
				DialogUtil.showToast(FastCompensateMapList.this, JsonFieldUtil.getStringOrEmpty(response, "msg"));
				RefreshHelper.finishLoad(refreshing, refreshLayout, 0);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Parameter order is user id, longitude, latitude, page, matching both execute calls.
		 */
		protected JSONObject requestPage(String... params) {
			return compensateApi.fetchNearbyQuickDeals(params[0], params[1], params[2], params[3]);
		}

	}
}
