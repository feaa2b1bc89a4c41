/*
 * Shows a paged list of traffic news in a swipe list: a pull resets to page 1 and replaces the
 * list, and a load-more request fetches the current page and appends it. Both start a
 * NewsLoadTask, which calls MessageApi.fetchNews off the UI thread. Back on the UI thread it
 * parses the data into newsList, refreshes the adapter and tells RefreshHelper how many items
 * arrived. The shared fields page and isRefresh carry the request kind from the listener to the
 * task's result handling. Tapping an item opens TrafficNewsActivity with that item's id.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.R;
import com.belrero.cst.TrafficNewsActivity;
import com.belrero.cst.adapter.TrafficNewsAdapter;
import com.belrero.cst.api.MessageApi;
import com.belrero.cst.model.TrafficNew;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushMessageFragment extends com.belrero.fragments.BaseFragment {

	private List<TrafficNew> newsList;
	private TrafficNewsAdapter newsAdapter;
	private ListView listView;
	private RefreshLayout refreshLayout;
	private MessageApi newsService;
	private boolean loadOnRefresh = true;
	/**
	 * Next page to request. It advances only after a successful load: once page 1 succeeds it is
	 * 2, so the next load-more asks for "2", while a failed load leaves it unchanged and the same
	 * page is asked for again.
	 */
	private int page = 1;
	private boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.setContentLayout(R.layout.base_pulltolistviewcopy);
		listView = (ListView) view.findViewById(R.id.prlvbase1);
		refreshLayout = (RefreshLayout) view
				.findViewById(R.id.pull_to_layout1);
		RefreshHelper.setup(refreshLayout);
		newsList = new ArrayList<TrafficNew>();
		newsAdapter = new TrafficNewsAdapter(getActivity(), newsList);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TrafficNew tn = newsList.get(position);
				Bundle bundle = new Bundle();
				// The detail activity receives only the id, under the "newsid" key, not the whole
				// item.
				bundle.putString("newsid", tn.getNewsid());
				ActivityUtil.startActivityWithExtras(getActivity(),
						TrafficNewsActivity.class, bundle);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isRefresh = true;
				new NewsLoadTask().execute("" + page);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefresh = false;
				new NewsLoadTask().execute("" + page);
			}
		});

		newsService = new MessageApi(getActivity());
	}

	class NewsLoadTask extends AsyncTask<String, Void, JSONObject> {
		

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchPage(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject fetchPage(String... params) {
			return newsService.fetchNews(params[0]);
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			if (JsonFieldUtil.isStatusOk(result)) {
				Type fileListType = new TypeToken<List<TrafficNew>>() {
				}.getType();
				List<TrafficNew> list = (List<TrafficNew>) GsonParser
						.fromJsonObjectData(result, fileListType);
				if (isRefresh)
					newsList.clear();
				newsList.addAll(list);
				newsAdapter.notifyDataSetChanged();
				page++;
				RefreshHelper.finishLoad(isRefresh, refreshLayout, list.size());
			} else {
				// A null result means the request returned nothing and is shown as a timeout;
				// otherwise the server's msg field is shown.
				if (result == null)
					DialogUtil.showToast(getActivity(), "连接超时，请重试");
				else
					DialogUtil.showToast(getActivity(),
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
				// finishLoad is called on failure too, with 0 items, so the refresh helper hears
				// that the load ended in both branches; the list and page stay as they were.
				RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
