package com.belrero.cst.common;

import android.location.GpsStatus;
import android.os.Bundle;

import vallavia.cenmapsdk.android.engine.l;
import vallavia.cenmapsdk.android.a_2;
import vallavia.cenmapsdk.android.c_2;
import vallavia.cenmapsdk.android.map.CNMKMapView;
import vallavia.cenmapsdk.android.map.j;

import com.belrero.fragments.BaseFragment;

/**
 * Base for map screens. Subclasses override onGpsLocation and onBaiduLocation; both do nothing
 * here.
 */
public class BaseMapFragment1 extends BaseFragment
{

    CNMKMapView mapView = null;
    vallavia.cenmapsdk.android.b.e gpsListener = null;
    j mapLayer = null;

    private com.baidu.location.d locationClient;

    private BaiduLocationListener baiduListener = new BaiduLocationListener();


    /**
     * Only the first method acts. A null result is ignored; otherwise e() is called on
     * locationClient before the subclass hook runs.
     */
    private class BaiduLocationListener implements com.baidu.location.b
    {

        @Override
        public void a(com.baidu.location.a arg0)
        {

            // 收到定位结果后停止定位
            if (arg0 != null)
            {
                locationClient.e();

                onBaiduLocation(arg0);

            }

        }

        @Override
        public void b(com.baidu.location.a arg0)
        {

        }

    }

    /**
     * 设置地图中心为经纬度
     */
    @Override
    public void onCreate(Bundle bundle)
    {

        super.onCreate(bundle);

        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();
        // mapApi is shared through the application object and is created here only while it is
        // still null. The callbacks given here ignore the status.
        if (application.mapApi == null)
        {
            application.mapApi = vallavia.cenmapsdk.android.a.a.a(getActivity().getApplication());
            application.mapApi.a(application.appKey, new l()
            {
                @Override
                public void b(int status)
                {
                }

                @Override
                public void a(int status)
                {
                }
            });
        }

        // l() runs on every onCreate, whether or not mapApi was just created.
        application.mapApi.l();

        gpsListener = new vallavia.cenmapsdk.android.b.e()
        {

            @Override
            public void a(vallavia.cenmapsdk.android.b.a location)
            {

                if (location != null)
                {
                    // Both coordinates are multiplied by a_2.a * 1E6 and cast to int, which
                    // truncates toward zero.
                    c_2 center = new c_2((int)(location.b() * (a_2.a * 1E6)), (int)(location.d() * (a_2.a * 1E6)));
                    // The map is centred and listeners are registered before onGpsLocation sees
                    // the fix, so subclasses get an already centred map.
                    mapView.getController().b(center);
                    registerMapListeners();

                    onGpsLocation(location);
                }
            }

            @Override
            public void a(GpsStatus status)
            {

            }

        };

    }

    /**
     * 卫星定位
     */
    protected void onGpsLocation(vallavia.cenmapsdk.android.b.a status)
    {

    }

    /**
     * 百度定位
     */
    protected void onBaiduLocation(com.baidu.location.a status)
    {

    }

    @Override
    public void onStart()
    {

        super.onStart();
        unregisterMapListeners();

        super.onResume();
        if (locationClient != null)
        {
            locationClient.d();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Skipped when no location client has been set.
        if (locationClient != null)
        {
            locationClient.e();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        registerMapListeners();
        mapLayer.a();

        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();

        application.mapApi.m();
        if (locationClient != null)
        {
            locationClient.e();
        }
    }

    /**
     * 注销地图所有要监听的事件
     */
    protected void unregisterMapListeners()
    {
        // Removes gpsListener, then calls c() on mapLayer and l() on mapApi. The application's
        // mapApi must already exist.
        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();

        application.mapApi.i().b(gpsListener);

        mapLayer.c();
        application.mapApi.l();
    }

    /**
     * 注册地图所有要监听的事件
     */
    protected void registerMapListeners()
    {
        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();
        // Counterpart of the b(gpsListener) call in unregisterMapListeners.
        application.mapApi.i().a(gpsListener);
    }

}
