package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.BaoLiaoActivity;
import com.belrero.cst.MapBaoLiaoActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.cst.RoadBrokeActivity;
import com.belrero.cst.common.LocationConstants;
import com.belrero.stub.MapsRoutes;
import com.belrero.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;

/** Road reports: one is sent with its kind, direction, text and position, then listed and mapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ReportScreensTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    static Object field(Object screen, String name) throws Exception {
        Class<?> type = screen.getClass();
        while (!java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))
                && type.getSuperclass() != null) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    @Test
    public void aReportNeedsItsKindAndIsStoredWithItsPositionWhichTheAppKeeps() throws Exception {
        AMapLocationClient.deliver(new AMapLocation(28.1961, 112.9771, "五一大道"));
        BaoLiaoActivity screen = Robolectric.setupActivity(BaoLiaoActivity.class);
        assertEquals(112.9771, LocationConstants.longitude, 0);

        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("请选择报料类型", ShadowToast.getTextOfLatestToast());

        GridView kinds = (GridView) screen.findViewById(R.id.GridView);
        kinds.performItemClick(null, 1, 1);
        screen.findViewById(R.id.ll_dong).performClick();
        ((EditText) screen.findViewById(R.id.etDes)).setText("东行车多");
        final int before = MapsRoutes.REPORTS.size();
        screen.findViewById(R.id.btnSend).performClick();
        // The screen stays until the server has the report, then opens the list of reports.
        assertFalse(screen.isFinishing());
        Screens.waitUntil(() -> MapsRoutes.REPORTS.size() == before + 1 && screen.isFinishing());
        assertEquals(RoadBrokeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JSONObject report = MapsRoutes.REPORTS.get(before);
        assertEquals("302", report.getString("eventsubtype"));
        assertEquals("0", report.getString("direction"));
        assertEquals("东行车多", report.getString("remark"));
        assertEquals("28.1961", report.getString("latitude"));
    }

    @Test
    public void theReportsAreListedNewestFirstAndMapped() throws Exception {
        final RoadBrokeActivity list = Robolectric.setupActivity(RoadBrokeActivity.class);
        Screens.waitUntil(() -> !((List<?>) field(list, "dataList")).isEmpty());
        assertEquals(String.valueOf(MapsRoutes.REPORTS.size()),
                ((com.belrero.cst.bean.RoadBrokeBean.DataBean) ((List<?>) field(list, "dataList")).get(0)).getReportid());

        final MapBaoLiaoActivity map = Robolectric.setupActivity(MapBaoLiaoActivity.class);
        Screens.waitUntil(() -> field(map, "reports") != null);
        assertTrue(((List<?>) field(map, "reports")).size() >= 2);
    }
}
