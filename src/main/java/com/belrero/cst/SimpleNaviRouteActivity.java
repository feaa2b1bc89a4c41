/*
 * Route-planning screen that takes its start point from LocationConstants and its end point from
 * the intent extras. It registers itself with the shared AMapNavi instance and shows a map whose
 * location layer is fed by an AMapLocationClient. Choosing the driving or walking tab clears
 * routeCalculated and requests a route; the success and failure callbacks then count down
 * pendingRoutes and set the flag. The guide buttons open SimpleNaviActivity in GPS or simulated
 * mode only when the computed route matches the chosen tab. onCreate selects driving, so a drive
 * route is requested as soon as the screen opens.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.LocationConstants;

import java.util.ArrayList;

public class SimpleNaviRouteActivity extends BaseActivity implements
		View.OnClickListener, LocationSource, AMapNaviListener {
	private Button routeButton, carEmulatorButton, carNaviButton,
			footRouteButton, footEmulatorButton, footNaviButton;
	private MapView mapView;
	private AMap aMap;
	private AMapNavi naviInstance;
	/**
	 * endPoint stays null when the intent carries no extras.
	 */
	private NaviLatLng startPoint, endPoint;
	private OnLocationChangedListener locationListener;
	private Button drivingTab, transitTab, walkTab;
	private ImageButton startPic, emulatorPic;
	private LinearLayout startLayout, emulatorLayout;

	/**
	 * The drive-route call takes lists, so each list holds the single point added in initMap.
	 */
	private ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();

	/**
	 * drivingMode records which kind of route was last requested; the guide checks compare it with
	 * the chosen tab.
	 */
	private boolean drivingMode = true;
	private boolean routeCalculated = false;
	// Number of started route requests whose callback has not arrived yet.
	private int pendingRoutes = 0;
	// 1 公交，2 驾车，3 步行
	private int travelMode = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initMap, which adds startPoint and endPoint to the point lists.
		initPoints();
		setBaseContentLayout(R.layout.activity_simple_route);
		initMap(savedInstanceState);
		selectDriving();
	}

	private void initPoints() {
		// The start point is the stored position in LocationConstants at creation time, not a live
		// location fix.
		startPoint = new NaviLatLng(LocationConstants.latitude,
				LocationConstants.longitude);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The defaults apply only when there is a bundle but the key is missing; non-numeric
			// text makes parseDouble throw NumberFormatException.
			String lat = bundle.getString("latitude", "28.24852");
			String lng = bundle.getString("longitude", "113.047601");
			endPoint = new NaviLatLng(Double.parseDouble(lat),
					Double.parseDouble(lng));
		}
	}

	private void initMap(Bundle savedInstanceState) {
		naviInstance = AMapNavi.getInstance(this);
		// Matched by removeAMapNaviListener in onDestroy.
		naviInstance.addAMapNaviListener(this);
		startPoints.add(startPoint);
		endPoints.add(endPoint);

		carNaviButton = (Button) findViewById(R.id.car_navi_navi);
		carEmulatorButton = (Button) findViewById(R.id.car_navi_emulator);
		routeButton = (Button) findViewById(R.id.car_navi_route);
		footRouteButton = (Button) findViewById(R.id.foot_navi_route);
		footEmulatorButton = (Button) findViewById(R.id.foot_navi_emulator);
		footNaviButton = (Button) findViewById(R.id.foot_navi_navi);
		startLayout = (LinearLayout) findViewById(R.id.ll_mode_guide_start);
		emulatorLayout = (LinearLayout) findViewById(R.id.ll_mode_guide_emulator);
		startLayout.setOnClickListener(SimpleNaviRouteActivity.this);
		emulatorLayout.setOnClickListener(SimpleNaviRouteActivity.this);
		carNaviButton.setOnClickListener(this);
		carEmulatorButton.setOnClickListener(this);
		routeButton.setOnClickListener(this);
		footRouteButton.setOnClickListener(this);
		footEmulatorButton.setOnClickListener(this);
		footNaviButton.setOnClickListener(this);
		transitTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_transit);
		transitTab.setOnClickListener(this);
		drivingTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_driving);
		drivingTab.setOnClickListener(this);
		walkTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_walk);
		walkTab.setOnClickListener(this);
		emulatorPic = (ImageButton) findViewById(R.id.mode_guide_emulator_pic);
		emulatorPic.setOnClickListener(this);
		startPic = (ImageButton) findViewById(R.id.mode_guide_start_pic);
		startPic.setOnClickListener(this);
		// 初始化地图
		mapView = (MapView) findViewById(R.id.simple_route_map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		setupMap();
	}

	/**
	 * 开始计算驾车路线
	 */
	private void resetRoute() {
		// As for walking: a started request reports later through the route callbacks.
		if (!naviInstance.calculateDriveRoute(startPoints, endPoints, null,
				naviInstance.strategyConvert(false, false, false, false, false))) {
			showToast("路线计算失败,检查参数情况");
		} else {
			// The count goes up only when AMapNavi accepts the request, because only an accepted
			// request later reaches a route callback that counts it down.
			pendingRoutes++;
		}
	}

	/**
	 * 开始计算步行路线
	 */
	private void calculateWalkRoute() {
		// Walking routes take the single start and end points rather than the lists.
		if (!naviInstance.calculateWalkRoute(startPoint, endPoint)) {
			showToast("路线计算失败,检查参数情况");
		} else {
			pendingRoutes++;
		}
	}

	private void showToast(String toast) {
		Toast.makeText(SimpleNaviRouteActivity.this, toast, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 模拟导航
	 */
	private void startEmulatorNavi(boolean isDrivingTab) {
		// && binds tighter than ||, so this passes when the driving tab matches a driving route,
		// or the walking tab matches a walking route, and that route is ready. For example,
		// isDrivingTab false with drivingMode true shows the toast.
		if (isDrivingTab && drivingMode && routeCalculated || !isDrivingTab
				&& !drivingMode && routeCalculated) {
			Intent intent = new Intent(SimpleNaviRouteActivity.this,
					SimpleNaviActivity.class);
			Bundle British = new Bundle();
			British.putBoolean("isemulator", true);
			// Index 3 makes SimpleNaviActivity's back key reorder this screen to the front instead
			// of only finishing.
			British.putInt("activityindex", 3);
			intent.putExtras(British);
			// Brings an existing SimpleNaviActivity forward instead of stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			showToast("请先进行相对应的路径规划，再进行导航");
		}
	}

	/**
	 * 真实导航
	 */
	private void startGpsNavi(boolean isDrivingTab) {
		// Same tab-and-route check as startEmulatorNavi; only the mode extra differs.
		if (isDrivingTab && drivingMode && routeCalculated || !isDrivingTab
				&& !drivingMode && routeCalculated) {
			Intent intent = new Intent(SimpleNaviRouteActivity.this,
					SimpleNaviActivity.class);
			Bundle British = new Bundle();
			British.putBoolean("isemulator", false);
			British.putInt("activityindex", 3);
			intent.putExtras(British);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			showToast("请先进行相对应的路径规划，再进行导航");
		}
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View view) {
		// Only the tabs and the two guide controls have cases here; every other click ends in the
		// default branch.
		switch (view.getId()) {
		case R.id.imagebtn_roadsearch_tab_transit:
			selectTransit();
			break;
		case R.id.imagebtn_roadsearch_tab_driving:
			selectDriving();
			break;
		case R.id.imagebtn_roadsearch_tab_walk:
			selectWalk();
			break;
		case R.id.ll_mode_guide_emulator:
			startEmulatorGuide();
			break;
		case R.id.mode_guide_emulator_pic:
			startEmulatorGuide();
			break;
		case R.id.ll_mode_guide_start:
			startGuide();
			break;
		case R.id.mode_guide_start_pic:
			startGuide();
			break;
		default:
			break;
		}
	}

	private void startGuide() {
		// travelMode 1 is transit, which has no navigation; 2 checks against a driving route and 3
		// against a walking one.
		switch (travelMode) {
		case 1:
			showShortToast("暂时不支持公交导航");
			break;
		case 2:
			startGpsNavi(true);
			break;
		case 3:
			startGpsNavi(false);
			break;
		default:
			break;
		}
	}

	private void startEmulatorGuide() {
		switch (travelMode) {
		case 1:
			showShortToast("暂时不支持公交导航");
			break;
		case 2:
			startEmulatorNavi(true);
			break;
		case 3:
			startEmulatorNavi(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		showToast("路径规划出错" + arg0);
		// Math.max keeps the count at zero or above even if more callbacks arrive than requests
		// were counted.
		pendingRoutes = Math.max(0, pendingRoutes - 1);
		routeCalculated = false;
	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onGetNavigationText(String arg0) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] arg0) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {

	}

	@Override
	public void showCross(AMapNaviCross arg0) {
	}

	@Override
	public void hideCross() {
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		// The flag is set only when the latest requested route has reported. selectDriving and
		// selectWalk clear it before a new route is requested.
		pendingRoutes = Math.max(0, pendingRoutes - 1);
		// For example, a drive request (count 1) followed by a walk request (count 2) leaves the
		// flag false after the first success (count 1). It becomes true only after the second
		// callback brings the count to 0.
		routeCalculated = pendingRoutes == 0;
	}

	@Override
	public void notifyParallelRoad(int arg0) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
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
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onStartNavi(int i) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while the screen is hidden; deactivate also clears
		// locationListener.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Undoes the listener registration made in initMap on the shared AMapNavi instance.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setupMap() {
		// Makes the map call activate and deactivate on this activity to start and stop its
		// location feed.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (locationListener != null && amapLocation != null) {
			// An error code of 0 marks a successful fix; other fixes are dropped and not passed to
			// the map.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		// Each activate builds a new client, and deactivate stops and destroys the current one.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位监听
		mLocationClient.setLocationListener(this);
		mLocationOption = new AMapLocationClientOption();
		// 设置为高精度定位模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位参数
		mLocationOption.setInterval(60000L);
		mLocationOption.setNeedAddress(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		locationListener = null;
		// The null check covers deactivate being called before any activate.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}

	private void selectTransit() {
		travelMode = 1;
		drivingTab.setBackgroundResource(R.drawable.mode_driving_off);
		transitTab.setBackgroundResource(R.drawable.mode_transit_on);
		walkTab.setBackgroundResource(R.drawable.mode_walk_off);
		// Transit only switches the tab and travelMode; it leaves routeCalculated and any pending
		// route request as they were.
		showShortToast("暂时不支持公交导航");

	}

	private void selectDriving() {
		travelMode = 2;
		drivingTab.setBackgroundResource(R.drawable.mode_driving_on);
		transitTab.setBackgroundResource(R.drawable.mode_transit_off);
		walkTab.setBackgroundResource(R.drawable.mode_walk_off);
		// The flag is cleared before the request, so the guide buttons refuse to start until the
		// new route's callback arrives.
		routeCalculated = false;
		drivingMode = true;
		resetRoute();

	}

	private void selectWalk() {
		travelMode = 3;
		drivingTab.setBackgroundResource(R.drawable.mode_driving_off);
		transitTab.setBackgroundResource(R.drawable.mode_transit_off);
		walkTab.setBackgroundResource(R.drawable.mode_walk_on);
		// The flag is cleared the same way for walking, and drivingMode false makes only the
		// walking tab pass the guide checks.
		routeCalculated = false;
		drivingMode = false;
		calculateWalkRoute();

	}
}
