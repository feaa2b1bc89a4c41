/*
 * Shows a paged list of Message items fetched through MessageApi and lets the host
 * TrafficInfoActivity switch a play mode on and off. Pull-to-refresh resets pageNo to 1 and sets
 * isRefresh before starting a PlanLoadTask, while load-more keeps the current page and clears
 * isRefresh. The task fetches the page in the background, then replaces or appends to the shared
 * messages list on the UI thread and advances pageNo. The listeners set isRefresh and pageNo, and
 * onResultLoaded reads them later.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.R;
import com.belrero.cst.TrafficInfoActivity;
import com.belrero.cst.adapter.TrafficInfoAdapter;
import com.belrero.cst.api.MessageApi;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.model.Message;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预告
 */
public class TrafficPlanFragment extends BaseFragment {

	private ListView listView;
	private RefreshLayout refreshLayout;

	private boolean firstLoad = true;
	private MessageApi trafficPlanApi;
	private List<Message> messages;
	private TrafficInfoAdapter messageAdapter;

	/**
	 * playing and playIndex drive togglePlay and playCurrentMessage, and both methods do nothing
	 * when playIndex falls outside 0..size-1.
	 */
	private boolean playing = false;
	private int playIndex = 0;

	/**
	 * Holds the next page to request. Example: a refresh loads page 1 and raises this to 2, so the
	 * next load-more sends "2".
	 */
	private int pageNo = 1;
	/**
	 * Decides in onResultLoaded whether the fetched page replaces the list or is appended to it.
	 */
	private boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = setContentLayout(R.layout.base_pulltolistviewcopy);
		listView = (ListView) view.findViewById(R.id.prlvbase1);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_to_layout1);
		RefreshHelper.setup(refreshLayout);
		// This list is only changed in place with clear and addAll, each followed by
		// notifyDataSetChanged, so the adapter built from it stays in step.
		messages = new ArrayList<Message>();
		messageAdapter = new TrafficInfoAdapter(getActivity(), messages,
				LocationConstants.TRAFFIC_PLAN);

		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNo = 1;
				isRefresh = true;
				// The page number is passed as a string, for example "1", and requestPlanList
				// reads it as arg0[0].
				new PlanLoadTask().execute((pageNo + ""));
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefresh = false;
				new PlanLoadTask().execute((pageNo + ""));
			}
		});
		trafficPlanApi = new MessageApi(getActivity());

	}

	public void togglePlay() {
		if (playing) {
			stopPlay();
		} else {
			// With an empty list, size 0 <= playIndex 0 holds, so no play starts and the button is
			// left unchanged.
			if (messages == null || messages.size() <= playIndex
					|| playIndex < 0)
				return;
			playing = true;
			playCurrentMessage();
			DialogUtil.showToast(getActivity(), "再次点击可停止播放");
			((TrafficInfoActivity) getActivity()).showPlayButton();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the playing flag and the activity's button each time the fragment pauses.
		stopPlay();
	}

	public void stopPlay() {
		((TrafficInfoActivity) getActivity()).showStopButton();
		playing = false;
	}

	private void playCurrentMessage() {
		try {
			// The playing flag is checked again because the handler's retry path can call this
			// after play was stopped.
			if (!playing || messages == null || messages.size() <= playIndex
					|| playIndex < 0)
				return;

			new Thread(new Runnable() {
				@Override
				public void run() {
					// only reads the message body; no speech output is started here
					messages.get(playIndex).getMessagebody();
				}
			}).start();
		} catch (Exception e) {
			// The error is logged only when the exception carries a message.
			if (e.getMessage() != null)
				Log.e("TTS播放异常", e.getMessage());
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A what of 2 shows a buffering toast, and 3 shows a timeout toast and retries the
			// current message. Any other code only reaches super.
			switch (msg.what) {
			case 2:
				DialogUtil.showToast(getActivity(), "正在缓冲...");
				break;
			case 3:
				DialogUtil.showToast(getActivity(), "连接超时，重试中...");
				playCurrentMessage();
				break;
			}
			super.handleMessage(msg);
		}
	};

	class PlanLoadTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			return requestPlanList(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onResultLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onResultLoaded(JSONObject result) {
			super.onPostExecute(result);
			if (JsonFieldUtil.isStatusOk(result)) {
				Type listType = new TypeToken<List<Message>>() {
				}.getType();
				List<Message> messageList = (List<Message>) GsonParser
						.fromJsonObjectData(result, listType);
				// Only a refresh drops the old rows, and load-more keeps them and appends.
				if (isRefresh) {
					messages.clear();
				}
				// 添加数据
				messages.addAll(messageList);
				messageAdapter.notifyDataSetChanged();
				// pageNo advances only after a successful load, so a failed load-more asks for the
				// same page again next time.
				pageNo++;
				RefreshHelper.finishLoad(isRefresh, refreshLayout, messageList.size());
			} else {
				DialogUtil.showToast(getActivity(),
						JsonFieldUtil.getStringOrEmpty(result, "msg"));
				// A failed load reports a count of 0 to finishLoad.
				RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
			}

		}

		protected JSONObject requestPlanList(String... arg0) {

			return trafficPlanApi.fetchTraffPlanPage(arg0[0]);
		}
	}
}
