/*
 * Shows a list of roads fetched from the server and, for the chosen road, its boards in an
 * embedded grid fragment. At start-up BoardListTask fills roadItems and marks the first road as
 * chosen. It then calls loadSelectedRoad, which runs RoadBoardsTask with that road's name and
 * converts the reply into items for the fragment. Tapping a road, or the fragment's refresh
 * callback, reloads through the same method, driven by the shared selectedIndex. A still-running
 * board load is cancelled before a new one starts.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.bean.Item;
import com.belrero.cst.adapter.VmsRoadAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.CSCXYCCTVGridFragment;
import com.belrero.cst.model.Vms;
import com.belrero.cst.util.ItemConverter;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 交通诱导板
public class VmsActivity extends BaseActivity {

	private CstApi roadService;
	private ArrayList<Map<String, String>> roadItems;
	private ArrayList<Map<String, String>> all;
	private ListView roadListView;
	private Button btnSearch;
	private VmsRoadAdapter roadAdapter;
	/**
	 * Index into roadItems of the road whose boards are shown; it starts at 0 to match the first
	 * road, which BoardListTask marks with "pic" = "1".
	 */
	private int selectedIndex = 0;
	private CSCXYCCTVGridFragment cctvFragment;
	/**
	 * Kept so that loadSelectedRoad can cancel a load that is still running before it starts the
	 * next.
	 */
	private RoadBoardsTask roadBoardsTask;
	private Button btnHide;
	private TextView tvTitle;

	/**
	 * Handed to the grid fragment; load ignores msg and simply reloads the boards of the currently
	 * selected road.
	 */
	BaseFragment.IFragmentRefreshInterface ifri = new BaseFragment.IFragmentRefreshInterface() {

		@Override
		public void load(int msg) {
			loadSelectedRoad();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_vms);
		initViews();
	}

	private void initViews() {
		setTitle("交通诱导板");
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("咸嘉湖路");
		all = new ArrayList<Map<String, String>>();
		roadItems = new ArrayList<Map<String, String>>();
		roadAdapter = new VmsRoadAdapter(VmsActivity.this, roadItems);
		roadService = new CstApi(VmsActivity.this);
		cctvFragment = new CSCXYCCTVGridFragment(VmsActivity.this, null, ifri,
				101);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flContainer, cctvFragment).commitAllowingStateLoss();

		roadListView = (ListView) findViewById(R.id.lvRoads);
		// The road list starts hidden and is shown or hidden again by btnSearch.
		roadListView.setVisibility(View.INVISIBLE);
		roadListView.setAdapter(roadAdapter);

		roadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the tapped row ends with "pic" = "1": tapping the third row (arg2 = 2) sets
				// item 2 to "1" and every other item to "0", and shows its roadname as the title.
				selectedIndex = arg2;
				if (roadItems != null) {
					for (int i = 0; i < roadItems.size(); i++) {
						Map<String, String> mitem = roadItems.get(i);
						if (i == selectedIndex) {
							mitem.put("pic", "1");
							tvTitle.setText(mitem.get("roadname"));
						} else {
							mitem.put("pic", "0");
						}

					}
					roadAdapter.notifyDataSetChanged();
				}
				// Reloads the boards for the new selection, then closes the list.
				loadSelectedRoad();
				roadListView.setVisibility(View.INVISIBLE);
			}
		});

		btnSearch = (Button) findViewById(R.id.btnSearch);

		// btnHide is assigned a few lines below, but this listener can only fire after initViews
		// has returned, so it is set by then.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (roadListView.getVisibility() == View.VISIBLE) {
					roadListView.setVisibility(View.INVISIBLE);
					btnHide.setVisibility(View.INVISIBLE);
				} else {
					roadListView.setVisibility(View.VISIBLE);
					btnHide.setVisibility(View.VISIBLE);
				}
			}
		});

		btnHide = (Button) findViewById(R.id.btnHide);
		btnHide.setVisibility(View.INVISIBLE);
		btnHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				roadListView.setVisibility(View.INVISIBLE);
				btnHide.setVisibility(View.INVISIBLE);
			}
		});
		// Starts the chain: road list first, then the boards of the first road.
		loadBoardList();
	}

	@Override
	protected void onRightClick(View view) {
		showShortToast("未开发");
	}

	private void loadSelectedRoad() {
		// Does nothing while roadItems is empty, for example before the road list arrives, or when
		// the index is out of range.
		if (roadItems != null && roadItems.size() > selectedIndex) {
			Map<String, String> mitem = roadItems.get(selectedIndex);
			if (roadBoardsTask != null
					&& roadBoardsTask.getStatus() == AsyncTask.Status.RUNNING) {
				roadBoardsTask.cancel(true);
			}
			roadBoardsTask = new RoadBoardsTask();
			// A missing roadname is sent as an empty string.
			roadBoardsTask.execute(JsonFieldUtil.getMapValueOrEmpty(mitem,
					"roadname"));
		}
	}

	private void loadBoardList() {
		BoardListTask driectTask = new BoardListTask();
		// The argument is not read by doInBackground.
		driectTask.execute("");
	}

	class BoardListTask extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject backobj = null;
			backobj = roadService.getBoardRoads();
			return backobj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			closeIOSProgressDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> item = new HashMap<String, String>();
						JSONObject obj = array.optJSONObject(i);
						// The display name joins the road and its board count, e.g. roadname "A"
						// and boardnum "3" give "A(3)".
						item.put("name",
								JsonFieldUtil.getStringOrEmpty(obj, "roadname")
										+ "("
										+ JsonFieldUtil.getStringOrEmpty(obj,
												"boardnum") + ")");
						// Marks the first row as chosen so it agrees with the initial
						// selectedIndex of 0.
						if (i == 0) {
							item.put("pic", "1");
						} else {
							item.put("pic", "0");
						}
						item.put("roadname",
								JsonFieldUtil.getStringOrEmpty(obj, "roadname"));
						all.add(item);
						roadItems.add(item);
					}
					roadAdapter.notifyDataSetChanged();
					// Now that roadItems is filled, the guard in loadSelectedRoad passes and the
					// first road's boards are requested.
					loadSelectedRoad();
					tvTitle.setText(JsonFieldUtil.getStringOrEmpty(result.getJSONArray("data").optJSONObject(0), "roadname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null result means no reply was obtained, so a timeout toast is shown;
				// otherwise the server's "msg" is shown.
				if (result == null) {
					showShortToast("请求超时，请重试");
				} else {
					showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}

			}
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载道路");
			super.onPreExecute();
		}

	}

	class RoadBoardsTask extends
			AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject backobj = null;
			String uid = AppHelper.getDeviceUid(VmsActivity.this);
			// params[0] is the road name from loadSelectedRoad, sent together with this device's
			// uid.
			backobj = roadService.searchBoardByRoad(params[0], uid);
			return backobj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Switches the fragment out of its loading state before the result is checked. Empty
			// results then switch it to no-data, and a null result switches it to load-failed.
			cctvFragment.showContent();
			super.onPostExecute(result);

			if (JsonFieldUtil.isStatusOk(result)) {
				List<Vms> list = (List<Vms>) GsonParser
						.fromJsonObjectData(result,
								new TypeToken<List<Vms>>() {
								}.getType());
				List<Item> items = ItemConverter.fromVmsList(list);
				cctvFragment.setItems(items);
				if (items == null || items.size() == 0) {
					cctvFragment.showNoData();
				}
			} else {
				if (result == null) {
					cctvFragment.showLoadFail();
				} else {
					showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			cctvFragment.showLoading();
			super.onPreExecute();
		}

	}
}
