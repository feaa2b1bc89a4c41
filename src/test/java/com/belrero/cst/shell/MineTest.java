package com.belrero.cst.shell;

import static com.belrero.cst.shell.Screens.next;
import static com.belrero.cst.shell.Screens.started;
import static com.belrero.cst.shell.Screens.text;
import static com.belrero.cst.shell.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cst.AboutActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.FeedBackActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.SettingActivity;
import com.belrero.cst.UserGuideActivity;
import com.belrero.cst.UserShareActivity;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.common.AppConstants;
import com.belrero.stub.StubServer;
import com.belrero.stub.SystemRoutes;

/** The mine tab of the main screen and what it opens: settings, about, feedback and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {

    private MainFingerActivity main;

    @Before
    public void openTheMineTab() {
        StubServer.start();
    }

    private MainFingerActivity mine() {
        main = Robolectric.buildActivity(MainFingerActivity.class).setup().get();
        main.findViewById(R.id.main_tab_car).performClick();
        return main;
    }

    /** Taps the row near its start, as a finger does, through the layout that holds it. */
    private static void tapNearTheStart(View row) {
        ViewGroup rows = (ViewGroup) row.getParent();
        float x = row.getLeft() + row.getWidth() / 10f;
        float y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoggedInUserIsNamedAndLogsOutAfterConfirming() throws Exception {
        Screens.loggedIn();
        mine();
        assertEquals("张三", text(main, R.id.left_menu_name));
        tapNearTheStart(main.findViewById(R.id.left_menu_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", ((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString());
        confirm.findViewById(R.id.btnLeft).performClick();

        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
        assertEquals("点击登陆", text(main, R.id.left_menu_name));
        assertEquals("", main.getSharedPreferences(AppConstants.packageName, 0).getString("cst_userInfoData", null));
        main.findViewById(R.id.left_menu_pay).performClick();
        assertEquals("请您先登陆账户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsMeasureAndClearTheCacheCheckForUpdatesAndOpenTheGuideAndAbout() throws Exception {
        File cached = new File(mine().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        main.findViewById(R.id.left_menu_setting).performClick();
        SettingActivity settings = next(SettingActivity.class);
        assertEquals("3KB", text(settings, R.id.tvCacheSize));
        settings.findViewById(R.id.llClear).performClick();
        assertEquals("清理缓存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", text(settings, R.id.tvCacheSize));
        assertTrue(!cached.exists());

        settings.findViewById(R.id.llRefresh).performClick();
        waitFor(() -> "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.llGuide).performClick();
        assertEquals(UserGuideActivity.class.getName(), started());
        settings.findViewById(R.id.llAbout).performClick();
        assertEquals("1.0", text(next(AboutActivity.class), R.id.tvVision));
    }

    @Test
    public void feedbackIsCheckedThenStoredOnTheServer() throws Exception {
        mine().findViewById(R.id.left_menu_advice).performClick();
        FeedBackActivity feedback = next(FeedBackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.etFeedback);
        ((EditText) feedback.findViewById(R.id.etEmail)).setText("li@example.com");
        ((EditText) feedback.findViewById(R.id.etTele)).setText("13912345678");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请先填写建议再提交", content.getError().toString());

        content.setText("夜间地图请加深色模式");
        feedback.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "您的意见已提交，谢谢反馈!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = SystemRoutes.SUGGESTIONS.get(SystemRoutes.SUGGESTIONS.size() - 1);
        assertEquals("夜间地图请加深色模式", stored.getString("content"));
        assertEquals("13912345678", stored.getString("phone"));
        assertEquals("", content.getText().toString());
    }

    @Test
    public void sharingHandsTheTextAndTheDownloadPageToTheChooser() {
        mine().findViewById(R.id.left_menu_share).performClick();
        UserShareActivity share = next(UserShareActivity.class);
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(share.getString(R.string.share)));
        assertTrue(text.endsWith(ApiClient.getDownloadHtml()));
    }
}
