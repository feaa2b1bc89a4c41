/*
 * Shows the compensation points from an incoming list as map markers, or, when only a destination
 * coordinate arrives, asks the navigation singleton for a driving route from the stored current
 * location to it. The activity itself listens for marker clicks and navigation events: a tapped
 * marker's title is looked up in compensateList to open a MarkerInfoDialog, whose buttons lead to
 * call confirmations or back into planRoute. A successful route calculation starts navigation,
 * opens DaoHang and finishes this screen, while guidance text is read aloud through the
 * application's speech synthesizer. The MapView depends on the create, resume, pause, save and
 * destroy calls forwarded from the activity's matching lifecycle overrides.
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
import com.belrero.cst.bean.CompensateListBean;
import com.belrero.cst.common.BaseActivityCopy4;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces directly, so the same instance is registered with the map
 * and with the navigation singleton; most navigation callbacks below are left empty.
 */
public class FastCompensateMap extends BaseActivityCopy4 implements
        AMap.OnMarkerClickListener, AMapNaviListener {
    MapView mapView = null;
    AMap aMap;
    /**
     * Replaced in initViews by the list from the extras, which is null when the bundle holds no
     * "mList"; it keeps this empty list only when there are no extras at all.
     */
    private List<CompensateListBean.DataBean> compensateList = new ArrayList<>();
    Dialog callDialog;
    /**
     * Destination coordinates from the "lat" and "lon" extras, used only when no list was passed.
     */
    private String longitude;
    private String latitude;
    /**
     * Latest dialog opened from a marker, kept so onCalculateRouteSuccess can dismiss it before
     * this activity finishes.
     */
    MarkerInfoDialog markerDialog;
    /**
     * Assigned only in planRoute; navigation callbacks arrive only after planRoute has registered
     * this listener, so onCalculateRouteSuccess sees it set.
     */
    AMapNavi aMapNavi;
    /**
     * 起点列表
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<>();
    /**
     * 终点列表
     */
    protected final List<NaviLatLng> endPoints = new ArrayList<>();
    /**
     * 途径点
     */
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    /**
     * 规划路线
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();
    Button locationButton;
    MyLocationStyle myLocationStyle;
    public AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.activity_map_compensate);
        mapView = (MapView) findViewById(R.id.map);
        locationButton = (Button) findViewById(R.id.btn_location);
        // mapView.onCreate has to run before getMap and before any marker or camera change, and
        // receives the saved state so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnMarkerClickListener(this);
        // Runs after aMap is ready because it adds markers or starts route planning right away.
        initViews();

        locationButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each click builds a fresh style and enables the location layer again, so
                // repeated clicks just replace the style.
                myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
                //定位间隔，单位为毫秒
                myLocationStyle.interval(2000);
                myLocationStyle.myLocationType(1);
//设置定位蓝点的Style
                myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色

                aMap.setMyLocationStyle(myLocationStyle);
//显示定位蓝点
                aMap.setMyLocationEnabled(true);
            }
        });
    }

    /**
     * Chooses between two modes from the extras: list mode adds one marker per entry, route mode
     * plans a drive to the given point.
     */
    private void initViews() {
        setTitleText("快处快赔地图");
        setRightButton("  ", R.drawable.iv_map_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast of the serialized list, such as the one FastCompensateMapList puts
            // under the same key.
            compensateList = (List<CompensateListBean.DataBean>) bundle.getSerializable("mList");
            latitude = bundle.getString("lat");
            longitude = bundle.getString("lon");
        }
        // Any non-null list, even an empty one, selects list mode; with no extras at all the empty
        // initial list stays, so no markers are added and no route is requested.
        if (compensateList != null) {
            LatLng latLng = null;
            for (int i = 0; i < compensateList.size(); i++) {
                CompensateListBean.DataBean compensate = compensateList.get(i);
                double lon = NumberUtil.parseDoubleSafe(compensate.getLongitude());
                double lat = NumberUtil.parseDoubleSafe(compensate.getLatitude());
                LatLng markerPosition = new LatLng(lat, lon);
                // The entry's id is stored as the marker title, the key onMarkerClick uses to find
                // the entry again.
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pay))
                        .position(markerPosition)
                        .title(compensate.getId()));
                // latLng is fixed to the first entry's position, so each pass re-centres the
                // camera on that same point; with entries at A, B and C the view ends centred on
                // A.
                if (i == 0) {
                    latLng = markerPosition;
                }
                if (latLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
            }
        }else if (longitude != null && latitude != null) {
            // Route mode: lat and lon are the destination; the start point is taken from
            // LocationConstants.
            planRoute(latitude, longitude);
        }
    }

    /**
     * Registers this activity with the navigation singleton, rebuilds one start and one end point,
     * and sends a driving-route request whose result comes back later through
     * onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    private void planRoute(String lat, String lon) {
        int strategy = 0;
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        // Clearing both lists keeps every request to a single start and end, even when planRoute
        // runs again from a marker dialog.
        startPoints.clear();
        endPoints.clear();
        // A null or non-numeric lat or lon throws before the end point is added. No route request
        // is sent in that case.
        try {
            // startlat and startlon become the end point, while startPoint2, built from the stored
            // current location, becomes the start.
            double startlat = Double.parseDouble(lat);
            double startlon = Double.parseDouble(lon);
            NaviLatLng startPoint = new NaviLatLng(startlat, startlon);
            NaviLatLng startPoint2 = new NaviLatLng(LocationConstants.latitude, LocationConstants.longitude);
            startPoints.add(startPoint2);
            endPoints.add(startPoint);

            // Only the first of the five strategy flags is true; this call sits inside the try, so
            // if it throws, the request is skipped as well.
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(FastCompensateMap.this, "路线计算失败,检查参数情况", Toast.LENGTH_SHORT).show();
            return;
        }
        // wayPoints never receives entries here, so the route goes straight from start to end.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);

        SpeechUtility.createUtility(FastCompensateMap.this, "appid=" + "YOUR_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed through a new getInstance call rather than aMapNavi, which is
        // still null when planRoute never ran.
        AMapNavi.getInstance(getApplicationContext()).removeAMapNaviListener(this);
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Lets the map store its own state in the same bundle that onCreate later hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The right title button simply closes the map and returns to the screen that started it.
     */
    @Override
    protected void onRightClick(View v) {
        finish();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        CompensateListBean.DataBean bean = findCompensateById(marker.getTitle());
        if (bean != null) {
            markerDialog = new MarkerInfoDialog(
                    FastCompensateMap.this, R.style.roadmapdialogreport, bean);
            markerDialog.show();
        }
        return true;
    }

    /**
     * Linear, case-insensitive scan returning the first entry whose id matches, or null when none
     * does; each entry's id has to be non-null for equalsIgnoreCase to be called on it.
     */
    private CompensateListBean.DataBean findCompensateById(final String id) {
        for (int i = 0; i < compensateList.size(); i++) {
            CompensateListBean.DataBean tmp = compensateList.get(i);
            if (tmp.getId().equalsIgnoreCase(id))
                return tmp;
        }
        return null;
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Guidance text from the navigation engine is spoken by the application-wide synthesizer;
        // the type argument is ignored.
        CSCXYApplication.speechSynthesizer.startSpeaking(text,
                speechListener);

    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean status) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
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

    /**
     * Starts navigation, closes an open marker dialog so it does not outlive the activity, then
     * opens DaoHang; finish also leads to onDestroy, which detaches this listener from the
     * singleton.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {// 算路成功
        // 开始导航
        aMapNavi.startNavi(1);
        if (markerDialog != null && markerDialog.isShowing()) {
            markerDialog.dismiss();
        }
        startActivity(new Intent(FastCompensateMap.this, DaoHang.class));
        finish();
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void onPlayRing(int ringType) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    /**
     * All callbacks are empty, so speech progress, completion and errors are ignored.
     */
    private SynthesizerListener speechListener = new SynthesizerListener() {

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onCompleted(SpeechError error) {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }
    };

    /**
     * Non-static inner class, so its handlers can call the activity's planRoute, showCallDialog
     * and startActivity; the whole view is filled in the constructor from one entry.
     */
    public class MarkerInfoDialog extends Dialog {
        private TextView nameView, siteView, phoneView, distanceView;
        private RelativeLayout callLayout;
        private LinearLayout callContainer, naviLayout;

        private CompensateListBean.DataBean bean;

        public MarkerInfoDialog(Context context, int theme, CompensateListBean.DataBean comp) {
            super(context, theme);
            bean = comp;
            initViews();
        }

        private void initViews() {
            setContentView(R.layout.map_dialog1);
            nameView = (TextView) findViewById(R.id.tv_mapdia_name);
            siteView = (TextView) findViewById(R.id.tv_mapdia_site);
            phoneView = (TextView) findViewById(R.id.tv_mapdia_call);
            distanceView = (TextView) findViewById(R.id.tv_map_kg);
            callLayout = (RelativeLayout) findViewById(R.id.rl_map_call);
            callContainer = (LinearLayout) findViewById(R.id.ll_map_call);
            naviLayout = (LinearLayout) findViewById(R.id.ll_map_daohang);

            distanceView.setText("距您" + bean.getDistance());
            callContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The phone value may hold several numbers separated by commas: exactly one
                    // goes straight to a confirm dialog, more go to showCallDialog, which offers
                    // the first two; "a,b,c" offers a and b.
                    String[] phones = bean.getPhone().split(",");
                    if (phones.length == 1) {
                        final String[] finalphone = phones;
                        final CommonDialog dialog = new CommonDialog(
                                FastCompensateMap.this, "您确定拨打: " + phones[0]);
                        dialog.showTwoButtonDialog(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The confirm dialog closes before ACTION_CALL starts, which dials
                                // immediately and needs the CALL_PHONE permission.
                                dialog.getDialog().dismiss();
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + finalphone[0]));
                                startActivity(intent);
                            }
                        });
                    } else {
                        showCallDialog(phones);
                    }
                }
            });
            //快处快赔一键导航
            naviLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Plans a route to this entry's coordinates; if it succeeds,
                    // onCalculateRouteSuccess dismisses this dialog and leaves the screen.
                    planRoute(bean.getLatitude(), bean.getLongitude());
                }
            });
            if (bean.getRegion() != null && bean.getRegion() != ""
                    && !bean.getRegion().trim().equalsIgnoreCase("无")) {
                nameView.setText(bean.getName());
            } else {
                nameView.setText(bean.getName());
            }

            siteView.setText(bean.getAddress());
            phoneView.setText(bean.getPhone());
            // When the phone matches either checked value, both the call row and the number are
            // hidden; otherwise both are shown.
            if (bean.getPhone().equals("") || bean.getPhone().equals("无")) {
                callLayout.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
            } else {
                callLayout.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dismiss();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Bottom sheet with one button per number plus cancel; it reads phones[0] and phones[1], so it
     * needs at least two entries, as the multi-number branch provides.
     */
    private void showCallDialog(final String[] phones) {
        callDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_dialog, null);
        Button contactsButton = (Button) root.findViewById(R.id.btn_choose_img);
        Button phoneButton = (Button) root.findViewById(R.id.btn_open_camera);
        contactsButton.setText(phones[0]);
        phoneButton.setText(phones[1]);

        contactsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(
                        FastCompensateMap.this, "您确定拨打: " + phones[0]);
                dialog.showTwoButtonDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phones[0]));
                        startActivity(intent);
                    }
                });
                // The sheet closes as soon as the confirm dialog appears; the call starts only
                // when that dialog is confirmed.
                callDialog.dismiss();
            }
        });
        phoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(
                        FastCompensateMap.this, "您确定拨打: " + phones[1]);
                dialog.showTwoButtonDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phones[1]));
                        startActivity(intent);
                    }
                });
                callDialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismiss();
                    }
                });
        callDialog.setContentView(root);
        Window dialogWindow = callDialog.getWindow();
        // Pinned to the bottom at full screen width; measuring the unattached root with 0 specs
        // (unspecified mode) gives its wrap-content height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        callDialog.show();
    }
}
