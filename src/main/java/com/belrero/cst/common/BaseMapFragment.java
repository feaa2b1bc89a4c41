package com.belrero.cst.common;

import android.location.GpsStatus;
import android.os.Bundle;

import vallavia.cenmapsdk.android.engine.TileEventListener;
import vallavia.cenmapsdk.android.MapConfig;
import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.map.CNMKMapFragment;
import vallavia.cenmapsdk.android.map.CNMKMapView;
import vallavia.cenmapsdk.android.map.MyLocationOverlay;

import com.baidu.location.LocationClientOption;
import com.belrero.fragments.BaseFragment;

/**
 * Base for map screens. Subclasses override onGpsLocation and onBaiduLocation; both do nothing
 * here.
 */
public class BaseMapFragment extends BaseFragment
{

    CNMKMapView mapView = null;
    vallavia.cenmapsdk.android.location.LocationCallback gpsListener = null;
    MyLocationOverlay mapLayer = null;

    private com.baidu.location.LocationClient locationClient;

    private BaiduLocationListener baiduListener = new BaiduLocationListener();


    /**
     * Only the first method acts. A null result is ignored; otherwise stop() is called on
     * locationClient before the subclass hook runs.
     */
    private class BaiduLocationListener implements com.baidu.location.BDLocationListener
    {

        @Override
        public void onReceiveLocation(com.baidu.location.BDLocation arg0)
        {

            // 收到定位结果后停止定位
            if (arg0 != null)
            {
                locationClient.stop();

                onBaiduLocation(arg0);

            }

        }

        @Override
        public void onReceivePoi(com.baidu.location.BDLocation arg0)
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
            application.mapApi = vallavia.cenmapsdk.android.engine.MapSessionManager.getOrCreateInstance(getActivity().getApplication());
            application.mapApi.start(application.appKey, new TileEventListener()
            {
                @Override
                public void onTileRemoved(int status)
                {
                }

                @Override
                public void onTileAdded(int status)
                {
                }
            });
        }

        // activate() runs on every onCreate, whether or not mapApi was just created.
        application.mapApi.activate();

        gpsListener = new vallavia.cenmapsdk.android.location.LocationCallback()
        {

            @Override
            public void onLocation(vallavia.cenmapsdk.android.location.LocationData location)
            {

                if (location != null)
                {
                    // Both coordinates are multiplied by MapConfig.scale * 1E6 and cast to int, which
                    // truncates toward zero.
                    GeoPoint center = new GeoPoint((int)(location.getLatitude() * (MapConfig.scale * 1E6)), (int)(location.getLongitude() * (MapConfig.scale * 1E6)));
                    // The map is centred and listeners are registered before onGpsLocation sees
                    // the fix, so subclasses get an already centred map.
                    mapView.getController().setCenterIfIdle(center);
                    registerMapListeners();

                    onGpsLocation(location);
                }
            }

            @Override
            public void onGpsStatus(GpsStatus status)
            {

            }

        };

    }

    /** Takes the fragment's map view, readies it as the SDK's map fragment does, and puts the "my location" layer on it. */
    protected void initMapView(CNMKMapView view)
    {
        mapView = view;
        new MapViewSetup(view);
        mapLayer = new MyLocationOverlay(getActivity(), view);
        view.getOverlays().add(mapLayer);
    }

    /** The SDK readies a map view (its controller and drawing widget) through its map fragment: setMapView, then initialize. */
    private static class MapViewSetup extends CNMKMapFragment
    {
        MapViewSetup(CNMKMapView view)
        {
            setMapView(view);
            initialize();
        }
    }

    /** Starts the Baidu location client; its first fix reaches onBaiduLocation. */
    protected void startBaiduLocation()
    {
        if (locationClient == null)
        {
            locationClient = new com.baidu.location.LocationClient(getActivity().getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setAddrType("all");
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(baiduListener);
        }
        locationClient.start();
    }

    /**
     * 卫星定位
     */
    protected void onGpsLocation(vallavia.cenmapsdk.android.location.LocationData status)
    {

    }

    /**
     * 百度定位
     */
    protected void onBaiduLocation(com.baidu.location.BDLocation status)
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
            locationClient.start();
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Skipped when no location client has been set.
        if (locationClient != null)
        {
            locationClient.stop();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        registerMapListeners();
        mapLayer.disableLocation();

        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();

        application.mapApi.deactivate();
        if (locationClient != null)
        {
            locationClient.stop();
        }
    }

    /**
     * 注销地图所有要监听的事件
     */
    protected void unregisterMapListeners()
    {
        // Adds gpsListener, then enables mapLayer and activates mapApi. The application's mapApi
        // must already exist.
        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();

        application.mapApi.getLocationProvider().addListener(gpsListener);

        mapLayer.enableLocation();
        application.mapApi.activate();
    }

    /**
     * 注册地图所有要监听的事件
     */
    protected void registerMapListeners()
    {
        CSCXYApplication application = (CSCXYApplication)getActivity().getApplication();
        // Counterpart of the addListener call in unregisterMapListeners.
        application.mapApi.getLocationProvider().removeListener(gpsListener);
    }

}
