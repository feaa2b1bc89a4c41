/*
 * Shows exam sites on an AMap map as markers and, once a site is picked, plans a driving route
 * from the last stored position and hands off to the DaoHang screen. The site list and optional
 * lat/lon arrive as Intent extras. showMarkers draws the list, or plans a route at once when the
 * extras carried coordinates but no list. Tapping a marker looks up its bean by title and opens
 * MarkerInfoDialog, whose navigate row calls planRoute. The shared AMapNavi instance reports the
 * computed route to onCalculateRouteSuccess, which starts navigation and leaves this screen, while
 * onGetNavigationText speaks guidance text.
 */
package com.belrero.cst;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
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
import com.belrero.cst.bean.DrvingBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾考考场地图：展示考场标记，点击导航时规划驾车路线并进入导航页
 */
public class DrvingMap extends BaseActivity implements AMap.OnMarkerClickListener, AMapNaviListener {

	MapView mapView = null;
	AMap map;
	/**
	 * Starts empty and is replaced by the mList extra. It becomes null when extras exist but carry
	 * no list, which is the case that plans a route directly.
	 */
	private List<DrvingBean.DataBean> markers = new ArrayList<DrvingBean.DataBean>();
	Button locationButton;
	MarkerInfoDialog markerDialog;
	/**
	 * Holds the style built by the latest tap on the location button.
	 */
	MyLocationStyle locationStyle;

