package com.belrero.cst.news;

import static com.belrero.cst.news.NewsScreensTest.loggedIn;
import static com.belrero.cst.news.NewsScreensTest.signedUp;
import static com.belrero.cst.news.NewsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.AddChannelActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.MostServiceActivity_1;
import com.belrero.cst.NewMsgActivity;
import com.belrero.cst.R;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.rongyun.CustomizeMessage;
import com.belrero.cst.rongyun.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** The jobs that start on the main screen: the unread badge and the customised home buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MainScreenTest extends AppTest {

    private static int icon(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** N7: a message lights the message icon and the mine tab's dot until its conversation is opened. */
    @Test
    public void aMessageLightsTheBadgeUntilItsConversationIsOpened() throws Exception {
        signedUp("13900000071");
        CSCXYApplication.isLoggedIn = false; // as in a new process: nobody has logged in
        MainFingerActivity loggedOut = Robolectric.setupActivity(MainFingerActivity.class);
        loggedOut.findViewById(R.id.btnBaseRight).performClick();
        assertEquals("请您先登录用户才能使用！", ShadowToast.getTextOfLatestToast());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(loggedOut).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("13900000071");
        ((EditText) login.findViewById(R.id.etPwd)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainFingerActivity main = Robolectric.buildActivity(MainFingerActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        View message = main.findViewById(R.id.btnBaseRight);
        View dot = main.findViewById(R.id.iv_dian);
        RongIM.getInstance().deliver(Conversation.ConversationType.SYSTEM, "news-n7",
                new CustomizeMessage("{\"content\":\"您关注的路段发生交通事故\",\"extra\":\"1\"}".getBytes("UTF-8")));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.iv_message, icon(message));

        message.performClick();
        MainActivity conversations = Robolectric.buildActivity(MainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) ((ViewGroup) conversations.getSupportFragmentManager()
                .findFragmentById(R.id.rong_conversation_list).getView()).getChildAt(0);
        rows.performItemClick(null, 0, 0);
        assertEquals(NewMsgActivity.class.getName(),
                shadowOf(conversations).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals(R.drawable.iv_no_message, icon(message));
    }

    /** The first page of the home grid, as the pager shows it. */
    private static GridView homeGrid(MainFingerActivity main) {
        return (GridView) ((ViewPager) main.findViewById(R.id.home_viewPager)).getChildAt(0);
    }

    /** The names on the home grid's first page. */
    private static String homeButtons(MainFingerActivity main) {
        GridView grid = homeGrid(main);
        StringBuilder names = new StringBuilder();
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            names.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.proName)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** N8: 定制 asks for a login; the logged-in user adds a button, which the home grid shows on return. */
    @Test
    public void aButtonAddedUnderCustomiseIsShownOnTheHomeGrid() throws Exception {
        JSONObject user = signedUp("13900000081");
        ActivityController<MainFingerActivity> mainScreen = Robolectric.buildActivity(MainFingerActivity.class).setup();
        MainFingerActivity main = mainScreen.get();
        waitFor(() -> homeButtons(main).endsWith("我的公务 更多"));
        GridView grid = homeGrid(main);
        grid.getAdapter().getView(8, null, grid).performClick();
        mainScreen.pause();
        Intent more = shadowOf(main).getNextStartedActivity();
        ActivityController<MostServiceActivity_1> servicesScreen = Robolectric.buildActivity(MostServiceActivity_1.class, more).setup();
        MostServiceActivity_1 services = servicesScreen.get();
        services.findViewById(R.id.btnBaseRight).performClick();
        assertEquals("请您先登录用户才能使用！", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());

        loggedIn(user);
        servicesScreen.pause().resume();
        services.findViewById(R.id.btnBaseRight).performClick();
        AddChannelActivity customise = Robolectric.buildActivity(AddChannelActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        RecyclerView channels = (RecyclerView) customise.findViewById(R.id.id_tab_recycler_view);
        waitFor(() -> channels.getAdapter().getItemCount() == 12 && channels.findViewHolderForAdapterPosition(10) != null);
        View recommended = channels.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("违章须知", ((TextView) recommended.findViewById(R.id.id_channel_title)).getText().toString());
        recommended.findViewById(R.id.ll_item).performClick();
        customise.findViewById(R.id.btnBaseRight).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        servicesScreen.pause().stop().destroy();
        mainScreen.resume();
        waitFor(() -> homeButtons(main).endsWith("我的公务 违章须知 更多"));
    }
}
