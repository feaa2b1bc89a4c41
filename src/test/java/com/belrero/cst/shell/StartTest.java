package com.belrero.cst.shell;

import static com.belrero.cst.shell.Screens.next;
import static com.belrero.cst.shell.Screens.text;
import static com.belrero.cst.shell.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belrero.cst.AppTest;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.StartUpActivity;
import com.belrero.cst.Whatsnew;
import com.belrero.cst.api.SystemApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.util.FileCache;
import com.belrero.db.PreferenceStore;
import com.belrero.stub.StubServer;
import com.belrero.util.CacheUtil;

/** From the launcher: the splash, the first-run guide, the main screen with its tabs and title bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StubServer.start();
    }

    private StartUpActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartUpActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(StartUpActivity.class, launcher).setup().get();
    }

    @Test
    public void theFirstRunShowsTheGuideThenTheMainScreenAndLaterRunsGoStraightThere() throws Exception {
        StartUpActivity splash = launch();
        waitFor(() -> CSCXYApplication.weather != null && new FileCache().exists("threesite")
                && !app.getSharedPreferences(AppConstants.packageName, 0).getString("startupurl", "").isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Whatsnew guide = next(Whatsnew.class);
        guide.findViewById(R.id.btnWhatsnewStart).performClick();
        next(MainFingerActivity.class);

        launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        next(MainFingerActivity.class);
    }

    @Test
    public void theMainScreenRegistersTheDeviceAndTitlesEachTabAndBackAsksBeforeLeaving() throws Exception {
        MainFingerActivity main = Robolectric.buildActivity(MainFingerActivity.class).setup().get();
        PreferenceStore store = new PreferenceStore(main);
        waitFor(() -> store.getString("DeviceUID") != null && MainFingerActivity.telephone != null
                && CSCXYApplication.weather != null);
        String serverId = new SystemApi(main).registerDevice(CacheUtil.getDeviceUid(main), "")
                .getJSONObject("data").getString("totaldeviceid");
        assertEquals(serverId, store.getString("DeviceUID"));
        assertEquals(StubServer.setting("api.base") + "qrcode/", MainFingerActivity.qrcodeUrl);

        assertEquals("首页", text(main, R.id.tvBaseTitle));
        main.findViewById(R.id.main_tab_catagory).performClick();
        assertEquals("出行", text(main, R.id.tvBaseTitle));
        assertEquals("31 ~ 24℃", text(main, R.id.tv_wendu));
        assertEquals("较适宜洗车", text(main, R.id.btnBaseRight));
        main.findViewById(R.id.main_tab_car).performClick();
        assertEquals("我的", text(main, R.id.tvBaseTitle));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("退出\"" + main.getString(R.string.app_name) + "\"?",
                ((TextView) exit.findViewById(R.id.tvTitle)).getText().toString());
        exit.findViewById(R.id.btnRight).performClick();
        assertTrue(!exit.isShowing() && !main.isFinishing());
    }
}
