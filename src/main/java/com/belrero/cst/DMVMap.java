/*
 * Shows locations passed in the launching intent as markers on an AMap map. If the intent carries
 * only a target latitude and longitude, it goes straight to computing a driving route to that
 * point. Each marker's title holds its bean's id. Tapping a marker looks the bean up by that id
 * and opens a MapDialog with its name, address and phone, and the dialog's navigate button calls
 * calculateRoute. calculateRoute registers the activity as a navigation listener; on success it
 * starts navigation, opens DaoHang and finishes this activity. The MapView must receive each
 * activity lifecycle call, which the overridden lifecycle methods forward.
 */
package com.belrero.cst;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.belrero.cst.bean.TPfBean.DataBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Most navigation callbacks are empty. Only route success and spoken guidance text do any work.
 */
public class DMVMap extends BaseActivity implements AMap.OnMarkerClickListener,
		AMapNaviListener {
	AMap map;
	AMapNavi navi;
	MyLocationStyle myLocationStyle;
	MapView mapView = null;

	Dialog bottomDialog;
	private List<DataBean> dataList = new ArrayList<DataBean>();

	/**
	 * Cleared and refilled by each calculateRoute call, so after a successful parse each list
	 * holds exactly one point.
	 */
	protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();

	/**
	 * Nothing adds to this list, so calculateDriveRoute always gets no intermediate stops.
	 */
	private List<NaviLatLng> waypoints = new ArrayList<NaviLatLng>();

	/**
	 * Filled from the intent extras and used only when the extras carry no marker list.
	 */
	private String lon, lat;

	public AMapLocationClientOption locationOption = null;
	private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
	Button locationButton;
	/**
	 * Kept in a field so onCalculateRouteSuccess can dismiss the dialog before the activity
	 * finishes.
	 */
	MapDialog mapDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map_compensate);
		mapView = (MapView) findViewById(R.id.map);
		locationButton = (Button) findViewById(R.id.btn_location);
		// The MapView must get onCreate before getMap is used, or the map has no state to restore
		// or draw.
		mapView.onCreate(savedInstanceState);
		// 初始化地图
		map = mapView.getMap();
		map.setTrafficEnabled(true);
		map.moveCamera(CameraUpdateFactory.zoomTo(12));
		map.setOnMarkerClickListener(this);
		// Runs after the map is set up because it adds markers and moves the camera.
		showMarkers();

		locationButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh style is built on every tap, with 2000 ms between location updates.
				myLocationStyle = new MyLocationStyle();
				myLocationStyle.interval(2000);
				myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
				// An alpha of 0 makes the accuracy circle's stroke and fill fully transparent, so
				// only the location icon shows.
				myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
				myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
				map.setMyLocationStyle(myLocationStyle);
				map.setMyLocationEnabled(true);
			}
		});

	}

	private void showMarkers() {
		setTitle("车管所地图");
		// With no extras, dataList keeps its initial empty list, the loop adds nothing and no
		// route is requested.
		Bundle data = getIntent().getExtras();

		if (data != null) {
			// If extras exist but have no "mList", dataList becomes null, which selects the route
			// branch below.
			dataList = (List<DataBean>) data.getSerializable("mList");
			lat = data.getString("lat");
			lon = data.getString("lon");
		}
		if (dataList != null) {

			LatLng lastLatLng = null;

			for (int i = 0; i < dataList.size(); i++) {
				DataBean bean = dataList.get(i);
				// The coordinates arrive as strings on the bean.
				double Long = NumberUtil.parseDoubleSafe(bean.getLongitude());
				double lati = NumberUtil.parseDoubleSafe(bean.getLatitude());

				LatLng latLng = new LatLng(lati, Long);
				// The bean id is stored as the marker title so onMarkerClick can find the bean
				// again. An anchor of 0.5 centres the icon on the point.
				map.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_che))
						.position(latLng).title(bean.getId()));

				// lastLatLng is set only for index 0, so the camera always centres on the first
				// bean. For three beans it moves to that same point three times.
				if (i == 0)
					lastLatLng = latLng;
				if (lastLatLng != null)
					map.moveCamera(CameraUpdateFactory.changeLatLng(lastLatLng));
			}
		} else {
			// A route is computed only when both coordinate strings came in the extras.
			if (lon != null && lat != null) {
				calculateRoute(lat, lon);
			}
		}
	}

	/**
	 * Routes from the position in LocationConstants to (lat, log). If either string fails to
	 * parse, no points are added and no route is requested.
	 */
	private void calculateRoute(String lat, String log) {
		// AMapNavi is a shared instance, so onDestroy removes this listener from it.
		navi = AMapNavi.getInstance(getApplicationContext());
		navi.addAMapNaviListener(this);
		startPoints.clear();
		endPoints.clear();
		int strategyFlag = 0;
		try {
			NaviLatLng end = new NaviLatLng(Double.parseDouble(lat),
					Double.parseDouble(log));
			NaviLatLng start = new NaviLatLng(LocationConstants.latitude,
					LocationConstants.longitude);
			startPoints.add(start);
			endPoints.add(end);
			// The flag is computed inside the try so a failure here also aborts before any route
			// request.
			strategyFlag = navi.strategyConvert(true, false, false, false,
					false);
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast("路线计算失败,检查参数情况");
			return;
		}

		// The call returns before the route is ready. The result arrives through
		// onCalculateRouteSuccess or onCalculateRouteFailure.
		navi.calculateDriveRoute(startPoints, endPoints, waypoints,
				strategyFlag);

		// 讯飞语音包
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses getInstance instead of the navi field, which stays null when no route was ever
		// requested.
		AMapNavi.getInstance(getApplicationContext()).removeAMapNaviListener(this);
		// 销毁地图
		mapView.onDestroy();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {

		// Marker titles were set to bean ids in showMarkers.
		DataBean bean = findBeanById(marker.getTitle());
		if (bean != null) {
			mapDialog = new MapDialog(this, R.style.roadmapdialogreport, bean);
			mapDialog.show();
		}
		// Returning true consumes the click, so the map's default marker behaviour does not run,
		// even when no bean matches.
		return true;
	}

	/**
	 * Linear scan with a case-insensitive id match. The first match wins, and null is returned
	 * when nothing matches.
	 */
	private DataBean findBeanById(String markerid) {
		DataBean bean = null;
		for (int i = 0; i < dataList.size(); i++) {
			bean = dataList.get(i);
			if (bean.getId().equalsIgnoreCase(markerid)) {

				return bean;
			}
		}
		return null;
	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onStartNavi(int type) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// Each guidance text is handed to the application-wide synthesizer. speechListener ignores
		// every callback.
		CSCXYApplication.speechSynthesizer.startSpeaking(text, speechListener);
	}

	@Override
	public void onGetNavigationText(String s) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onCalculateRouteFailure(int i) {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onArrivedWayPoint(int i) {

	}

	@Override
	public void onGpsOpenStatus(boolean b) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {

	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes,
			byte[] bytes1) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onCalculateRouteSuccess(int[] ints) {
		// Navigation is started here and then displayed by DaoHang.
		navi.startNavi(1);
		Intent intent = new Intent(this, DaoHang.class);
		startActivity(intent);
		// The dialog is dismissed before finish() so its window is not left attached to a
		// destroyed activity.
		if (mapDialog != null && mapDialog.isShowing()) {
			mapDialog.dismiss();
		}
		// Finishing removes this map from the back stack, so leaving DaoHang does not return here.
		this.finish();

	}

	@Override
	public void notifyParallelRoad(int i) {

	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(
			AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(
			AimLessModeCongestionInfo aimLessModeCongestionInfo) {

	}

	@Override
	public void onPlayRing(int i) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {

	}

	/**
	 * Info panel for a single bean, with call and navigate actions.
	 */
	public class MapDialog extends Dialog {

		private TextView nameText, siteText, callText, kgText;
		private RelativeLayout leftCallLayout, callRoot;
		private LinearLayout callButton, navButtonLayout;
		private DataBean bean;

		public MapDialog(Context context, int theme, DataBean bean) {
			super(context, theme);
			this.bean = bean;
			// Views are bound in the constructor, so they exist before show() is called.
			initViews();
		}

		private void initViews() {
			this.setContentView(R.layout.map_dialog1);
			// 名字
			nameText = (TextView) findViewById(R.id.tv_mapdia_name);
			siteText = (TextView) findViewById(R.id.tv_mapdia_site);
			callText = (TextView) findViewById(R.id.tv_mapdia_call);
			kgText = (TextView) findViewById(R.id.tv_map_kg);
			leftCallLayout = (RelativeLayout) findViewById(R.id.rl_mapleft_call);
			callRoot = (RelativeLayout) findViewById(R.id.rl_map_call);
			callButton = (LinearLayout) findViewById(R.id.ll_map_call);
			navButtonLayout = (LinearLayout) findViewById(R.id.ll_map_daohang);
			// kgText is always hidden in this dialog.
			kgText.setVisibility(View.GONE);
			callButton.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The phone field can hold several numbers separated by "/". With one number
					// the user gets a confirm dialog and then a direct ACTION_CALL. With more, for
					// example "111/222", showCallDialog offers a choice.
					final String[] phones = bean.getPhone().split("/");
					if (phones.length == 1) {
						final CommonDialog callDialog = new CommonDialog(
								DMVMap.this, "您确定拨打: " + phones[0]);
						callDialog.showTwoButtonDialog(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								callDialog.getDialog().dismiss();
								Intent intent = new Intent(
										Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + phones[0]));
								startActivity(intent);
							}
						});

					} else {
						showCallDialog(phones);
					}

				}
			});
			navButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Latitude comes first, matching calculateRoute's (lat, log) parameter order.
					calculateRoute(bean.getLatitude(), bean.getLongitude());
				}
			});

			if (bean.getRegion() != null && bean.getRegion() != ""
					&& !bean.getRegion().trim().equalsIgnoreCase("无")) {
				nameText.setText(bean.getName());
			} else {
				nameText.setText(bean.getName());
			}
			// 地址
			siteText.setText(bean.getAddress());

			callText.setText(bean.getPhone());
			// The phone row and its call layouts are hidden when the phone is empty or "无".
			if (bean.getPhone().equals("") || bean.getPhone().equals("无")) {
				callText.setVisibility(View.GONE);
				leftCallLayout.setVisibility(View.GONE);
				callRoot.setVisibility(View.GONE);
			} else {
				callText.setVisibility(View.VISIBLE);
				leftCallLayout.setVisibility(View.VISIBLE);
				callRoot.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A touch not consumed by a child view closes the dialog.
			dismiss();
			return super.onTouchEvent(event);
		}
	}

	/**
	 * calls startSpeaking with this listener so there is a callback object to pass. Every callback
	 * is empty.
	 */
	private SynthesizerListener speechListener = new SynthesizerListener() {
		@Override
		public void onBufferProgress(int i, int i1, int i2, String s) {

		}

		@Override
		public void onCompleted(SpeechError speechError) {

		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakProgress(int i, int i1, int i2) {

		}

		@Override
		public void onSpeakResumed() {

		}
	};

	/**
	 * Bottom sheet with one button per number. Only p[0] and p[1] are shown, and any further
	 * numbers are ignored.
	 */
	private void showCallDialog(String[] phones) {
		bottomDialog = new Dialog(this, R.style.BottomDialog);
		final String[] p = phones;
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bottom_dialog, null);
		Button btn_choose_img = (Button) contentView
				.findViewById(R.id.btn_choose_img);
		Button btn_open_camera = (Button) contentView
				.findViewById(R.id.btn_open_camera);
		btn_choose_img.setText(p[0]);
		btn_open_camera.setText(p[1]);
		btn_choose_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final CommonDialog callDialog = new CommonDialog(DMVMap.this,
						"您确定拨打: " + p[0]);
				callDialog.showTwoButtonDialog(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						callDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + p[0]));
						startActivity(intent);
					}
				});
				// The sheet closes right away while the confirm dialog stays open.
				bottomDialog.dismiss();
			}
		});
		btn_open_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CommonDialog callDialog = new CommonDialog(DMVMap.this,
						"您确定拨打: " + p[1]);
				callDialog.showTwoButtonDialog(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						callDialog.getDialog().dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + p[1]));
						startActivity(intent);
					}
				});
				bottomDialog.dismiss();
			}
		});
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bottomDialog.dismiss();
					}
				});
		bottomDialog.setContentView(contentView);
		Window dialogWindow = bottomDialog.getWindow();
		// Gravity BOTTOM with x and y of 0 pins the sheet to the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		// Full screen width.
		lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
		// A measure spec of 0 means UNSPECIFIED in both directions, so the measured height is the
		// content's natural height.
		contentView.measure(0, 0);

		lp.height = contentView.getMeasuredHeight();
		lp.alpha = 9f;

		dialogWindow.setAttributes(lp);
		bottomDialog.show();
	}
}
