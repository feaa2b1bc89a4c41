package com.belrero.cst.shell;

import static com.belrero.cst.shell.Screens.item;
import static com.belrero.cst.shell.Screens.next;
import static com.belrero.cst.shell.Screens.started;
import static com.belrero.cst.shell.Screens.text;
import static com.belrero.cst.shell.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cst.AppTest;
import com.belrero.cst.FastCompensateActivity;
import com.belrero.cst.HomeNewsListActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.MostServiceActivity_1;
import com.belrero.cst.NewsPubilcActivity;
import com.belrero.cst.PoliceServiceHomeActivity;
import com.belrero.cst.R;
import com.belrero.cst.RoadMapActivity;
import com.belrero.cst.TrafficfineActivity;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.WebActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.stub.StubServer;

/** The home page of the main screen and the page of all services. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    private static final String LOGIN_FIRST = "请您先登录用户才能使用！";

    @Before
    public void start() {
        StubServer.start();
    }

    @Test
    public void theHomeGridComesFromTheServerAndItsButtonsAskForALoginWhereTheCodeDoes() throws Exception {
        ActivityController<MainFingerActivity> controller = Robolectric.buildActivity(MainFingerActivity.class).setup();
        MainFingerActivity main = controller.get();
        View home = main.findViewById(R.id.home_viewPager);
        ViewGroup marquee = (ViewGroup) main.findViewById(R.id.upview1);
        waitFor(() -> item(home, "更多") != null && marquee.getChildCount() > 0);

        assertEquals("夏季高温，出行请注意车辆安全检查",
                ((TextView) marquee.getChildAt(0).findViewById(R.id.tv_upview)).getText().toString());
        marquee.getChildAt(0).performClick();
        assertEquals(HomeNewsListActivity.class.getName(), started());
        main.findViewById(R.id.ll_chufa).performClick();
        assertEquals(TrafficfineActivity.class.getName(), started());
        main.findViewById(R.id.ll_compensate).performClick();
        assertEquals(FastCompensateActivity.class.getName(), started());
        main.findViewById(R.id.ll_compensatemap).performClick();
        assertEquals(RoadMapActivity.class.getName(), started());

        item(home, "公安新闻").performClick();
        assertEquals(NewsPubilcActivity.class.getName(), started());
        item(home, "网上警务").performClick();
        assertEquals(UserLoginActivity.class.getName(), started());
        assertEquals(LOGIN_FIRST, ShadowToast.getTextOfLatestToast());

        Screens.loggedIn();
        controller.pause().resume();
        waitFor(() -> !CSCXYApplication.homeNeedsReload && item(home, "网上警务") != null);
        item(home, "网上警务").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent police = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoliceServiceHomeActivity.class.getName(), police.getComponent().getClassName());
        assertEquals("0", police.getStringExtra("loginFlag"));
    }

    @Test
    public void allServicesShowTheServersGroupsAndOpenAWebButtonsPage() throws Exception {
        MainFingerActivity main = Robolectric.buildActivity(MainFingerActivity.class).setup().get();
        View home = main.findViewById(R.id.home_viewPager);
        waitFor(() -> item(home, "更多") != null);
        item(home, "更多").performClick();
        MostServiceActivity_1 services = next(MostServiceActivity_1.class);
        ListView groups = (ListView) services.findViewById(R.id.listView);
        waitFor(() -> groups.getAdapter() != null);

        assertEquals(3, groups.getAdapter().getCount());
        assertEquals("服务", text(services, R.id.tvBaseTitle));
        assertEquals("资讯服务", ((TextView) groups.getAdapter().getView(2, null, groups).findViewById(R.id.tv_1)).getText().toString());
        item(groups, "违章须知").performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StubServer.setting("api.base") + "news/link/web26.html", page.getStringExtra("result"));
        assertEquals("违章须知", page.getStringExtra("btname"));
        item(groups, "居住证").performClick();
        assertEquals(UserLoginActivity.class.getName(), started());
        assertEquals(LOGIN_FIRST, ShadowToast.getTextOfLatestToast());
    }
}
