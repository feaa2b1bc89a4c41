/*
 * Shows a map of team locations passed in through the launching intent, lets the user open a
 * detail dialog for each marker, and can plan a driving route to a chosen point before handing
 * over to the DaoHang screen. Data enters in showMarkers from the intent extras: each DataBean
 * becomes a marker titled with the bean's id, and onMarkerClick uses that id to find the bean
 * again for MapInfoDialog. When the extras carry no list but do carry lat and lon strings, a route
 * is planned at once instead. planDriveRoute registers this activity as the AMapNavi listener;
 * onCalculateRouteSuccess starts navigation, opens DaoHang and finishes, while onGetNavigationText
 * reads guidance aloud.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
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
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own marker click and navigation listener, so most AMapNaviListener callbacks
 * below are empty; only route success and spoken guidance text are acted on.
 */
public class TPGrouMap extends BaseActivity implements AMap.OnMarkerClickListener,AMapNaviListener{
    MapView mapView=null;
    AMap aMap;
    Button locationButton;
    MyLocationStyle myLocationStyle;
    /**
     * Starts as an empty list, so with no extras nothing is drawn and finBean searches nothing;
     * showMarkers replaces it with the intent's list, which can be null when the extras lack
     * "mList".
     */
    private List<TPfBean.DataBean> beans=new ArrayList<>();
    AMapNavi aMapNavi;
    /**
     * Each planDriveRoute call clears and refills the start and end lists, so each holds one point
     * per request.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    /**
     * Nothing here adds to wayPoints, so routes are requested straight from start to end.
     */
    private List<NaviLatLng> wayPoints = new ArrayList<>();
    public AMapLocationClientOption locationOption = null;
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    /**
     * Raw strings from the "lat" and "lon" extras; they are used only when no list arrives.
     */
    private String longitude,latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_map_compensate); // 填充主体视图
        mapView=findViewById(R.id.map);
        locationButton=findViewById(R.id.btn_location);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        aMap = mapView.getMap();
        aMap.setTrafficEnabled(true);//显示实时路况图层，aMap是地图控制器对象。
        // Later camera moves only change the centre, so this zoom of 12 stays in effect.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnMarkerClickListener(this);
        showMarkers();
        locationButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Each tap builds a new style; the accuracy circle is made invisible because
                    // alpha 0 in Color.argb gives a transparent stroke and fill, and location
                    // updates are asked for every 2000 ms.
                    myLocationStyle=new MyLocationStyle();
                    myLocationStyle.interval(2000);
                    myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
                    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
                    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                    aMap.setMyLocationStyle(myLocationStyle);
                    aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
                }
            });
    }

    //在地图上标出各大队位置；没有列表时按传入坐标规划驾车路线
    private void showMarkers() {
        setTitle("大队分布地图");
        Bundle extras = getIntent().getExtras();
        LatLng latLng = null;
        // Without extras, beans stays the empty list and both coordinates stay null, so neither
        // markers nor a route appear.
        if (extras!=null){
            beans= (List<TPfBean.DataBean>) extras.getSerializable("mList");
            latitude=extras.getString("lat");
            longitude=extras.getString("lon");
        }
        // A null list here means the extras had no "mList" entry, which selects the route-only
        // branch.
        if (beans!=null){
            for (int i=0;i<beans.size();i++){
                TPfBean.DataBean dataBean = beans.get(i);
                double lon = NumberUtil.parseDoubleSafe(dataBean.getLongitude());
                double lat = NumberUtil.parseDoubleSafe(dataBean.getLatitude());
                LatLng ll = new LatLng(lat, lon);
                // Anchor 0.5, 0.5 centres the icon on the point, and the title carries the bean id
                // that onMarkerClick later looks up.
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_map_team))
                        .position(ll).title(dataBean.getId()));
                // The centre is fixed to the first bean; with three beans the camera is moved to
                // bean 0 three times.
                if (i==0){
                    latLng=ll;
                }
                if (latLng!=null)
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//中心点
            }
        }else {
            // Both coordinates must be present; latitude is passed first to match planDriveRoute's
            // parameter order.
            if (longitude!=null&&latitude!=null){
               planDriveRoute(latitude,longitude);
            }
        }
    }

    /**
     * The start point comes from LocationConstants and the end point from the given strings. If
     * parsing throws, a toast says so and no route is requested. The lists are emptied first, so
     * each call routes to its own end point.
     */
    private void planDriveRoute(String lat, String lon) {
        // The navi object comes from the application context and this activity is added as a
        // listener on every call; onDestroy removes it again.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        startPoints.clear();
        endPoints.clear();
        int strategy=0;
        try {
            // Double.parseDouble throws on a null or non-numeric string, which sends control to
            // the catch block and skips the route request.
            NaviLatLng endLatlng = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            NaviLatLng startLatlng=new NaviLatLng(LocationConstants.latitude, LocationConstants.longitude);
            startPoints.add(startLatlng);
            endPoints.add(endLatlng);
            // Only the first flag passed to strategyConvert is true; the returned int is the
            // strategy handed to calculateDriveRoute.
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("路线计算失败,检查参数情况");
            return;
        }
        // The result arrives later through onCalculateRouteSuccess or onCalculateRouteFailure, not
        // as a return value.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the shared navi instance so it stops calling back into this destroyed
        // activity.
        AMapNavi.getInstance(getApplicationContext()).removeAMapNaviListener(this);
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker title is the bean id set in showMarkers, so the lookup links a marker back to
        // its data.
        TPfBean.DataBean bean= finBean(marker.getTitle());
        if (bean!=null){
            infoDialog=new MapInfoDialog(this,R.style.roadmapdialogreport,bean);
            infoDialog.show();
        }
        // Returning true consumes the click, so AMap's default marker handling does not run, even
        // when no bean matched.
        return true;
    }

    /**
     * Linear search that compares ids ignoring case and returns the first match, or null when none
     * matches; for example, title "a1" matches id "A1".
     */
    private TPfBean.DataBean finBean(String title) {
       TPfBean.DataBean bean=null;
        for (int i=0;i<beans.size();i++){
             bean=beans.get(i);
             if (bean.getId().equalsIgnoreCase(title)){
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
        //播报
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
        //开始导航
        aMapNavi.startNavi(1);
        // The info dialog is dismissed before finish so it is not left attached to the closing
        // activity's window.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        startActivity(new Intent(this, DaoHang.class));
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

    Dialog bottomDialog;
    /**
     * Expects at least two numbers and shows only the first two; "111/222/333" offers 111 and 222.
     */
    private void showCallSheet(final String[] phones) {
       bottomDialog = new Dialog(this, R.style.BottomDialog);
        @SuppressLint("InflateParams") LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        Button btn_one= (Button) contentView.findViewById(R.id.btn_choose_img);
        Button  btn_two= (Button) contentView.findViewById(R.id.btn_open_camera);
        btn_one.setText(phones[0]);
        btn_two.setText(phones[1]);
        // A sheet button opens a confirmation dialog and closes the sheet at once; the call is
        // only placed when the user confirms.
        btn_one.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                CommonDialog commonDialog=new CommonDialog(TPGrouMap.this,"您确定拨打: "+phones[0]);
                commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.getDialog().dismiss();
                        //拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phones[0]));
                        startActivity(intent);
                    }
                });
                bottomDialog.dismiss();
            }
        });
        btn_two.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                CommonDialog commonDialog=new CommonDialog(TPGrouMap.this,"您确定拨打: "+phones[1]);
                commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.getDialog().dismiss();
                        //拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phones[1]));
                        startActivity(intent);
                    }
                });
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        Window dialogWindow = bottomDialog.getWindow();
        // The sheet sits at the bottom and spans the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels ;
        // measure(0, 0) uses an unspecified measure spec, so the measured height is the content's
        // natural height, which then becomes the window height.
        contentView.measure(0, 0);
        lp.height = contentView.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    /**
     * Handed to startSpeaking in onGetNavigationText; every callback is empty, so speech progress
     * and errors are not acted on.
     */
    private SynthesizerListener speechListener = new SynthesizerListener() {
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        public void onCompleted(SpeechError error) {
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        public void onSpeakBegin() {
        }

        public void onSpeakPaused() {
        }

        public void onSpeakProgress(int progress, int beginPos, int endPos) {
        }

        public void onSpeakResumed() {
        }

    };

    MapInfoDialog infoDialog;
    /**
     * Non-static inner class, so its click handlers can call the activity's startActivity,
     * showCallSheet and planDriveRoute.
     */
    public class MapInfoDialog extends Dialog {
        private RelativeLayout callRootLayout;
        private LinearLayout callLayout;
        private LinearLayout naviLayout;
        private TextView nameView,kmView, addressView, phoneView;
        private RelativeLayout leftCallLayout;
        private TPfBean.DataBean bean;

        public MapInfoDialog(Context context, int theme,TPfBean.DataBean bean) {
            super(context, theme);
            this.bean=bean;
            init();
        }

        private void init (){
            //布局设置
            setContentView(R.layout.map_dialog1);
            nameView = (TextView) findViewById(R.id.tv_mapdia_name);
            addressView = (TextView) findViewById(R.id.tv_mapdia_site);
            phoneView = (TextView) findViewById(R.id.tv_mapdia_call);
            kmView= (TextView) findViewById(R.id.tv_map_kg);
            callRootLayout= (RelativeLayout) findViewById(R.id.rl_map_call);
            callLayout = (LinearLayout) findViewById(R.id.ll_map_call);
            naviLayout = (LinearLayout) findViewById(R.id.ll_map_daohang);
            leftCallLayout = (RelativeLayout) findViewById(R.id.rl_mapleft_call);
            // The distance view is always hidden in this dialog.
            kmView.setVisibility(View.GONE);
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone field may hold several numbers separated by "/"; "123/456" splits
                    // into two and opens the choice sheet, while "123" goes straight to the
                    // confirmation dialog.
                    final String[] phones=bean.getPhone().split("/");
                    if (phones.length==1){
                        CommonDialog commonDialog=new CommonDialog(TPGrouMap.this,"您确定拨打: "+phones[0]);
                        commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.getDialog().dismiss();
                                //拨打电话
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phones[0]));
                                startActivity(intent);
                            }
                        });
                    }else {
                        showCallSheet(phones);
                    }
                }
            });
            naviLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Routes to this bean's stored coordinates; an unparsable value only shows
                   // planDriveRoute's toast, and a successful route dismisses this dialog and
                   // finishes the activity.
                   planDriveRoute(bean.getLatitude(),bean.getLongitude());
                }
            });
            if (bean.getRegion()!=null&&bean.getRegion()!=""&&!bean.getRegion().trim().equalsIgnoreCase("无")){
                nameView.setText(bean.getName());
            }else {
                nameView.setText(bean.getName());
            }
            addressView.setText(bean.getAddress());
            phoneView.setText(bean.getPhone());
            // The phone text and both call areas are hidden when the phone is null, empty or
            // exactly "无", and shown otherwise.
            if(bean.getPhone()!=null&&!bean.getPhone().equals("")){
                if(bean.getPhone().equals("无")){
                    phoneView.setVisibility(View.GONE);
                    leftCallLayout.setVisibility(View.GONE);
                    callRootLayout.setVisibility(View.GONE);
                }else{
                    phoneView.setVisibility(View.VISIBLE);
                    leftCallLayout.setVisibility(View.VISIBLE);
                    callRootLayout.setVisibility(View.VISIBLE);
                }
            }else{
                phoneView.setVisibility(View.GONE);
                leftCallLayout.setVisibility(View.GONE);
                callRootLayout.setVisibility(View.GONE);
            }
        }


        //在整个界面点击后dialog关闭
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Dialog.onTouchEvent only receives touches that no child view handled, including
            // touches outside the window, so the call and navigation areas keep working while any
            // other tap closes the dialog.
            dismiss();
            return super.onTouchEvent(event);
        }
    }
}
