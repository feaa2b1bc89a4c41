/*
 * Shows a paged list of traffic event messages, loaded through MessageApi.fetchEvents. A pull
 * resets to page 1 and replaces the list, and a load-more appends; the listeners set page and
 * isRefresh, and EventLoadTask reads them when the result arrives. The fragment also keeps voice
 * playback state. The first togglePlayback sets playing, starts speakCurrent and shows the play
 * button; the next call goes through stopPlayback, which shows the stop button and clears playing,
 * and onPause does the same. The host activity must be a TrafficInfoActivity, because it is cast
 * to one.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrafficEventFragment extends com.belrero.fragments.BaseFragment {
	private List<com.belrero.cst.model.Message> messages;
	private TrafficInfoAdapter adapter;
	private ListView listView;
	private RefreshLayout refreshLayout;
	private MessageApi newsService;
	private boolean autoRefresh = true;
	private boolean playing = false;
	private int playIndex = 0;
	private int page = 1;
	private boolean isRefresh = true;
	/**
	 * Bound to the thread that creates the fragment. what 2 only shows a buffering toast; what 3
	 * shows a timeout toast and calls speakCurrent again, which restarts only if playing is still
	 * true and playIndex is in range.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				DialogUtil.showToast(getActivity(), "正在缓冲...");
				break;
			case 3:
				DialogUtil.showToast(getActivity(), "连接超时，重试中...");
				speakCurrent();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setContentLayout(R.layout.base_pulltolistviewcopy);
		listView = (ListView) view.findViewById(R.id.prlvbase1);
		refreshLayout = (RefreshLayout) view
				.findViewById(R.id.pull_to_layout1);
		RefreshHelper.setup(refreshLayout);
		messages = new ArrayList<com.belrero.cst.model.Message>();
		// The same TrafficInfoAdapter class gets TRAFFIC_EVENT here and TRAFFIC_STATUS in the
		// broadcast fragment.
		adapter = new TrafficInfoAdapter(getActivity(), messages,
				LocationConstants.TRAFFIC_EVENT);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isRefresh = true;
				new EventLoadTask().execute("" + page);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefresh = false;
				new EventLoadTask().execute("" + page);
			}
		});

		newsService = new MessageApi(getActivity());
	}

	class EventLoadTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchMessages(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		protected JSONObject fetchMessages(String... params) {
			return newsService.fetchEvents(params[0]);
		}

		protected void handleResult(JSONObject result) {
			super.onPostExecute(result);
			if (JsonFieldUtil.isStatusOk(result)) {
				Type fileListType = new TypeToken<List<com.belrero.cst.model.Message>>() {
				}.getType();
				List<com.belrero.cst.model.Message> list = (List<com.belrero.cst.model.Message>) GsonParser
						.fromJsonObjectData(result, fileListType);
				// A refresh clears the list first and a load-more appends. page then advances only
				// here, so after page 1 loads the next load-more requests "2".
				if (isRefresh)
					messages.clear();
				messages.addAll(list);
				adapter.notifyDataSetChanged();
				page++;
				RefreshHelper.finishLoad(isRefresh, refreshLayout, list.size());
			} else {
				DialogUtil.showToast(getActivity(),
						JsonFieldUtil.getStringOrEmpty(result, "msg"));
				// On failure page is kept, so the next load-more asks for the same page, and
				// finishLoad is told 0 items.
				RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 切换语音播放停止状态
	 * */
	public void togglePlayback() {
		if (playing) {
			stopPlayback();
		} else {
			// Playback starts only when playIndex points into the list, so an empty list (size 0)
			// never starts it.
			if (messages != null && playIndex < messages.size()
					&& playIndex >= 0) {
				// playing must be set before speakCurrent, which does nothing unless it is true.
				playing = true;
				speakCurrent();
				DialogUtil.showToast(getActivity(), "再次点击可停止播放");
				((TrafficInfoActivity) getActivity()).showPlayButton();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopPlayback();
	}

	/**
	 * 停止语音播放
	 * */
	public void stopPlayback() {
		((TrafficInfoActivity) getActivity()).showStopButton();
		// Once playing is cleared, a later speakCurrent does nothing, including the Handler's
		// what-3 retry.
		playing = false;
	}

	private void speakCurrent() {
		try {
			if (playing && messages != null && playIndex < messages.size()
					&& playIndex >= 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						messages.get(playIndex)
								.getMessagebody();
					}
				}).start();
			}
		} catch (Exception e) {
			// An exception with no message is dropped without being logged.
			if (e.getMessage() != null)
				Log.e("TTS播放异常", e.getMessage());
		}
	}
}
