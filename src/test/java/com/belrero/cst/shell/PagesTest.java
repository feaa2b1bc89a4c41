package com.belrero.cst.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belrero.cst.shell.Screens.open;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrero.cst.AppTest;
import com.belrero.cst.GuideActivity;
import com.belrero.cst.GuideDetailActivity;
import com.belrero.cst.LifeShowActivity;
import com.belrero.cst.MainShowActivity;
import com.belrero.cst.MsgWebViewActivity;
import com.belrero.cst.R;
import com.belrero.cst.UserGuideActivity;
import com.belrero.cst.WebActivity;
import com.belrero.cst.WebActivity_2;
import com.belrero.stub.StubServer;

/** The web pages and the guides. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvBaseTitle)).getText().toString();
    }

    @Test
    public void eachWebScreenShowsThePageItIsGiven() throws Exception {
        String page = StubServer.setting("api.base") + "page/banner.html";

        assertEquals(page, loaded(open(WebActivity.class, new Intent().putExtra("result", page).putExtra("btname", "专题")), R.id.webview));
        assertEquals(page, loaded(open(WebActivity_2.class, new Intent().putExtra("result", page)), R.id.webview));
        MainShowActivity shown = open(MainShowActivity.class, new Intent().putExtra("url", page).putExtra("title", "关于我们"));
        assertEquals(page, loaded(shown, R.id.webtrafficnews));
        assertEquals("关于我们", title(shown));
        MsgWebViewActivity message = open(MsgWebViewActivity.class, new Intent().putExtra("url", page));
        assertEquals(page, loaded(message, R.id.webtrafficnews));
        assertEquals("消息详情", title(message));
        assertEquals("爱车秀", title(open(LifeShowActivity.class, new Intent())));

        UserGuideActivity guide = open(UserGuideActivity.class, new Intent());
        assertEquals("使用指南", title(guide));
        WebView asset = (WebView) ((android.view.ViewGroup) guide.findViewById(R.id.base_content)).getChildAt(0);
        assertEquals("file:///android_asset/index.html", shadowOf(asset).getLastLoadedUrl());
        InputStream index = guide.getAssets().open("index.html");
        assertTrue(new Scanner(index, "UTF-8").useDelimiter("\\A").next().contains("扫一扫"));
    }

    @Test
    public void theGuideOpensItsFirstRowWithEverySectionOpenAndAnnouncesTheOthers() {
        GuideActivity guide = open(GuideActivity.class, new Intent());
        guide.findViewById(R.id.secondLiner).performClick();
        assertEquals("功能即将上线，敬请期待。", ShadowToast.getTextOfLatestToast());

        guide.findViewById(R.id.firstLiner).performClick();
        GuideDetailActivity detail = open(GuideDetailActivity.class, shadowOf(guide).getNextStartedActivity());
        ExpandableListView sections = (ExpandableListView) detail.findViewById(R.id.expandlist);
        assertEquals(3, sections.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(sections.isGroupExpanded(i));
        }
    }
}
