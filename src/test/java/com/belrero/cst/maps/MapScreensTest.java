package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.maps.model.MarkerOptions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.DaoHang;
import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.R;
import com.belrero.cst.RoadMapActivity;
import com.belrero.cst.SimpleNaviActivity;
import com.belrero.cst.SimpleNaviRouteActivity;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.stub.StubServer;

import java.util.List;

/** The road map's layers, a place on the general map, and a route to navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class MapScreensTest {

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
    public void aWalkIsRoutedBeforeItsNavigationStarts() throws Exception {
        LocationConstants.latitude = 28.1962;
        LocationConstants.longitude = 112.9852;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleNaviRouteActivity.class)
                .putExtra("latitude", "28.2105").putExtra("longitude", "112.9849");
        final SimpleNaviRouteActivity screen = Robolectric.buildActivity(SimpleNaviRouteActivity.class, intent).setup().get();
        screen.findViewById(R.id.ll_mode_guide_start).performClick();
        assertEquals("请先进行相对应的路径规划，再进行导航", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.imagebtn_roadsearch_tab_walk).performClick();
        Screens.waitUntil(() -> (Boolean) ReportScreensTest.field(screen, "routeCalculated"));
        screen.findViewById(R.id.ll_mode_guide_start).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleNaviActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isemulator", true));
    }

    @Test
    public void cancellingTheNavigationClosesItsScreen() {
        DaoHang screen = Robolectric.setupActivity(DaoHang.class);
        screen.onNaviCancel();
        assertTrue(screen.isFinishing());
    }
}
