/*
 * Shows the sites from a passed list as markers on an AMap map with traffic enabled, lets the user
 * call or route to a site from a popup, and hands off to navigation once a route is found. Intent
 * extras choose the mode: a "mList" list draws markers, while its absence together with "lat" and
 * "lon" routes straight to that point. Marker taps find the bean by the marker title, which holds
 * the bean id, and open a PoiDialog whose navigate row calls startRoute. Route calculation runs
 * asynchronously on the shared AMapNavi instance, and onCalculateRouteSuccess then starts
 * navigation, opens DaoHang and finishes this screen.
 */
package com.belrero.cst;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class TrafficMap extends BaseActivity implements AMap.OnMarkerClickListener, AMapNaviListener {

    MapView mapView = null;
    AMap aMap;
    MyLocationStyle myLocationStyle;
    Button locationButton;
    /**
     * Starts empty, so with no extras at all nothing is drawn and no route is requested; it
     * becomes null when extras exist without "mList", which is what selects route mode.
     * findBeanById scans it for marker clicks.
     */
    private List<TPfBean.DataBean> dataList = new ArrayList<>();
    /**
     * startPoints and endPoints are cleared and refilled by each startRoute call, so a request
     * holds exactly one start and one end.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<>();
    protected final List<NaviLatLng> endPoints = new ArrayList<>();
    /**
     * Passed to route calculation; nothing in this class adds to it, so routes have no
     * intermediate stops.
     */
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    public AMapLocationClientOption locationOption = null;
    AMapNavi aMapNavi;
    /**
     * Destination coordinates as strings from the extras, used only when no marker list arrives.
     */
    private String lat, lon;
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_map_compensate);
        mapView = (MapView) findViewById(R.id.map);
        locationButton = (Button) findViewById(R.id.btn_location);
        // MapView must get onCreate with the saved state before getMap is used; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest of the lifecycle the same way.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(true);
        // Zoom is set once here; the later changeLatLng calls move only the centre, so this zoom
        // level stays.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnMarkerClickListener(this);

        loadMapData();

        //手动开始定位
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new style is built on every click: LOCATION_TYPE_LOCATE locates once and moves
                // the view to the fix, 2000 is the interval in milliseconds, and the alpha-0
                // colours make the accuracy circle invisible.
                myLocationStyle = new MyLocationStyle();
                myLocationStyle.interval(2000);
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));  //设置圆形的边框颜色
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0)); //设置圆形的填充颜色
                aMap.setMyLocationStyle(myLocationStyle);
                // Enabled after the style is set so the first fix already uses it.
                aMap.setMyLocationEnabled(true);
            }
        });
    }

    private void loadMapData() {
        setTitle("处罚停车场地图");// 标题设置

        //接收传递过来的交通数据
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns null when the key is absent, which sends control to the
            // route branch below.
            dataList = (List<TPfBean.DataBean>) bundle.getSerializable("mList");
            lat = bundle.getString("lat");
            lon = bundle.getString("lon");
        }
        if (dataList != null) {
            LatLng latLng = null;
            for (int i = 0; i < dataList.size(); i++) {
                TPfBean.DataBean bean = dataList.get(i);
                // These locals shadow the lat and lon fields, so the fields read by the else
                // branch are untouched by the loop.
                double lon = NumberUtil.parseDoubleSafe(bean.getLongitude());
                double lat = NumberUtil.parseDoubleSafe(bean.getLatitude());
                LatLng point = new LatLng(lat, lon);
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park))
                        .position(point).title(bean.getId()));

                // latLng is only set at index 0 and re-applied on every pass, so the camera ends
                // centred on the first site; with three beans it moves three times, each time to
                // the first position.
                if (i == 0) {
                    latLng = point;
                }
                if (latLng != null)
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }

        } else {
            // Route mode needs both strings; with either missing the screen just shows the empty
            // map.
            if (lon != null && lat != null) {
                startRoute(lat, lon);
            }
        }
    }

    /**
     * Requests a driving route from the stored current position to the given point; lat and lon
     * arrive as strings and are parsed here, with failures reported by toast.
     */
    private void startRoute(String lat, String lon) {
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registers this activity on the shared navigation instance so route results and guidance
        // text come back through the listener methods below.
        aMapNavi.addAMapNaviListener(this);
        startPoints.clear();
        endPoints.clear();
        int strategy = 0;
        try {
            // NaviLatLng takes latitude first. A non-numeric string throws NumberFormatException
            // and a null one NullPointerException, both caught below.
            NaviLatLng end_point = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            // The start is the position held in the static LocationConstants fields, not a fresh
            // fix.
            NaviLatLng start_point = new NaviLatLng(LocationConstants.latitude, LocationConstants.longitude);
            startPoints.add(start_point);
            endPoints.add(end_point);

            // Only the first strategy flag is set; the others are cleared.
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("路线计算失败,检查参数情况");
            // Returning here keeps calculateDriveRoute from running with the just-cleared point
            // lists.
            return;
        }
        // The result arrives later through onCalculateRouteSuccess or onCalculateRouteFailure; the
        // latter does nothing, so a failed route leaves the screen unchanged.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
        // Initializes the speech library that onGetNavigationText relies on to speak guidance.
        SpeechUtility.createUtility(TrafficMap.this, "appid=YOUR_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The navigation instance is shared, so the listener is removed to stop callbacks reaching
        // this destroyed activity.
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
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        TPfBean.DataBean item = findBeanById(marker.getTitle());
        if (item != null) {
            poiDialog = new PoiDialog(this, R.style.roadmapdialogreport, item);
            poiDialog.show();
        }
        // Returning true marks the click as handled, so the map's default marker handling is
        // skipped, even when no bean matched.
        return true;
    }

    /**
     * Linear, case-insensitive scan; the first match wins and null means no bean has that id.
     */
    private TPfBean.DataBean findBeanById(String id) {
        TPfBean.DataBean item = null;
        for (int i = 0; i < dataList.size(); i++) {
            TPfBean.DataBean bean = dataList.get(i);
            if (bean.getId().equalsIgnoreCase(id)) {
                item = bean;
                break;
            }
        }
        return item;
    }

    /**
     * Inner class so its handlers can reach the activity's startRoute, showCallDialog and
     * startActivity. Shows a site's name, address and phone with call and navigate rows.
     */
    public class PoiDialog extends Dialog {
        private TextView nameView, addressView, phoneView, kgView;
        private TPfBean.DataBean bean;
        private RelativeLayout brokenToCall, leftTocall;
        private LinearLayout callLayout, naviLayout;

        public PoiDialog(Context context, int theme, TPfBean.DataBean bean) {
            super(context, theme);
            this.bean = bean;
            initViews();
        }

        private void initViews() {
            this.setContentView(R.layout.map_dialog1);
            nameView = (TextView) findViewById(R.id.tv_mapdia_name);
            addressView = (TextView) findViewById(R.id.tv_mapdia_site);
            phoneView = (TextView) findViewById(R.id.tv_mapdia_call);
            kgView = (TextView) findViewById(R.id.tv_map_kg);
            brokenToCall = (RelativeLayout) findViewById(R.id.rl_map_call);
            callLayout = (LinearLayout) findViewById(R.id.ll_map_call);
            naviLayout = (LinearLayout) findViewById(R.id.ll_map_daohang);
            leftTocall = (RelativeLayout) findViewById(R.id.rl_mapleft_call);

            kgView.setVisibility(View.GONE);    //Gone控件不可见也不占位置

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Multiple numbers are separated by "/": "a" gives one entry and a direct
                    // confirm dialog, while "a/b" gives two and opens the chooser.
                    final String[] phones = bean.getPhone().split("/");
                    if (phones.length == 1) {
                        final CommonDialog dialog = new CommonDialog(TrafficMap.this, "您确定拨打: " + phones[0]);
                        dialog.showTwoButtonDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.getDialog().dismiss();
                                // ACTION_CALL dials immediately without the dialer screen, which
                                // needs the CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + phones[0]);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        });
                    } else {
                        showCallDialog(phones);
                    }
                }
            });
            naviLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Latitude comes first, matching startRoute's parameter order.
                    startRoute(bean.getLatitude(), bean.getLongitude());
                }
            });

            if (bean.getRegion() != null && bean.getRegion() != "" && !bean.getRegion().trim().equalsIgnoreCase("无")) {
                nameView.setText(bean.getName());
            } else {
                nameView.setText(bean.getName());
            }
            addressView.setText(bean.getAddress());
            phoneView.setText(bean.getPhone());
            // The call rows show only for a real number; an empty value or "无" hides them, so the
            // call handler is never reachable without a number.
            if (bean.getPhone() != null && !bean.getPhone().equals("") && !bean.getPhone().equals("无")) {
                phoneView.setVisibility(View.VISIBLE);
                leftTocall.setVisibility(View.VISIBLE);
                brokenToCall.setVisibility(View.VISIBLE);
            } else {

                phoneView.setVisibility(View.GONE);
                leftTocall.setVisibility(View.GONE);
                brokenToCall.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any touch that reaches the dialog itself, rather than being consumed by one of its
            // views, closes it.
            this.dismiss();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Holds the most recently opened popup so onCalculateRouteSuccess can close it before leaving.
     */
    PoiDialog poiDialog;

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

        // Guidance text is spoken through the application-wide synthesizer; only this two-argument
        // variant speaks, the one-argument one ignores its text.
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
        // Navigation is started on the shared instance before DaoHang opens, and finish() removes
        // this screen from the back stack.
        aMapNavi.startNavi(1);
        if (poiDialog != null && poiDialog.isShowing()) {
            poiDialog.dismiss();
        }

        Intent intent = new Intent(TrafficMap.this, DaoHang.class);
        startActivity(intent);
        finish();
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

    /**
     * Passed to every startSpeaking call; each callback is empty, so speech progress and errors
     * are ignored.
     */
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
        public void onBufferProgress(int i, int i1, int i2, String s) {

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
    };

    /**
     * Bottom sheet for choosing between numbers; it needs at least two entries and labels its two
     * buttons with phones[0] and phones[1] only.
     */
    private void showCallDialog(final String[] phones) {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_choose_img);
        Button btn_exit = (Button) contentView.findViewById(R.id.btn_open_camera);
        btn_ok.setText(phones[0]);
        btn_exit.setText(phones[1]);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog2 = new CommonDialog(TrafficMap.this, "您确定拨打: " + phones[0]);
                dialog2.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.getDialog().dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phones[0]);
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                // The chooser closes as soon as the confirm dialog opens, so the confirmation
                // continues on its own.
                callDialog.dismiss();
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CommonDialog dialog2 = new CommonDialog(TrafficMap.this, "您确定拨打: " + phones[1]);
                dialog2.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.getDialog().dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phones[1]);
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                callDialog.dismiss();
            }

        });

        (contentView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
            }
        });
        // Stored before show(), so the button handlers, which can only fire after showing, dismiss
        // this dialog through the field.
        callDialog = dialog;
        //将布局设置给Dialog
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom with zero offsets and the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        DisplayMetrics dm = TrafficMap.this.getResources().getDisplayMetrics();
        lp.width = dm.widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so the height becomes the
        // content's natural height.
        contentView.measure(0, 0);
        lp.height = contentView.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * The open phone chooser, read by its own button handlers to close it.
     */
    Dialog callDialog;
}
