/*
 * Shows hospitals as markers on an AMap map and lets the user call one or drive to it with spoken
 * guidance. Either the hospital list or a single destination lat/lon arrives in the launching
 * Intent. loadMarkers then either places one marker per hospital, titled with its id, or plans a
 * route straight away. A marker click looks up the hospital by that id and opens
 * HospitalInfoDialog, whose buttons lead to a call confirmation or to planRoute. planRoute
 * registers this activity with the shared AMapNavi instance. A successful route calculation then
 * starts navigation, opens DaoHang and finishes this screen, and navigation text is spoken through
 * the application's synthesizer.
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
import android.widget.Toast;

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
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class HospitalMap extends BaseActivity implements AMap.OnMarkerClickListener,AMapNaviListener {
	
	MapView mapView = null;
	AMap map = null;
	private String lat,lon;

	/**
	 * Starts as an empty list rather than null, so with no Intent extras at all the marker loop
	 * runs zero times and no route is planned.
	 */
	private List<TPfBean.DataBean> hospitals = new ArrayList<TPfBean.DataBean>();
	/**
	 * Kept so onCalculateRouteSuccess can close the dialog that started navigation.
	 */
	HospitalInfoDialog infoDialog;
	/**
	 * The bottom sheet built by showCallDialog; its buttons close it through this field.
	 */
	Dialog dialog;

	MyLocationStyle locationStyle;
	Button locateButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentLayout(R.layout.activity_map_compensate);
		
		mapView = (MapView) findViewById(R.id.map);
		locateButton = (Button) findViewById(R.id.btn_location);

		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
		mapView.onCreate(savedInstanceState);
        
		map = mapView.getMap();

		// Traffic and zoom 12 are set before loadMarkers runs. The camera move in loadMarkers only
		// changes the centre, so this zoom is kept.
		map.setTrafficEnabled(true);
		map.moveCamera(CameraUpdateFactory.zoomTo(12));

		// Marker clicks come back to onMarkerClick, which resolves them by marker title.
		map.setOnMarkerClickListener(this);

		loadMarkers();

		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The style is rebuilt on each tap. It asks for location updates every 2000 ms and
				// makes the border and fill of the accuracy circle fully transparent.
				locationStyle=new MyLocationStyle();
				locationStyle.interval(2000);
				locationStyle.myLocationType(1);
				locationStyle.strokeColor(Color.argb(0,0,0,0));
				locationStyle.radiusFillColor(Color.argb(0,0,0,0));
				map.setMyLocationStyle(locationStyle);
				// The user's position is not shown until the first tap turns on the location
				// layer.
				map.setMyLocationEnabled(true);
			}
		});
		
	}

	private void loadMarkers() {
		setTitle("体检医院地图");
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// If extras exist but contain no "mList", this yields null, which sends control to the
			// route branch below.
			hospitals = (List<TPfBean.DataBean>) b.getSerializable("mList");
			lat = b.getString("lat");
			lon = b.getString("lon");
		}

		// A non-null list always takes this branch, and lat and lon are then ignored here.
		if (hospitals != null) {
			LatLng p = null;
			for (int i = 0; i < hospitals.size(); i++) {
				TPfBean.DataBean station = hospitals.get(i);
				double itemLon = NumberUtil.parseDoubleSafe(station.getLongitude());
				double itemLat = NumberUtil.parseDoubleSafe(station.getLatitude());
				LatLng point = new LatLng(itemLat, itemLon);

				// The marker title carries the hospital id, which is the key findHospital later
				// matches on.
				map.addMarker(
						new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_map_hospital)).position(point).title(station.getId()));
				if (i == 0) {
					p = point;
				}

				// From the first pass on, p holds the first hospital's point, so each pass
				// re-centres on that same point and the map ends centred on the first hospital.
				if (p != null) {
					map.moveCamera(CameraUpdateFactory.changeLatLng(p));
				}
			}
		} else if (lon != null && lat != null) {
			planRoute(lat,lon);
		}
	}


	/**
	 * Plans a route from LocationConstants.latitude/longitude to the given point. A lat or lon
	 * that fails to parse is caught below: a message is shown and no route is calculated.
	 */
	private void planRoute(String lat,String lon) {
		// Stays 0 only on the path that returns early. Otherwise it is replaced by the strategy
		// the SDK derives from the five flags.
		int DriverType = 0;
		// AMapNavi is a single shared instance. Adding this activity as a listener is what
		// delivers the route result to onCalculateRouteSuccess, and onDestroy removes it again.
		navi = AMapNavi.getInstance(getApplicationContext());
		navi.addAMapNaviListener(HospitalMap.this);
		// Both lists are cleared first, so repeated taps on the navigation button plan from one
		// start to one end instead of to a growing set of points.
		startPoints.clear();
		endPoints.clear();
		try {
			NaviLatLng e = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lon));
			// The start point is whatever LocationConstants holds at this moment, not the map's
			// own location layer.
			NaviLatLng start = new NaviLatLng(LocationConstants.latitude,LocationConstants.longitude);
			startPoints.add(start);
			endPoints.add(e);
			DriverType = navi.strategyConvert(true, false, false, false, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(HospitalMap.this, "医院坐标无效，无法导航", Toast.LENGTH_SHORT).show();
			return;
		}
		// wayPoints stays empty, so the route has no stops between start and end. The result
		// arrives later through the listener callbacks.
		navi.calculateDriveRoute(startPoints, endPoints, wayPoints, DriverType);
		SpeechUtility.createUtility(HospitalMap.this,
				"appid=YOUR_APP_ID");
	}

	/**
	 * These are instance fields, so Java initialises them before onCreate runs, even though they
	 * are declared below planRoute.
	 */
	protected final List<NaviLatLng> startPoints = new ArrayList();
	protected final List<NaviLatLng> endPoints = new ArrayList();
	private List<NaviLatLng> wayPoints = new ArrayList();
	AMapNavi navi;

	public AMapLocationClientOption locationOption = null;

	private SparseArray<RouteOverLay> routeOverlays = new SparseArray();
	/**
	 * destroy，释放地图资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed from the shared instance, which outlives this activity, so its
		// route and text callbacks stop reaching it.
		AMapNavi.getInstance(getApplicationContext()).removeAMapNaviListener(this);
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState
		// (outState)，实现地图生命周期管理
		mapView.onSaveInstanceState(outState);
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		TPfBean.DataBean station = findHospital(marker.getTitle());

		// A marker whose title matches no hospital opens nothing.
		if (station != null) {
			infoDialog = new HospitalInfoDialog(HospitalMap.this, R.style.roadmapdialogreport, station);
			infoDialog.show();
		}

		// Returning true marks the click as handled by this method.
		return true;
	}
	

	private TPfBean.DataBean findHospital(String id) {
		for (int i = 0; i < hospitals.size(); i++) {
			TPfBean.DataBean tmpStation = hospitals.get(i);

			// The match ignores case and the first one wins, so duplicate ids resolve to the
			// earlier hospital.
			if (tmpStation.getId().equalsIgnoreCase(id)) {
				return tmpStation;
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
	public void onStartNavi(int i) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

	}

	@Override
	public void onGetNavigationText(int i, String s) {
		// Each navigation text the SDK sends is spoken through the synthesizer held by the
		// application, and speechListener receives its events.
		CSCXYApplication.speechSynthesizer.startSpeaking(s, speechListener);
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
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onCalculateRouteSuccess(int[] ints) {
		// Navigation starts on the shared instance before this screen finishes, so DaoHang takes
		// over a session that is already running. The info dialog is closed before the activity
		// ends.
		navi.startNavi(1);
		if (infoDialog != null && infoDialog.isShowing()) {
			infoDialog.dismiss();
		}
		this.startActivity(new Intent(this, DaoHang.class));
		this.finish();
	}

	@Override
	public void notifyParallelRoad(int i) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

	}

	@Override
	public void onPlayRing(int i) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {

	}

	private SynthesizerListener speechListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int i, int i1, int i2) {

		}

		@Override
		public void onCompleted(SpeechError speechError) {

		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {

		}

		@Override
		public void onBufferProgress(int i, int i1, int i2, String s) {

		}
	};

	/**
	 * Only phones[0] and phones[1] get buttons, so for "a/b/c" the third number is not offered.
	 */
	private void showCallDialog(final String[] phones) {
		dialog = new Dialog(HospitalMap.this, R.style.BottomDialog);
		LinearLayout root = (LinearLayout) LayoutInflater.from(HospitalMap.this).inflate(
				R.layout.bottom_dialog, null);

		Button btnChoose = (Button) root.findViewById(R.id.btn_choose_img);
		Button btnTake = (Button) root.findViewById(R.id.btn_open_camera);
		btnChoose.setText(phones[0]);
		btnTake.setText(phones[1]);

		btnChoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Choosing a number does not dial at once: a confirmation dialog opens, and only
				// its confirm button fires the CALL intent.
				final CommonDialog callDialog = new CommonDialog(HospitalMap.this,"您确定拨打: "+phones[0]);
				callDialog.showTwoButtonDialog(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callDialog.getDialog().dismiss();
						Intent intent1 = new Intent("android.intent.action.CALL");
						intent1.setData(Uri.parse("tel:" + phones[0]));
						startActivity(intent1);
					}
				});

				// The sheet closes as soon as the confirmation appears, whether or not the call is
				// then confirmed.
				dialog.dismiss();
			}
		});

		btnTake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final CommonDialog callDialog = new CommonDialog(HospitalMap.this,"您确定拨打: "+phones[1]);
				callDialog.showTwoButtonDialog(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callDialog.getDialog().dismiss();
						Intent intent1 = new Intent("android.intent.action.CALL");
						intent1.setData(Uri.parse("tel:" + phones[1]));
						startActivity(intent1);
					}
				});
				dialog.dismiss();
			}
		});

		root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		// Pinned to the bottom edge and stretched to the full screen width below.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
		// Measuring with 0, which is MeasureSpec.UNSPECIFIED, lets root report its natural height,
		// and that height becomes the window height.
		root.measure(0, 0);
		lp.height = root.getMeasuredHeight();

		lp.alpha = 9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Popup for one hospital that shows its name, address and phone and offers calling or driving
	 * there. Views and handlers are built inside the constructor.
	 */
	public class HospitalInfoDialog extends Dialog {
		private TextView name, site, call, kg;
		private TPfBean.DataBean hospital;
		private RelativeLayout callContainer;
		private LinearLayout callLayout, navLayout;
		private RelativeLayout leftCallLayout;

		public HospitalInfoDialog(Context context, int theme, TPfBean.DataBean hospital) {
			super(context, theme);

			// Set before initViews, because its texts and click handlers all read this field.
			this.hospital = hospital;

			initViews();
		}

		private void initViews() {

			setContentView(R.layout.map_dialog1);

			name = (TextView) findViewById(R.id.tv_mapdia_name);
			site = (TextView) findViewById(R.id.tv_mapdia_site);
			call = (TextView) findViewById(R.id.tv_mapdia_call);
			kg = (TextView) findViewById(R.id.tv_map_kg);
			callContainer = (RelativeLayout) findViewById(R.id.rl_map_call);
			callLayout = (LinearLayout) findViewById(R.id.ll_map_call);
			navLayout = (LinearLayout) findViewById(R.id.ll_map_daohang);
			leftCallLayout=(RelativeLayout) findViewById(R.id.rl_mapleft_call);
			kg.setVisibility(View.GONE);
			callLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The phone text may hold several numbers separated by "/". "a" gives one
					// entry and goes straight to a confirmation, while "a/b" gives two entries and
					// opens showCallDialog.
					final String[] phones = hospital.getPhone().split("/");
					if (phones.length == 1) {
						final CommonDialog callDialog = new CommonDialog(HospitalMap.this,"您确定拨打: "+phones[0]);
						callDialog.showTwoButtonDialog(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								callDialog.getDialog().dismiss();
								Intent intent1 = new Intent("android.intent.action.CALL");
								intent1.setData(Uri.parse("tel:" + phones[0]));
								startActivity(intent1);
							}
						});
						return;
					} else {
						showCallDialog(phones);
					}
				}
			});
			navLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes latitude then longitude, the order planRoute's parameters take.
					planRoute(hospital.getLatitude(),hospital.getLongitude());
				}
			});
			if (hospital.getRegion() != null && hospital.getRegion() != ""
					&& !hospital.getRegion().trim().equalsIgnoreCase("无")) {
				name.setText(hospital.getName());
			} else {
				name.setText(hospital.getName());
			}

			site.setText(hospital.getAddress());
			call.setText(hospital.getPhone());

			// An empty phone or the text "无" hides the number and both call containers; any other
			// value shows them.
			if (hospital.getPhone().equals("") || hospital.getPhone().equals("无")) {
				call.setVisibility(View.GONE);
				callContainer.setVisibility(View.GONE);
				leftCallLayout.setVisibility(View.GONE);
			} else {
				call.setVisibility(View.VISIBLE);
				callContainer.setVisibility(View.VISIBLE);
				leftCallLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Dialog.onTouchEvent receives only touches that no child view handled, so tapping an
			// empty part of the dialog closes it.
			dismiss();
			return super.onTouchEvent(event);
		}

	}

}
