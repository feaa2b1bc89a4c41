/*
 * Shows a travel dashboard with today's weather and pollution, current fuel prices, and tiles that
 * open other screens. Weather is kept in the application-wide CSCXYApplication.weather cache and
 * fetched only while that cache is null; fuel prices are fetched each time the screen is created.
 * Each fetch runs through CstApi inside an AsyncTask, whose result is handled on the UI thread.
 * Weather moves from the cache into three lists that updateWeatherViews reads. The last fuel
 * prices are kept in SharedPreferences.
 */
package com.belrero.cst;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.WeatherBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.StatusBarHelper;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TripEasyActivity extends BaseActivity implements View.OnClickListener {
	private TextView weatherText;
	private TextView noticeText;
	private TextView polluteText;
	private TextView pm25Text;
	private TextView degreeText;
	private TextView weekText;
	private ImageView weatherIcon;
	private LinearLayout roadMapLayout;
	private LinearLayout roadLiveLayout;
	private LinearLayout reportLayout;
	private LinearLayout trafficInfoLayout;
	private LinearLayout roadBrokeLayout;
	private LinearLayout businessNetLayout;
	private Button cancelButton;
	private TextView oil97Text;
	private TextView oil93Text;
	private TextView oil0Text;
	private TextView oil90Text;
	private RelativeLayout backgroundLayout;
	private ImageView backgroundImage;
	private Boolean firstLoad = true;
	/**
	 * Preferences file named by AppConstants.packageName; it holds the last fetched fuel prices
	 * under the keys b93, b97, b90 and b0.
	 */
	private SharedPreferences prefs;
	private CstApi dataService;
	private OilPriceTask oilPriceTask;
	private WeatherTask weatherTask;
	/**
	 * These lists are filled only by fillWeatherData and read by updateWeatherViews.
	 */
	private List<WeatherBean.DataBean> dataList = new ArrayList<WeatherBean.DataBean>();
	private List<WeatherBean.DataBean.IndexBean> indexList = new ArrayList<WeatherBean.DataBean.IndexBean>();
	private List<WeatherBean.DataBean.WeatherDataBean> weatherDataList = new ArrayList<WeatherBean.DataBean.WeatherDataBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_easy);
		// Must be set before initViews, because the OilPriceTask started there reads and writes
		// prefs.
		prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
		// Runs before initViews because initViews may start tasks that call dataService.
		initDataService();
		initViews();
	}

	private void initDataService() {
		dataService = new CstApi(TripEasyActivity.this);
	}

	private void initViews() {
		weatherText = (TextView) findViewById(R.id.tv_weather);
		noticeText = (TextView) findViewById(R.id.tv_notice);
		polluteText = (TextView) findViewById(R.id.tv_pollute);
		pm25Text = (TextView) findViewById(R.id.tv_206);
		degreeText = (TextView) findViewById(R.id.tv_degree);
		weekText = (TextView) findViewById(R.id.tv_week);

		oil97Text = (TextView) findViewById(R.id.tv_jiuqi);
		oil93Text = (TextView) findViewById(R.id.tv_jiusan);
		oil0Text = (TextView) findViewById(R.id.tv_zero);
		oil90Text = (TextView) findViewById(R.id.tv_jiuling);

		weatherIcon = (ImageView) findViewById(R.id.iv_dayu);
		roadMapLayout = (LinearLayout) findViewById(R.id.ll_road_map);
		roadLiveLayout = (LinearLayout) findViewById(R.id.ll_road_live);
		reportLayout = (LinearLayout) findViewById(R.id.ll_baoliao);
		trafficInfoLayout = (LinearLayout) findViewById(R.id.ll_traffic_info);
		cancelButton = (Button) findViewById(R.id.bt_cancel);
		backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);
		roadBrokeLayout = (LinearLayout) findViewById(R.id.ll_roadBroke);
		businessNetLayout = (LinearLayout) findViewById(R.id.ll_banshiwangdian);
		backgroundImage = (ImageView) findViewById(R.id.iv_background);

		roadLiveLayout.setOnClickListener(this);
		roadMapLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		trafficInfoLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		roadBrokeLayout.setOnClickListener(this);
		businessNetLayout.setOnClickListener(this);

		// With no connection nothing is fetched, and even the cached fuel prices are not shown,
		// because prefs are read only in showOilPrice.
		if (isNetworkAvailable(TripEasyActivity.this)) {
			// weather is cached application-wide; only fetch it once
			if (CSCXYApplication.weather == null) {
				weatherTask = new WeatherTask();
				// The empty-string argument reaches requestWeather, which does not use it.
				weatherTask.execute(new String[]{""});
			} else {
				fillWeatherData();
			}

			oilPriceTask = new OilPriceTask();
			oilPriceTask.execute(new String[]{""});
		}
	}

	/**
	 * Returns true only when an active network exists, reports itself connected, and is in state
	 * CONNECTED; a missing ConnectivityManager gives false.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void setTopBar() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
		// bar.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			StatusBarHelper helper = new StatusBarHelper(TripEasyActivity.this);
			helper.setTintEnabled(true);
			helper.setTintResource(0);
		}
	}

	@TargetApi(19)
	@Override
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Only this bit changes, so other window flags survive; with on=false, flags that were
		// 0x100|bits become 0x100.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			params.flags |= bits;
		} else {
			params.flags &= ~bits;
		}
		win.setAttributes(params);
	}

	/**
	 * Requires a non-null cache whose data list has at least one entry; the index and weather_data
	 * lists are taken from that first entry.
	 */
	private void fillWeatherData() {
		dataList.addAll(CSCXYApplication.weather.getData());
		indexList.addAll(CSCXYApplication.weather.getData().get(0).getIndex());
		weatherDataList.addAll(CSCXYApplication.weather.getData().get(0)
				.getWeather_data());
		updateWeatherViews();
	}

	@Override
	public void onClick(View v) {
		// Each tile opens its own screen, most after logging an analytics event; the cancel button
		// closes this screen.
		switch (v.getId()) {
		case R.id.ll_road_live:
			MobclickAgent.onEvent(TripEasyActivity.this, "4");
			openActivity(CCTVActivity.class);
			break;
		case R.id.ll_road_map:
			MobclickAgent.onEvent(TripEasyActivity.this, "3");
			openActivity(RoadMapActivity.class);
			break;
		case R.id.ll_roadBroke:
			openActivity(RoadBrokeActivity.class);
			break;
		case R.id.bt_cancel:
			finish();
			break;
		case R.id.ll_baoliao:
			MobclickAgent.onEvent(TripEasyActivity.this, "6");
			openActivity(BaoLiaoActivity.class);
			break;
		case R.id.ll_traffic_info:
			MobclickAgent.onEvent(TripEasyActivity.this, "5");
			openActivity(TrafficInfoActivity1.class);
			break;
		case R.id.ll_banshiwangdian:
			openActivity(BusinessNetActivity.class);
			break;
		}
	}

	/**
	 * Reads element 0 of dataList and weatherDataList and element 1 of indexList, so an index list
	 * with fewer than two entries throws IndexOutOfBoundsException. Picasso loads both images
	 * asynchronously.
	 */
	private void updateWeatherViews() {
		Picasso.with(TripEasyActivity.this)
				.load(weatherDataList.get(0).getDayPictureTbUrl())
				.into(weatherIcon);
		Picasso.with(TripEasyActivity.this)
				.load(weatherDataList.get(0).getDayPictureUrl())
				.fit().into(backgroundImage);

		polluteText.setText(dataList.get(0).getPm25_desc());
		pm25Text.setText(dataList.get(0).getPm25());
		weekText.setText(weatherDataList.get(0).getToday() + " "
				+ weatherDataList.get(0).getDate());
		degreeText.setText(weatherDataList.get(0).getTemperature());
		weatherText.setText(weatherDataList.get(0).getWeather());
		// The notice is the zs value of the second index entry with a fixed suffix appended.
		noticeText.setText(indexList.get(1).getZs() + "洗车");

	}

	/**
	 * Raw AsyncTask: doInBackground returns a JSONObject that onPostExecute casts back before
	 * passing it to showOilPrice.
	 */
	class OilPriceTask extends AsyncTask {
		@Override
		protected JSONObject doInBackground(Object[] params) {
			return requestOilPrice((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showOilPrice((JSONObject) result);
		}

		protected JSONObject requestOilPrice(String... params) {
			return dataService.getTodayOil();
		}

		protected void showOilPrice(JSONObject result) {
			super.onPostExecute(result);
			Log.e("APP_GetTodayOil===", String.valueOf(result));
			// When the status check fails, the fuel views keep whatever text they already had.
			if (JsonFieldUtil.isStatusOk(result)) {
				try {
					// show the cached prices first, then replace them with the fresh ones
					String b93Old = prefs.getString("b93", "");
					String b97Old = prefs.getString("b97", "");
					String b90Old = prefs.getString("b90", "");
					String b0Old = prefs.getString("b0", "");

					oil0Text.setText(b0Old);
					oil90Text.setText(b90Old);
					oil93Text.setText(b93Old);
					oil97Text.setText(b97Old);

					// All four prices come from the first object of the data array. A missing key
					// throws JSONException before any fresh value is shown, so the cached prices
					// stay on screen and prefs are not updated.
					String b93 = result.getJSONArray("data").getJSONObject(0)
							.getString("b93");
					String b97 = result.getJSONArray("data").getJSONObject(0)
							.getString("b97");
					String b90 = result.getJSONArray("data").getJSONObject(0)
							.getString("b90");
					String b0 = result.getJSONArray("data").getJSONObject(0)
							.getString("b0");

					oil0Text.setText(b0);
					oil90Text.setText(b90);
					oil93Text.setText(b93);
					oil97Text.setText(b97);

					// commit writes synchronously on the UI thread, and these values become the
					// cached prices for the next visit.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("b93", b93);
					editor.putString("b97", b97);
					editor.putString("b90", b90);
					editor.putString("b0", b0);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Raw AsyncTask for weather, built the same way as OilPriceTask; its result fills the
	 * application cache and then the views.
	 */
	class WeatherTask extends AsyncTask {

		@Override
		protected JSONObject doInBackground(Object[] params) {
			return requestWeather((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showWeather((JSONObject) result);
		}

		protected JSONObject requestWeather(String... params) {
			return dataService.getServiceWeather();
		}

		protected void showWeather(JSONObject result) {
			try {
				// A null result is skipped here and handled by the else branch below.
				if (result != null) {
					String str = result.getString("status");
					// A status of "no", in any letter case, shows a short toast; the branch below
					// still runs afterwards.
					if (str.equalsIgnoreCase("no")) {
						Toast.makeText(TripEasyActivity.this, "网络不稳定，无法加载天气",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (JsonFieldUtil.isStatusOk(result)) {
				// Checked again because the cache may have been filled after this task started; an
				// existing cache is kept rather than replaced, and both branches then fill the
				// views.
				if (CSCXYApplication.weather == null) {
					CSCXYApplication.weather = JsonParser.fromJson(result.toString(),
							WeatherBean.class);
					fillWeatherData();
				} else {
					fillWeatherData();
				}
			} else {
				// A null result shows a timeout message; otherwise the response's msg field, read
				// through JsonFieldUtil, is shown.
				if (result == null)
					showLongToast("连接超时，请重试");
				else
					showLongToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}
	}
}
