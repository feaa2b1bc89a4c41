package com.belrero.cst.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.AppTest;
import com.belrero.cst.ComPensateNewsActivity;
import com.belrero.cst.HomeNewsListActivity;
import com.belrero.cst.NewMsgActivity;
import com.belrero.cst.NewsDetailsActivity;
import com.belrero.cst.NewsDetailsActivity1;
import com.belrero.cst.NewsPubilcActivity;
import com.belrero.cst.R;
import com.belrero.cst.SystemInfoActivity;
import com.belrero.cst.WebActivity;
import com.belrero.cst.WebNewsActivity;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.stub.AccountRoutes;
import com.belrero.stub.StubServer;

/** The news and message screens, each opened as the app opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class NewsScreensTest extends AppTest {

    private final String base = ApiClient.getSetting("api.base");

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** Runs the main thread until the condition holds (the screens' requests run on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Signs a new user up on the server stand-in, with the code it sent and the password "secret1". */
    static JSONObject signedUp(String phone) throws Exception {
        StubServer.start();
        CstApi api = new CstApi(RuntimeEnvironment.getApplication());
        api.sendVerificationCode(phone, "1");
        return api.registerUser(phone, "secret1", AccountRoutes.smsCode(phone, "1"), "").getJSONArray("data").getJSONObject(0);
    }

    /** Keeps a user of the server stand-in logged in, as the login screen stores it. */
    static void loggedIn(JSONObject user) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE).edit()
                .putString("cst_userInfoData", user.put("isLogin", "1").toString()).commit();
    }

    private static void logIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE).edit()
                .putString("cst_userInfoData", userId == null ? "" : "{\"userId\":\"" + userId + "\",\"isLogin\":\"1\"}")
                .commit();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The share button appears once the share link came, and hands that link to the share panel. */
    private static String sharedText(Activity screen) throws Exception {
        final View share = screen.findViewById(R.id.btnBaseRight);
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void policeNewsShowsATabPerClassWithItsFirstPageAndARowOpensItsArticle() throws Exception {
        NewsPubilcActivity screen = Robolectric.setupActivity(NewsPubilcActivity.class);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.PagerSlidingTab);
        waitFor(() -> tabs.getTabCount() == 3 && !screen.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("警务动态", tabs.getTabAt(0).getText().toString());
        assertEquals("通知公告", tabs.getTabAt(2).getText().toString());
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("1", first.getArguments().getString("classId"));
        ListView list = (ListView) first.getView().findViewById(R.id.news_list_1);
        waitFor(() -> list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("市公安局开展夏季治安打击整治行动", text(row, R.id.news_title));
        assertEquals("2017-06-28", text(row, R.id.news_time));

        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("newsid"));
    }

    @Test
    public void anArticleShowsItsPageAndSharesItsShortLink() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
                .putExtra("newsid", "1013").putExtra("newstitle", "机动车检验标志电子化全面推行");
        NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.news_wv);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(base + "news/article/1013.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(sharedText(screen).matches(".* " + base.replace(".", "\\.") + "s/\\w+"));

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("newsid", "9");
        Robolectric.buildActivity(NewsDetailsActivity.class, unknown).setup();
        waitFor(() -> "新闻不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void headlinesListTheirFirstPageAndOpenTheirPageWithAShareLink() throws Exception {
        HomeNewsListActivity screen = Robolectric.setupActivity(HomeNewsListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("警民携手共创平安社区", text(row, R.id.tv_news_title));
        row.findViewById(R.id.ll_news_item).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), opened.getComponent().getClassName());

        WebNewsActivity page = Robolectric.buildActivity(WebNewsActivity.class, opened).setup().get();
        assertEquals(base + "home/fetchHomeNewsDetail.do/1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(sharedText(page).contains(base + "s/"));
    }

    @Test
    public void drivingSafetyListsItsNewsAndOpensTheDetail() throws Exception {
        ComPensateNewsActivity screen = Robolectric.setupActivity(ComPensateNewsActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 5);
        View link = list.getAdapter().getView(3, null, list);
        assertEquals("疲劳驾驶的危害与预防", text(link, R.id.tv_news_title));
        link.findViewById(R.id.ll_news_item).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailsActivity1.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("Type"));

        NewsDetailsActivity1 page = Robolectric.buildActivity(NewsDetailsActivity1.class, opened).setup().get();
        assertEquals(base + "news/link/16.html", shadowOf((WebView) page.findViewById(R.id.news_wv)).getLastLoadedUrl());
        assertTrue(sharedText(page).contains(base + "s/"));
    }

    @Test
    public void myMessagesOpenOnlyTheirLinksEvenInARecycledRow() throws Exception {
        logIn("20001");
        NewMsgActivity screen = Robolectric.setupActivity(NewMsgActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("您关注的路段发生交通事故", text(row, R.id.tv_title));
        row.findViewById(R.id.ll_main).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(base + "news/link/4.html", opened.getStringExtra("result"));

        View recycled = list.getAdapter().getView(1, row, list);
        assertEquals("明日起部分路段临时交通管制", text(recycled, R.id.tv_title));
        recycled.findViewById(R.id.ll_main).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void myMessagesPulledAfterALogoutAskForALoginAndStopSpinning() throws Exception {
        logIn("20001");
        NewMsgActivity screen = Robolectric.setupActivity(NewMsgActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        logIn(null);
        RefreshLayout pull = (RefreshLayout) screen.findViewById(R.id.swipe_layout);
        pull.refresh();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请先登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void systemMessagesListNewestFirstAndAskForALogin() throws Exception {
        logIn("20002");
        SystemInfoActivity screen = Robolectric.setupActivity(SystemInfoActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新版本已发布", text(row, R.id.tv_title));
        assertEquals(View.GONE, row.findViewById(R.id.tv_info).getVisibility());
        assertEquals("系统维护通知", text(list.getAdapter().getView(1, null, list), R.id.tv_title));

        logIn(null);
        Robolectric.setupActivity(SystemInfoActivity.class);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        Robolectric.setupActivity(NewMsgActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请先登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
