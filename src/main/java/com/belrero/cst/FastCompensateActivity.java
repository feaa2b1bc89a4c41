/*
 * Loads accident-handling data once in the background and fills a banner image, a scrolling
 * headline marquee and a news list from it. onCreate runs initViews2 to find the views before
 * initViews attaches click handlers, then starts HomeTipsTask. That task's result is parsed into a
 * CompensateBean kept as the single element of beans, which fillHeadlines and the car-map tap read
 * later. Other taps open fixed screens, and the title-bar right action asks for confirmation
 * before dialling 122. The marquee flips only while the activity is resumed.
 */
package com.belrero.cst;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dreamlive.upmarqueeview.UPMarqueeView;
import com.squareup.picasso.Picasso;
import com.belrero.cst.adapter.NewsAdapter;
import com.belrero.cst.api.FoodApi;
import com.belrero.cst.bean.CompensateBean;
import com.belrero.cst.common.BaseActivityCopy1;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

public class FastCompensateActivity extends BaseActivityCopy1 implements
		View.OnClickListener {

	private UPMarqueeView marqueeView;
	private ImageView bannerView;
	private ImageView carMapView;
	private ListView newsListView;
	private LinearLayout containerLayout;
	private RelativeLayout procedureLayout;
	private RelativeLayout mapLayout;
	private RelativeLayout lookLayout;
	/**
	 * fillHeadlines rebuilds this list with one inflated row per headline, and showResult hands it
	 * to marqueeView.
	 */
	private List<View> headlineViews = new ArrayList<View>();

	/**
	 * This is the same list instance given to NewsAdapter in initViews2, so showResult refills it
	 * in place instead of replacing it.
	 */
	private List<CompensateBean.DataBean.NewsBean> newsItems;
	private NewsAdapter newsAdapter;
	private FoodApi tipsRepository;
	private TextView compensateAllView;

	/**
	 * Holds at most one parsed response, because showResult clears it before adding. Readers
	 * always use index 0.
	 */
	private List<CompensateBean> beans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutById(R.layout.activity_fast_compensate);
		// initViews2 must run first, since it assigns the view fields that initViews dereferences
		// when wiring listeners.
		initViews2();
		initViews();
		new HomeTipsTask().execute();
	}

	private void initViews() {
		compensateAllView.setOnClickListener(this);
		procedureLayout.setOnClickListener(this);
		mapLayout.setOnClickListener(this);
		lookLayout.setOnClickListener(this);
		carMapView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开始轮播
		marqueeView.startFlipping();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止轮播
		marqueeView.stopFlipping();
	}

	private void initViews2() {
		setTitleText("快处快赔");
		setRightText(" 122  ", R.color.transparent);
		newsItems = new ArrayList<CompensateBean.DataBean.NewsBean>();
		beans = new ArrayList<CompensateBean>();
		newsAdapter = new NewsAdapter(this, newsItems);
		tipsRepository = new FoodApi(this);

		marqueeView = (UPMarqueeView) findViewById(R.id.upview2);
		bannerView = (ImageView) findViewById(R.id.iv_banner_compensate);
		carMapView = (ImageView) findViewById(R.id.iv_car_map);
		compensateAllView = (TextView) findViewById(R.id.tv_compensate_all);
		newsListView = (ListView) findViewById(R.id.lvShow);
		containerLayout = (LinearLayout) findViewById(R.id.llShow);
		procedureLayout = (RelativeLayout) findViewById(R.id.rl_1);
		mapLayout = (RelativeLayout) findViewById(R.id.rl_2);
		lookLayout = (RelativeLayout) findViewById(R.id.rl_3);
		newsListView.setAdapter(newsAdapter);
	}

	@Override
	protected void onRightLayoutClick() {
		// The call starts only from the dialog's button listener, which dismisses the dialog and
		// then fires ACTION_CALL with a tel: URI.
		final CommonDialog dialog = new CommonDialog(this, "您确定拨打: 122");
		dialog.showTwoButtonDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.getDialog().dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + "122"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Called only from showResult after beans has received its entity, so index 0 exists. Clearing
	 * first stops repeated loads from stacking old rows. Each headline gets its own upview_item
	 * whose text is the headline title.
	 */
	private void fillHeadlines() {
		headlineViews.clear();
		for (int i = 0; i < this.beans.get(0).getData().getHeadline().size(); i++) {
			// 设置滚动的单个布局
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout moreView = (LinearLayout) inflater.inflate(
					R.layout.upview_item, null);
			// 初始化布局的控件
			TextView tv1 = (TextView) moreView.findViewById(R.id.tv_upview);
			tv1.setText(this.beans.get(0).getData().getHeadline().get(i)
					.getTitle());
			// 添加到循环滚动数组里面
			headlineViews.add(moreView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_compensate_all:
			Intent intent = new Intent(this, FastPoliceHeadActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_1:
			// The flag and the title travel as string extras in a Bundle, and the push-left
			// transition from ActivityUtil is applied after the start.
			Intent intent2 = new Intent(this, PoliceServiceProcedureActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("flag", "3");
			bundle2.putString("title", "快处快赔处理流程");
			intent2.putExtras(bundle2);
			startActivity(intent2);
			ActivityUtil.applyPushLeft(this);
			break;
		case R.id.rl_2:
			startActivity(new Intent(this, FastCompensateMapList.class));
			break;
		case R.id.rl_3:
			startActivity(new Intent(this, CompensateLookActivity.class));
			break;
		case R.id.iv_car_map:
			// Depends on a completed load. Until showResult adds an entity, beans is empty and
			// the tap is ignored.
			if (this.beans.isEmpty())
				break;
			Intent intent1 = new Intent(this, MainShowActivity.class);
			// The URL comes from the duty field of the most recent successful load.
			intent1.putExtra("url", this.beans.get(0).getData().getDuty());
			intent1.putExtra("title", "交通事故责任认定");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取快处快赔信息
	 * 
	 */
	class HomeTipsTask extends
			AsyncTask<String, Void, org.json.JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected org.json.JSONObject doInBackground(String... params) {
			// Runs off the main thread. The result, which may be null, is delivered to
			// onPostExecute on the main thread.
			return requestData(params);
		}

		@Override
		protected void onPostExecute(org.json.JSONObject result) {
			showResult(result);
		}

		protected org.json.JSONObject requestData(String... params) {
			return tipsRepository.fetchAccidentParams();
		}

		protected void showResult(org.json.JSONObject result) {
			super.onPostExecute(result);
			Log.e("fetchHomeTips===", String.valueOf(result));
			// Only a response that passes isStatusOk replaces the data. Otherwise the earlier
			// content stays and a toast appears, with a timeout message when result is null and
			// the response's msg field otherwise.
			if (JsonFieldUtil.isStatusOk(result)) {
				newsItems.clear();
				beans.clear();
				CompensateBean entity = JsonParser.fromJson(
						result.toString(), CompensateBean.class);
				// The entity is stored before its news are copied, so beans and newsItems always
				// describe the same response.
				beans.add(entity);
				newsItems.addAll(entity.getData().getNews());
				LayoutInflater inflater = LayoutInflater
						.from(FastCompensateActivity.this);
				Picasso.with(FastCompensateActivity.this)
						.load(entity.getData().getBanner().getPic())
						.into(bannerView);
				// 根据 view 生成想要的高度
				LinearLayout mainShowLayout = (LinearLayout) inflater.inflate(
						R.layout.item_mainshow, null).findViewById(R.id.ll1);
				android.view.ViewGroup.LayoutParams params = mainShowLayout
						.getLayoutParams();
				// Sizes the container to hold every news row: the ll1 row height from
				// item_mainshow times the number of news items, minus 100. For example, a 200px
				// row and 3 items give 200 * 3 - 100 = 500.
				containerLayout.getLayoutParams().height = params.height
						* newsItems.size() - 100;
				// newsItems is already the adapter's own list, so this mainly tells the adapter
				// that its contents changed.
				newsAdapter.setNewsList(newsItems);
				// Must come after beans.add above, because fillHeadlines reads beans.get(0).
				fillHeadlines();
				// 设置轮播显示的View
				marqueeView.setViews(headlineViews);
				// 设置轮播View点击事件
				marqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
					@Override
					public void onItemClick(int position, View view) {
						ActivityUtil.startActivity(FastCompensateActivity.this,
								ComPensateNewsActivity.class);
					}
				});
			} else {
				if (result == null)
					DialogUtil.showToast(FastCompensateActivity.this, "连接超时，请重试");
				else
					DialogUtil.showToast(FastCompensateActivity.this,
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}

		}
	}
}
