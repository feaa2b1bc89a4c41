package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.belrero.cst.AppTest;
import com.belrero.cst.CompensateLookActivity;
import com.belrero.cst.DaoHang;
import com.belrero.cst.FastCompensateActivity;
import com.belrero.cst.FastCompensateMap;
import com.belrero.cst.FastCompensateMapList;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.bean.CompensateListBean;
import com.belrero.stub.Start;
import com.belrero.stub.StubServer;

import java.util.List;

/** Quick settlement: the hub from the home tab, and the settlement points near the user on a list and a map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettlementScreensTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHubShowsItsHeadlineAndNewsCalls122AndOpensTheTips() throws Exception {
        MainFingerActivity main = Screens.mainScreen();
        main.findViewById(R.id.ll_compensate).performClick();
        FastCompensateActivity hub = Robolectric.buildActivity(FastCompensateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView news = (ListView) hub.findViewById(R.id.lvShow);
        Screens.waitUntil(() -> news.getAdapter().getCount() == 2);
        assertEquals("什么是快处快赔", text(news.getAdapter().getView(0, null, news), R.id.tvTitle));
        assertEquals("轻微事故，先拍照后撤离", text(hub.findViewById(R.id.upview2), R.id.tv_upview));

        hub.findViewById(R.id.ll_btnBaseRight).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("您确定拨打: 122", text(call.findViewById(R.id.tvTitle).getRootView(), R.id.tvTitle));
        call.findViewById(R.id.btnLeft).performClick();
        assertEquals("tel:122", shadowOf(hub).getNextStartedActivity().getDataString());

        hub.findViewById(R.id.rl_3).performClick();
        assertEquals(CompensateLookActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePointsComeNearestFirstAreMappedAndOneIsNavigatedTo() throws Exception {
        Screens.deviceAt(28.1962, 112.9852);
        FastCompensateActivity hub = Robolectric.setupActivity(FastCompensateActivity.class);
        hub.findViewById(R.id.rl_2).performClick();
        FastCompensateMapList list = Robolectric.buildActivity(FastCompensateMapList.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.news_list);
        Screens.waitUntil(() -> rows.getAdapter().getCount() == 10);
        View nearest = rows.getAdapter().getView(0, null, rows);
        assertEquals("芙蓉区快处快赔服务点", text(nearest, R.id.tv_map_com_head));
        assertEquals("378m", text(nearest, R.id.tv_map_com_m));

        list.findViewById(R.id.btnBaseRight).performClick();
        FastCompensateMap map = Robolectric.buildActivity(FastCompensateMap.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        String first = ((CompensateListBean.DataBean) ((List<?>) ReportScreensTest.field(list, "compensateList")).get(0)).getId();
        Start.tapMarker((MapView) map.findViewById(R.id.map), first);
        Dialog point = ShadowDialog.getLatestDialog();
        assertEquals("距您378m", text(point.findViewById(R.id.tv_map_kg).getRootView(), R.id.tv_map_kg));

        nearest.findViewById(R.id.ll_map_daohang).performClick();
        Intent toPoint = shadowOf(list).getNextStartedActivity();
        final FastCompensateMap routing = Robolectric.buildActivity(FastCompensateMap.class, toPoint).setup().get();
        Screens.waitUntil(routing::isFinishing);
        assertEquals(DaoHang.class.getName(), shadowOf(routing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(toPoint.hasExtra("lat"));
    }
}
