package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MarkerOptions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.belrero.cst.AppTest;
import com.belrero.cst.BaoLiaoActivity;
import com.belrero.cst.BusinessNetActivity;
import com.belrero.cst.CCTVActivity;
import com.belrero.cst.DMVMap;
import com.belrero.cst.DaoHang;
import com.belrero.cst.DrvingMap;
import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.HospitalMap;
import com.belrero.cst.R;
import com.belrero.cst.RoadBrokeActivity;
import com.belrero.cst.RoadMapActivity;
import com.belrero.cst.SimpleNaviActivity;
import com.belrero.cst.SimpleNaviRouteActivity;
import com.belrero.cst.TPGrouMap;
import com.belrero.cst.TrafficInfoActivity1;
import com.belrero.cst.TrafficMap;
import com.belrero.cst.TripEasyActivity;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.dialog.QuickPayPointDialog;
import com.belrero.cst.dialog.RoadDialog;
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.cst.model.Vms;
import com.belrero.stub.Start;
import com.belrero.stub.StubServer;

import java.util.List;

/** The trip hub, the road map's layers, the service points' maps, a place on the general map, and routes to navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapScreensTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHospitalLayerShowsHospitalsAndTheExamLayerExamVenues() throws Exception {
        final RoadMapActivity screen = Robolectric.setupActivity(RoadMapActivity.class);
        screen.findViewById(R.id.btnMenu).performClick();
        ((ToggleButton) ReportScreensTest.field(screen, "hospitalToggle")).performClick();
        Screens.waitUntil(() -> ReportScreensTest.field(screen, "hospitalPointList") != null);
        List<QuickPayPoint> hospitals = (List<QuickPayPoint>) ReportScreensTest.field(screen, "hospitalPointList");
        assertEquals("湘雅医院体检中心", hospitals.get(0).getName());

        ((ToggleButton) ReportScreensTest.field(screen, "examToggle")).performClick();
        Screens.waitUntil(() -> ReportScreensTest.field(screen, "examPointList") != null);
        assertEquals("长沙第一驾考考场", ((List<QuickPayPoint>) ReportScreensTest.field(screen, "examPointList")).get(0).getName());
    }

    @Test
    public void aPayPointWithoutAPhoneShowsNoPhoneRow() {
        RoadMapActivity screen = Robolectric.setupActivity(RoadMapActivity.class);
        QuickPayPoint point = new QuickPayPoint();
        point.setName("芙蓉区快处快赔服务点");
        QuickPayPointDialog dialog = new QuickPayPointDialog(screen, R.style.roadmapdialogreport, point);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_mapdia_call).getVisibility());
    }

    @Test
    public void aLayerPickedWhileAnotherLoadsIsTheOnlyOneChecked() throws Exception {
        final RoadMapActivity screen = Robolectric.setupActivity(RoadMapActivity.class);
        screen.findViewById(R.id.btnMenu).performClick();
        ToggleButton hospital = (ToggleButton) ReportScreensTest.field(screen, "hospitalToggle");
        ToggleButton exam = (ToggleButton) ReportScreensTest.field(screen, "examToggle");
        hospital.performClick();
        exam.performClick();
        Screens.waitUntil(() -> ReportScreensTest.field(screen, "examPointList") != null);
        assertFalse(hospital.isChecked());
        assertTrue(exam.isChecked());
    }

    @Test
    public void thePlaceIsMarkedWithItsNameAddressAndPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenalMapActivity.class)
                .putExtra("maker", "M005").putExtra("lat", "28.214").putExtra("lon", "112.982")
                .putExtra("name", "湘雅医院体检中心").putExtra("address", "湘雅路87号").putExtra("phone", "0731-84327000");
        GenalMapActivity screen = Robolectric.buildActivity(GenalMapActivity.class, intent).setup().get();
        MarkerOptions marker = (MarkerOptions) ReportScreensTest.field(screen, "markerOptions");
        assertEquals("湘雅医院体检中心", marker.getTitle());
        View window = screen.getInfoContents(null);
        assertEquals("湘雅医院体检中心\n湘雅路87号\n0731-84327000", ((TextView) window.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRoadMapGoesToTheUserAndATappedCameraShowsItsSnapshot() throws Exception {
        final RoadMapActivity screen = Screens.locatedAt(28.1962, 112.9852);
        assertEquals(112.9852, LocationConstants.longitude, 0);
        screen.findViewById(R.id.btnMenu).performClick();
        ((ToggleButton) ReportScreensTest.field(screen, "cctvToggle")).performClick();
        Screens.waitUntil(() -> ReportScreensTest.field(screen, "cctvVmsList") != null);
        Vms camera = ((List<Vms>) ReportScreensTest.field(screen, "cctvVmsList")).get(0);
        Start.tapMarker((MapView) screen.findViewById(R.id.mapView), camera.getPoiid());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDriveIsRoutedFromTheUserBeforeItsNavigationStarts() throws Exception {
        Screens.deviceAt(28.1962, 112.9852);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleNaviRouteActivity.class)
                .putExtra("latitude", "28.2105").putExtra("longitude", "112.9849");
        final SimpleNaviRouteActivity screen = Robolectric.buildActivity(SimpleNaviRouteActivity.class, intent).setup().get();
        Screens.waitUntil(() -> (Boolean) ReportScreensTest.field(screen, "routeCalculated"));
        screen.findViewById(R.id.ll_mode_guide_start).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleNaviActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isemulator", true));
    }

    @Test
    public void aDriveRouteArrivingAfterTheWalkTabIsChosenStartsNoWalk() throws Exception {
        Screens.deviceAt(28.1962, 112.9852);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleNaviRouteActivity.class)
                .putExtra("latitude", "28.2105").putExtra("longitude", "112.9849");
        final SimpleNaviRouteActivity screen = Robolectric.buildActivity(SimpleNaviRouteActivity.class, intent).setup().get();
        Screens.waitUntil(() -> (Boolean) ReportScreensTest.field(screen, "routeCalculated"));
        screen.findViewById(R.id.imagebtn_roadsearch_tab_driving).performClick();
        screen.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        screen.findViewById(R.id.ll_mode_guide_start).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancellingTheNavigationClosesItsScreen() {
        DaoHang screen = Robolectric.setupActivity(DaoHang.class);
        screen.onNaviCancel();
        assertTrue(screen.isFinishing());
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theTripHubShowsWeatherAndOilUnderATranslucentStatusBarAndOpensItsScreens() throws Exception {
        final TripEasyActivity trip = Robolectric.setupActivity(TripEasyActivity.class);
        final View shown = trip.getWindow().getDecorView();
        Screens.waitUntil(() -> "多云".equals(text(shown, R.id.tv_weather)) && "7.58".equals(text(shown, R.id.tv_jiuqi)));
        assertEquals("31 ~ 24℃", text(shown, R.id.tv_degree));
        assertEquals("较适宜洗车", text(shown, R.id.tv_notice));
        assertTrue((trip.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

        int[] tiles = {R.id.ll_road_map, R.id.ll_road_live, R.id.ll_baoliao, R.id.ll_roadBroke, R.id.ll_traffic_info, R.id.ll_banshiwangdian};
        Class<?>[] screens = {RoadMapActivity.class, CCTVActivity.class, BaoLiaoActivity.class, RoadBrokeActivity.class,
                TrafficInfoActivity1.class, BusinessNetActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            trip.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
        }
        trip.findViewById(R.id.bt_cancel).performClick();
        assertTrue(trip.isFinishing());
    }

    @Test
    public void eachOutletTabMapsItsPlacesAndANavigationSpeaksItsGuidance() throws Exception {
        Screens.deviceAt(28.1962, 112.9852);
        BusinessNetActivity outlets = Robolectric.setupActivity(BusinessNetActivity.class);
        List<Fragment> tabs = outlets.getSupportFragmentManager().getFragments();
        Class<?>[] maps = {TPGrouMap.class, TrafficMap.class, HospitalMap.class, DrvingMap.class, DMVMap.class};
        String[] nearest = {"交警一大队", "芙蓉区处罚停车场", "湘雅医院体检中心", "长沙第一驾考考场", "长沙市车管所"};
        for (int i = 0; i < maps.length; i++) {
            final ListView rows = (ListView) tabs.get(i).getView().findViewById(R.id.fg_list_tp);
            Screens.waitUntil(() -> rows.getAdapter().getCount() == 2);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_map_map).performClick();
            Intent map = shadowOf(outlets).getNextStartedActivity();
            assertEquals(maps[i].getName(), map.getComponent().getClassName());
            assertEquals(nearest[i], ReportScreensTest.field(((List<?>) map.getSerializableExtra("mList")).get(0), "name"));
            Robolectric.buildActivity(maps[i].asSubclass(android.app.Activity.class), map).setup();
        }

        ListView squads = (ListView) tabs.get(0).getView().findViewById(R.id.fg_list_tp);
        squads.getAdapter().getView(0, null, squads).findViewById(R.id.ll_map_daohang).performClick();
        final TPGrouMap routing = Robolectric.buildActivity(TPGrouMap.class, shadowOf(outlets).getNextStartedActivity()).setup().get();
        Screens.waitUntil(routing::isFinishing);
        Intent guidance = shadowOf(routing).getNextStartedActivity();
        assertEquals(DaoHang.class.getName(), guidance.getComponent().getClassName());
        Robolectric.buildActivity(DaoHang.class, guidance).setup();
        // The guidance goes to the synthesizer the application made at its start (the iFlytek stand-in).
        routing.onGetNavigationText(1, "前方路口右转");
    }
}
