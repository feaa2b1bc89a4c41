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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.AppTest;
import com.belrero.cst.PoliceMyBusinessActivity;
import com.belrero.cst.PoliceMyBusinessInfoActivity;
import com.belrero.cst.PoliceServiceHomeActivity;
import com.belrero.cst.R;
import com.belrero.cst.common.BaseActivity;

/** Applying for a business, and the applications as they go on: their statuses, editing, paying. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PoliceApplicationsTest extends AppTest {

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /** Chooses the first option for a row of the form, in the dialog that a tap on the row's value opens. */
    private static void pickFirst(Activity form, int row) throws Exception {
        AlertDialog before = PoliceScreens.dialog();
        PoliceScreens.tap(((ViewGroup) form.findViewById(R.id.ll1)).getChildAt(row).findViewById(R.id.tvSfieldname));
        AlertDialog options = PoliceScreens.nextDialog(before);
        waitFor(() -> ((ListView) options.findViewById(R.id.lvDialog)).getAdapter().getCount() > 0);
        tapRow((ListView) options.findViewById(R.id.lvDialog), 0, R.id.rl1);
        options.findViewById(R.id.flDone).performClick();
    }

    /**
     * The status screen of an application, opened as the list of my businesses opens it (backFlag
     * "0") or as the application screens open it once it is saved ("1").
     */
    private static Activity statusOf(String userId, String userno, String sdono, String status, String backFlag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliceMyBusinessInfoActivity.class).putExtra("userno", userno)
                .putExtra("userId", userId).putExtra("sdono", sdono).putExtra("backFlag", backFlag);
        Activity screen = Robolectric.buildActivity(PoliceMyBusinessInfoActivity.class, intent).setup().get();
        waitFor(() -> status.equals(text(screen, R.id.tvsbusstatusname)));
        return screen;
    }

    /**
     * P3: a verified user applies for a new ID card from the hall through the whole chain (unit,
     * materials, photo, form, delivery) to the status of the application; going on without a
     * required material first gets the materials screen's message. P6: its delivery editor shows
     * the return address, and a new one is saved.
     */
    @Test
    public void anIdCardIsAppliedForThroughTheWholeChain() throws Exception {
        String pid = "430102198802024560";
        String userno = PoliceScreens.loggedIn("apply-u1", "钱一", pid);
        PoliceScreens.verified("apply-u1", "钱一", pid);
        PoliceScreens.started();
        Activity hall = PoliceScreens.hall("1", userno, "钱一", pid);
        tapRow(list(hall, R.id.listView), "户政业务", R.id.rl1);
        Activity businesses = next(hall);
        tapRow(list(businesses, R.id.listView), "居民身份证换领", R.id.rl1);
        Activity units = next(businesses);
        tapRow(list(units, R.id.listView), "定王台派出所", R.id.rl1);

        Activity materials = next(units);
        waitFor(() -> list(materials, R.id.listView).getAdapter().getCount() == 3);
        right(materials);
        assertEquals("*标记的材料为必传项,请上传材料", ShadowToast.getTextOfLatestToast());
        tapRow(list(materials, R.id.listView), "2.户口簿本人页", R.id.ll1);
        Activity upload = next(materials);
        upload.findViewById(R.id.flUpload).performClick();
        PoliceScreens.choosePhoto(upload);
        waitFor(() -> "(1张)".equals(text(upload, R.id.tvPhotoNum)));
        right(upload);
        PoliceScreens.returnTo(materials, upload);
        // The materials are kept: a second visit asks whether to load them, and yes brings them back.
        AlertDialog none = PoliceScreens.dialog();
        Activity again = Robolectric.buildActivity(materials.getClass(), materials.getIntent()).setup().get();
        AlertDialog kept = PoliceScreens.nextDialog(none);
        assertTrue(PoliceScreens.says(kept).startsWith("检查到您有暂存的业务数据"));
        kept.findViewById(R.id.btnRight).performClick();
        waitFor(() -> list(again, R.id.listView).getAdapter().getCount() == 3);
        right(again);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        right(materials);

        Activity form = next(materials);
        waitFor(() -> ((ViewGroup) form.findViewById(R.id.ll1)).getChildCount() == 6);
        pickFirst(form, 2);
        pickFirst(form, 3);
        right(form);
        Activity delivery = next(form);
        waitFor(() -> "总金额 ¥ 35.0".equals(text(delivery, R.id.tvZje)));
        type(delivery, R.id.etSjr, "钱一");
        type(delivery, R.id.etLxdh, "13912345678");
        type(delivery, R.id.etSsq, "湖南省长沙市芙蓉区");
        type(delivery, R.id.etHjdz, "五一大道1号");
        right(delivery);

        Activity status = next(delivery);
        waitFor(() -> "待提交".equals(text(status, R.id.tvsbusstatusname)));
        assertEquals("居民身份证换领", text(status, R.id.tvsbusname));
        assertEquals("定王台派出所", text(status, R.id.tvsdounit));
        assertEquals("35.0元", text(status, R.id.tvscharge));

        status.findViewById(R.id.tv_details).performClick();
        Activity content = next(status);
        waitFor(() -> content.findViewById(R.id.flBtnJsxx).isShown());
        content.findViewById(R.id.flBtnJsxx).performClick();
        Activity editor = next(content);
        waitFor(() -> "五一大道1号".equals(text(editor, R.id.etHjdz)));
        assertTrue(editor.findViewById(R.id.etHjdz).isShown());
        type(editor, R.id.etHjdz, "五一大道2号");
        right(editor);
        PoliceScreens.returnTo(content, editor);
        right(content);
        waitFor(() -> "您申请的业务已编辑成功！".equals(ShadowToast.getTextOfLatestToast()));
        String sdono = status.getIntent().getStringExtra("sdono");
        assertEquals("五一大道2号", PoliceScreens.api().fetchBusinessMainDetail(sdono, userno).getJSONArray("data")
                .getJSONObject(0).getJSONArray("getType").getJSONObject(0).getString("sreaddress"));
    }

    /**
     * P5: my businesses are listed with their statuses, and each status screen offers what its
     * status asks for (pay, send, rate); of two waiting applications one is cancelled, the other
     * submitted from the status that its saving opened, and back from there returns to the hall
     * still logged in.
     */
    @Test
    public void myBusinessesOfferWhatTheirStatusAsks() throws Exception {
        String pid = "430102197703031234";
        String userno = PoliceScreens.loggedIn("track-u1", "孙二", pid);
        String[] waiting = {PoliceScreens.certificate("track-u1", userno, "0", "0").getString("sdono"),
                PoliceScreens.certificate("track-u1", userno, "0", "0").getString("sdono")};
        PoliceScreens.submitted("track-u1", userno, "15", "0");
        PoliceScreens.submitted("track-u1", userno, "0", "1");
        String done = PoliceScreens.submitted("track-u1", userno, "0", "0").getString("sdono");
        PoliceScreens.status(userno, done);
        PoliceScreens.status(userno, done);

        Activity mine = PoliceScreens.fromServices("我的公务");
        ListView rows = list(mine, R.id.listView0315);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        String[] statuses = {"待支付", "待寄送材料", "待评价", "待提交"};
        int[] offers = {R.id.flZf, R.id.flJs, R.id.flPj, R.id.flCxsq};
        Activity status = null;
        for (int i = 0; i < statuses.length; i++) {
            tapRow(rows, statuses[i], R.id.ll1);
            Activity shown = status = next(mine);
            String expected = statuses[i];
            waitFor(() -> expected.equals(text(shown, R.id.tvsbusstatusname)));
            assertTrue(expected, status.findViewById(offers[i]).isShown());
        }
        status.findViewById(R.id.flCxsq).performClick();
        Activity cancelled = status;
        waitFor(() -> "已撤销".equals(text(cancelled, R.id.tvsbusstatusname)));
        assertEquals("业务已经撤销", text(cancelled, R.id.tvBottom));

        String other = waiting[0].equals(status.getIntent().getStringExtra("sdono")) ? waiting[1] : waiting[0];
        Activity hall = PoliceScreens.hall("1", userno, "孙二", pid);
        Activity submit = statusOf("track-u1", userno, other, "待提交", "1");
        submit.findViewById(R.id.flTjsq).performClick();
        waitFor(() -> "材料预审".equals(text(submit, R.id.tvsbusstatusname)));
        assertEquals("办理中", PoliceScreens.status(userno, other));

        // Back starts the hall with no extras. As a device does, the hall already open gets the
        // intent when the manifest keeps one hall (singleTask); otherwise a new hall opens.
        ((BaseActivity) submit).Back();
        Intent back = shadowOf(submit).getNextStartedActivity();
        boolean oneHall = submit.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        Activity shown = oneHall ? hall : Robolectric.buildActivity(PoliceServiceHomeActivity.class, back).setup().get();
        shown.findViewById(R.id.fl1).performClick();
        assertEquals(PoliceMyBusinessActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * P6: a waiting booking is viewed and edited: its appointment editor offers the days of its
     * unit; its form is edited (an emptied required field gets the editor's message) and saved.
     */
    @Test
    public void aWaitingBookingIsEditedAndSaved() throws Exception {
        String userno = PoliceScreens.loggedIn("edit-u1", "孙三", "430102198802021239");
        String sdono = PoliceScreens.booked("edit-u1", userno, 1).getString("sdono");
        Activity status = statusOf("edit-u1", userno, sdono, "待提交", "0");
        status.findViewById(R.id.tv_details).performClick();
        Activity content = next(status);
        waitFor(() -> ((ViewGroup) content.findViewById(R.id.ll3_ll1)).getChildCount() == 3);
        content.findViewById(R.id.flBtnYysj).performClick();
        Activity appointment = next(content);
        String firstDay = PoliceScreens.api().fetchAppointValid("B0102", "430102001").getJSONArray("data").getJSONObject(0)
                .getString("dayShow");
        waitFor(() -> firstDay.equals(text(appointment, R.id.tv_date1)));
        // A day with no places left is said to be full.
        String thirdDay = PoliceScreens.api().fetchAppointValid("B0102", "430102001").getJSONArray("data").getJSONObject(2)
                .getString("day");
        while (PoliceScreens.api().fetchAppointExceedByDate("B0102", thirdDay, "430102001").opt("data") instanceof JSONArray) {
            PoliceScreens.booked("edit-u1", userno, 2);
        }
        appointment.findViewById(R.id.ll_date3).performClick();
        waitFor(() -> "您选择的日期，预约已满，请选择其他日期。".equals(ShadowToast.getTextOfLatestToast()));

        content.findViewById(R.id.flBtnSbxx).performClick();
        Activity fields = next(content);
        waitFor(() -> ((ViewGroup) fields.findViewById(R.id.ll1)).getChildCount() == 3);
        EditText phone = (EditText) ((ViewGroup) fields.findViewById(R.id.ll1)).getChildAt(2).findViewById(R.id.etSfieldname);
        phone.setText("");
        right(fields);
        assertEquals("联系电话为必填项，未填写无法提交", ShadowToast.getTextOfLatestToast());
        phone.setText("13812345678");
        right(fields);
        PoliceScreens.returnTo(content, fields);
        right(content);
        waitFor(() -> "您申请的业务已编辑成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13812345678", PoliceScreens.api().fetchBusinessMainDetail(sdono, userno).getJSONArray("data")
                .getJSONObject(0).getJSONArray("applyContent").getJSONObject(2).getString("content"));
    }

    /**
     * P7: a fee waiting to be paid is paid from the status screen: without WeChat the pay screen
     * says so; Alipay (not here) leaves it unpaid, and the screen goes back without a payment.
     */
    @Test
    public void aFeeIsPaidAndAlipayLeavesItUnpaid() throws Exception {
        String userno = PoliceScreens.loggedIn("pay-u1", "周四", "430102197703034566");
        String sdono = PoliceScreens.submitted("pay-u1", userno, "15", "0").getString("sdono");
        Activity status = statusOf("pay-u1", userno, sdono, "待支付", "0");
        status.findViewById(R.id.flZf).performClick();
        Activity pay = next(status);
        waitFor(() -> "￥15".equals(text(pay, R.id.tv_money)));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请安装微信后使用！", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("resultInfo==").isEmpty());
        assertEquals("待支付", PoliceScreens.status(userno, sdono));
        ((BaseActivity) pay).Back();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