	/**
	 * Each planRoute call empties these lists and adds one start and one end point.
	 */
	protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	/**
	 * Nothing is ever added, so routes have no intermediate stops.
	 */
	private List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
	public AMapLocationClientOption locationOption = null;
	private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
	AMapNavi navi;
	/**
	 * Destination coordinates from the lat and lon extras, used by showMarkers only when no marker
	 * list was given.
	 */
	private String lat,lon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_map_compensate);
		mapView = (MapView) findViewById(R.id.map);
		locationButton = (Button) findViewById(R.id.btn_location);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		map = mapView.getMap();
		map.setTrafficEnabled(true);
		map.moveCamera(CameraUpdateFactory.zoomTo(12));
		map.setOnMarkerClickListener(this);
		showMarkers();
		locationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilt on each tap. The transparent stroke and fill hide the accuracy circle
				// around the location dot, and enabling my-location starts the 2000 ms updates.
				locationStyle =new MyLocationStyle();
				locationStyle.interval(2000);	//此处自定义连续定位的时间间隔为2000毫秒，
				locationStyle.myLocationType(1);
				locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
				locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));	//设置定位圆的填充颜色。
				map.setMyLocationStyle(locationStyle);
				map.setMyLocationEnabled(true);
			}
		});
	}


	private void showMarkers() {
		setTitle("驾考考场地图");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			markers = (List<DrvingBean.DataBean>) extras.getSerializable("mList");
			lat=extras.getString("lat");
			lon=extras.getString("lon");
		}
		LatLng latLng = null;
		if (markers != null) {
			for (int i = 0; i < markers.size(); i++) {
				DrvingBean.DataBean marker = markers.get(i);
				// Coordinates are parsed with NumberUtil.parseDoubleSafe, and each marker's title
				// is set to its bean id so findMarkerBean can map a tapped marker back to its
				// bean.
				double lng = NumberUtil.parseDoubleSafe(marker.getLongitude());
				// This local lat shadows the field, so the field keeps the extra's value for the
				// planRoute branch below.
				double lat = NumberUtil.parseDoubleSafe(marker.getLatitude());
				LatLng position = new LatLng(lat, lng);
				map.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_kao))
						.position(position).title(marker.getId()));
				// Only the first marker sets latLng, so every pass moves the camera to that same
				// point; with one marker or ten, the view centres on the first.
				if (i == 0) {
					latLng = position;
				}
				if (latLng != null) {
					map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
				}
			}
		}else if(lon != null && lat != null){
			// Reached when markers is null, which happens only after extras were read without an
			// mList entry.
			planRoute(lat, lon);
		}


	}

	/**
	 * The start is the last position stored in LocationConstants and the end is parsed from the
	 * strings. Null or non-numeric text throws inside the try. Then no end point is added and no
	 * route is calculated. The result arrives asynchronously in
	 * onCalculateRouteSuccess.
	 */
	private void planRoute(String lat,String lon) {
		// Registering this activity as listener routes the asynchronous calculateDriveRoute result
		// to onCalculateRouteSuccess; onDestroy removes the registration.
		navi = AMapNavi.getInstance(this.getApplicationContext());
		navi.addAMapNaviListener(this);		//注册监听 
		startPoints.clear();
		endPoints.clear();
		// If parsing throws, this value goes unused because the catch returns before
		// calculateDriveRoute.
		int strategy = 0;
		try {
			NaviLatLng endNaviLatLng = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lon));
			NaviLatLng startNaviLatLng = new NaviLatLng(LocationConstants.latitude, LocationConstants.longitude);
			startPoints.add(startNaviLatLng);
			endPoints.add(endNaviLatLng);
			strategy = navi.strategyConvert(true, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast("路线计算失败,检查参数情况");
			return;
		}
		navi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
		// Initializes the iFlytek speech utility. It is reached only when both coordinates parsed,
		// since the catch returns first.
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fetches the AMapNavi singleton instead of using navi, so the listener is removed even
		// when planRoute never ran and navi is still null.
		AMapNavi.getInstance(getApplicationContext()).removeAMapNaviListener(this);
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle call forwarded to it, as done here and in onPause,
		// onSaveInstanceState and onDestroy.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		DrvingBean.DataBean bean = findMarkerBean(marker.getTitle());
		if (bean != null) {
			markerDialog = new MarkerInfoDialog(this, R.style.roadmapdialogreport, bean);
			markerDialog.show();
		}
		return true;
	}

	/**
	 * Linear search comparing each bean id case-insensitively with the marker title; returns null
	 * when none matches.
	 */
	private DrvingBean.DataBean findMarkerBean(String title) {
		DrvingBean.DataBean nav = null;
		for (int i = 0; i < markers.size(); i++) {
			nav = markers.get(i);
			if (nav.getId().equalsIgnoreCase(title)) {
				return nav;
			}
		}
		return null;
	}

	/**
	 * Popup for one exam site that shows its name and address, hides the kg and call views, and
	 * plans a route to the site when the navigate row is tapped.
	 */
	public class MarkerInfoDialog extends Dialog {
		private LinearLayout naviLayout;
		private RelativeLayout callLayout, leftCallLayout;
		private TextView nameView, siteView, kgView;
		private DrvingBean.DataBean bean;

		public MarkerInfoDialog(Context context, int theme, DrvingBean.DataBean bean) {
			super(context, theme);
			this.bean = bean;
			initViews();
		}

		private void initViews() {
			setContentView(R.layout.map_dialog1);
			nameView = (TextView) findViewById(R.id.tv_mapdia_name);
			siteView = (TextView) findViewById(R.id.tv_mapdia_site);
			kgView = (TextView) findViewById(R.id.tv_map_kg);
			callLayout = (RelativeLayout) findViewById(R.id.rl_map_call);
			leftCallLayout = (RelativeLayout) findViewById(R.id.rl_mapleft_call);
			naviLayout = (LinearLayout) findViewById(R.id.ll_map_daohang);

			kgView.setVisibility(View.GONE);
			callLayout.setVisibility(View.GONE);
			leftCallLayout.setVisibility(View.GONE);
			naviLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					planRoute(bean.getLatitude(), bean.getLongitude());
				}
			});
			nameView.setText(bean.getName());
			siteView.setText(bean.getAddress());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Any touch the dialog's views leave unhandled closes it before the default handling
			// runs.
			dismiss();
			return super.onTouchEvent(event);
		}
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
		// Each guidance string from navigation is spoken through the application-wide synthesizer,
		// with speechListener receiving its callbacks.
		CSCXYApplication.speechSynthesizer.startSpeaking(text, speechListener);
	}

	@Override
	public void onGetNavigationText(String text) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onArrivedWayPoint(int index) {

	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] infos) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {

	}

	@Override
	public void showCross(AMapNaviCross cross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] infos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onCalculateRouteSuccess(int[] routeIds) {
		// Starts navigation on the shared AMapNavi instance and closes any open site dialog. It
		// then opens DaoHang and finishes this screen so Back does not return to the map.
		navi.startNavi(1);
		if (markerDialog != null && markerDialog.isShowing()) {
			markerDialog.dismiss();
		}
		startActivity(new Intent(DrvingMap.this, DaoHang.class));
		finish();
	}

	@Override
	public void notifyParallelRoad(int type) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat stat) {
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
	}

	@Override
	public void onPlayRing(int type) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {

	}

	/**
	 * 语音合成监听回调接口
	 */
	private SynthesizerListener speechListener = new SynthesizerListener(){
		@Override
		public void onCompleted(SpeechError error){

		}

		@Override
		public void onBufferProgress(int progress, int beginPos, int endPos,
									 String info) {
		}


		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakProgress(int progress, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

}
