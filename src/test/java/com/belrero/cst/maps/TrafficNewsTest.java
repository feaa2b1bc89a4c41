package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.cst.CompensateLookActivity;
import com.belrero.cst.EventDetailActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.cst.TrafficInfoActivity1;
import com.belrero.cst.TrafficNewsActivity;
import com.belrero.stub.StubServer;

import java.util.List;

/** Traffic messages with their pictures and details, a news item's text, and the quick-settlement tips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class TrafficNewsTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void aMessagePictureOpensItsDetailWithThePicture() throws Exception {
        final TrafficInfoActivity1 screen = Robolectric.setupActivity(TrafficInfoActivity1.class);
        Screens.waitUntil(() -> !((List<?>) ReportScreensTest.field(screen, "messages")).isEmpty());

        ListView list = (ListView) screen.findViewById(R.id.prlvbase1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgPic).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(StubServer.setting("api.base") + "image/message/MS1.png", detail.getStringExtra("imgPic"));

        EventDetailActivity shown = Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get();
        assertEquals("限行通知", ((TextView) shown.findViewById(R.id.tvtitle)).getText().toString());
    }

    @Test
    public void aNewsItemShowsItsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficNewsActivity.class).putExtra("newsid", "N1");
        TrafficNewsActivity screen = Robolectric.buildActivity(TrafficNewsActivity.class, intent).setup().get();
        final WebView page = (WebView) screen.findViewById(R.id.webtrafficnews);
        Screens.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("酒驾醉驾夜查"));
    }

    @Test
    public void theQuickSettlementTipsShow() throws Exception {
        CompensateLookActivity screen = Robolectric.setupActivity(CompensateLookActivity.class);
        final ListView tips = (ListView) screen.findViewById(R.id.lvRoad);
        Screens.waitUntil(() -> tips.getAdapter().getCount() == 2);
        assertEquals("轻微事故，先拍照后撤离", tips.getAdapter().getItem(0));
    }
}
