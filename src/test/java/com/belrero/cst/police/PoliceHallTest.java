package com.belrero.cst.police;

import static com.belrero.cst.police.PoliceScreens.next;
import static com.belrero.cst.police.PoliceScreens.right;
import static com.belrero.cst.police.PoliceScreens.tapRow;
import static com.belrero.cst.police.PoliceScreens.text;
import static com.belrero.cst.police.PoliceScreens.type;
import static com.belrero.cst.police.PoliceScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.AppTest;
import com.belrero.cst.PoliceConsultationActivity;
import com.belrero.cst.PoliceMyBusinessActivity;
import com.belrero.cst.PoliceServiceHomeActivity;
import com.belrero.cst.PoliceServiceLogin1Activity;
import com.belrero.cst.R;

/** The service hall, the police account's logins and the tourist, and the real-name verification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PoliceHallTest extends AppTest {

    private static final String TOURIST = "1234567891011123";

    private static ListView categories(Activity hall) {
        return (ListView) hall.findViewById(R.id.listView);
    }

    /** Taps a category of the hall while not logged in: the login choice it asks. */
    private static AlertDialog loginChoice(Activity hall) throws Exception {
        tapRow(categories(hall), "户政业务", R.id.rl1);
        AlertDialog choice = PoliceScreens.dialog();
        assertEquals("请选择登陆类型", ((TextView) choice.findViewById(R.id.tvTip)).getText().toString());
        return choice;
    }

    /**
     * P1: from the hall a user without a police account registers one (a short password first
     * gets the screen's message) and is logged in with it; once the login has lapsed, the stored
     * credentials log in again.
     */
    @Test
    public void aPoliceAccountIsRegisteredAndItsStoredCredentialsLogInAgain() throws Exception {
        String pid = "43010219660404123X";
        PoliceScreens.appUser("reg-u1", "吴五");
        PoliceServiceHomeActivity hall = PoliceScreens.hall("0", "", "", "");
        loginChoice(hall).findViewById(R.id.btnRight).performClick();
        Activity login = next(hall);
        login.findViewById(R.id.flRegister).performClick();
        Activity register = next(login);
        type(register, R.id.etXm, "吴五");
        type(register, R.id.etSfz, pid);
        type(register, R.id.etSjh, "13912345678");
        type(register, R.id.etMm, "12345");
        type(register, R.id.etQrmm, "12345");
        right(register);
        assertEquals("请您填写6位以上密码！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etMm, "secret5");
        type(register, R.id.etQrmm, "secret5");
        right(register);
        waitFor(register::isFinishing);
        PoliceScreens.returnTo(login, register);
        waitFor(login::isFinishing);
        PoliceScreens.returnTo(hall, login);
        assertEquals(" 注销  ", text(hall, R.id.btnBaseRight));
        String userno = PoliceScreens.stored().getString("userno");
        assertEquals(pid, PoliceScreens.stored().getString("pid"));

        PoliceServiceHomeActivity lapsed = PoliceScreens.hall("2", userno, "吴五", pid);
        lapsed.findViewById(R.id.fl1).performClick();
        Activity again = next(lapsed);
        again.findViewById(R.id.fl1).performClick();
        waitFor(again::isFinishing);
        assertEquals(userno, shadowOf(again).getResultIntent().getStringExtra("userno"));
    }

    /** P2: the hall opens, with its categories, on a device where no user is stored. */
    @Test
    public void theHallOpensWithNoUserStored() throws Exception {
        PoliceScreens.api();
        PoliceServiceHomeActivity hall = PoliceScreens.hall("0", "", "", "");
        waitFor(() -> categories(hall).getAdapter().getCount() == 3);
    }

    /**
     * P1: a police account logs in with its ID number and password (a short ID number first gets
     * the screen's message); a user without one logs in from the hall as a tourist.
     */
    @Test
    public void aPoliceAccountLogsInWithItsPasswordAndAVisitorAsATourist() throws Exception {
        String pid = "430102196604044561";
        PoliceScreens.appUser("login-u1", "郑六");
        PoliceScreens.api().register("login-u1", "郑六", pid, "13912345678", "secret6");
        Activity choice = Robolectric.setupActivity(PoliceServiceLogin1Activity.class);
        choice.findViewById(R.id.flLogin).performClick();
        Activity login = next(choice);
        type(login, R.id.etIdcard, pid.substring(1));
        type(login, R.id.etPassword, "secret6");
        right(login);
        assertEquals("请您填写正确到身份证号码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etIdcard, pid);
        right(login);
        waitFor(login::isFinishing);
        PoliceScreens.returnTo(choice, login);
        assertTrue(choice.isFinishing());
        assertEquals("郑六", shadowOf(choice).getResultIntent().getStringExtra("realname"));

        PoliceScreens.appUser("tour-u1", "冯七");
        PoliceServiceHomeActivity hall = PoliceScreens.hall("0", "", "", "");
        loginChoice(hall).findViewById(R.id.btnLeft).performClick();
        waitFor(() -> "我的预约".equals(text(hall, R.id.textView192)));
        assertEquals(TOURIST, PoliceScreens.stored().getString("userno"));
    }

    /**
     * P2: the hall, opened from the services page, shows the categories, the notice and the user's
     * profile with the ID number masked; its tiles open my businesses and the Q&A; after logging
     * out a category asks for a login again.
     */
    @Test
    public void theHallShowsTheServicesAndTheProfileAndLogsOut() throws Exception {
        PoliceScreens.loggedIn("hall-u1", "王八", "430102199505051233");
        PoliceServiceHomeActivity hall = PoliceScreens.fromServices("网上警务");
        waitFor(() -> categories(hall).getAdapter().getCount() == 3 && text(hall, R.id.poilce_idcard).length() > 0
                && text(hall, R.id.tvNotice).length() > 0);
        assertEquals("4301**********1233", text(hall, R.id.poilce_idcard));
        assertEquals("王八", text(hall, R.id.police_name));
        assertEquals("（未认证）", text(hall, R.id.police_state));
        assertTrue(text(hall, R.id.tvNotice).startsWith("网上公安局业务办理时间"));
        hall.findViewById(R.id.fl1).performClick();
        assertEquals(PoliceMyBusinessActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
        hall.findViewById(R.id.fl4).performClick();
        assertEquals(PoliceConsultationActivity.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());

        right(hall);
        AlertDialog confirm = PoliceScreens.dialog();
        assertEquals("请确认是否注销?", PoliceScreens.says(confirm));
        confirm.findViewById(R.id.btnLeft).performClick();
        waitFor(() -> "您的网上公安局账户已注销！".equals(ShadowToast.getTextOfLatestToast()));
        loginChoice(hall);
    }

    /**
     * P10: a tourist's hall leads to the tourist's appointments, and an appointment to its status;
     * a business that is not a booking is refused to the tourist.
     */
    @Test
    public void aTouristFindsTheAppointmentsMade() throws Exception {
        PoliceScreens.tourist("tour-u2", "陈九");
        String sdono = PoliceScreens.booked("tour-u2", TOURIST, 0).getString("sdono");
        PoliceServiceHomeActivity hall = PoliceScreens.hall("1", TOURIST, "游客", "");
        assertEquals("我的预约", text(hall, R.id.textView192));
        hall.findViewById(R.id.fl1).performClick();
        Activity appointments = next(hall);
        ListView rows = (ListView) appointments.findViewById(R.id.listView0315);
        tapRow(rows, "预约号：" + sdono, R.id.ll_1);
        Activity status = next(appointments);
        waitFor(() -> "待提交".equals(text(status, R.id.tvsbusstatusname)));
        assertEquals("户口迁移预约", text(status, R.id.tvsbusname));

        tapRow(categories(hall), "户政业务", R.id.rl1);
        Activity businesses = next(hall);
        tapRow((ListView) businesses.findViewById(R.id.listView), "居民身份证换领", R.id.rl1);
        assertEquals("您当前为游客，需要注销游客，注册后才可办理。", PoliceScreens.says(PoliceScreens.dialog()));
    }

    /**
     * P14: an unverified user verifies as a resident from the hall's profile bar: without the
     * photo holding the ID card the screen asks for it; sent, the verification waits for review
     * and the hall opens again.
     */
    @Test
    public void aResidentIsVerifiedWithTheIdCardPhotos() throws Exception {
        String pid = "430102198406064560";
        String userno = PoliceScreens.loggedIn("star-u1", "褚十", pid);
        PoliceScreens.started();
        PoliceServiceHomeActivity hall = PoliceScreens.hall("1", userno, "褚十", pid);
        waitFor(() -> hall.findViewById(R.id.rl_poilce_au).isShown());
        hall.findViewById(R.id.rl_poilce_au).performClick();
        Activity star = next(hall);
        star.findViewById(R.id.rl_approve).performClick();
        AlertDialog levels = PoliceScreens.dialog();
        tapRow((ListView) levels.findViewById(R.id.lvDialog), "我是居民", R.id.rl1);
        levels.findViewById(R.id.flDone).performClick();
        photo(star, R.id.iv_photo_1, R.id.iv_photo_1_delete);
        photo(star, R.id.iv_photo_2, R.id.iv_photo_2_delete);
        right(star);
        assertEquals("手持身份证照必须上传", ShadowToast.getTextOfLatestToast());
        photo(star, R.id.iv_photo_3, R.id.iv_photo_3_delete);
        right(star);
        AlertDialog waiting = PoliceScreens.nextDialog(levels);
        assertEquals("认证待审中，请收到审核成功短信后再办理！", PoliceScreens.says(waiting));
        waiting.findViewById(R.id.btnSure).performClick();
        assertEquals(PoliceServiceHomeActivity.class.getName(), shadowOf(star).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", PoliceScreens.api().fetchPoliceStatus("star-u1").getJSONObject("data").getString("authStatus"));
    }

    /** Takes a photo for a slot of the verification, from the gallery, and waits for its upload. */
    private static void photo(Activity star, int slot, int delete) throws Exception {
        star.findViewById(slot).performClick();
        PoliceScreens.choosePhoto(star);
        waitFor(() -> star.findViewById(delete).isShown());
    }
}
