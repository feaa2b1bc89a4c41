package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.belrero.cst.AppTest;
import com.belrero.cst.IllegalCarInfoActivity2;
import com.belrero.cst.IllegalCarPayActivity;
import com.belrero.cst.LawShowActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.MyPayActivity;
import com.belrero.cst.R;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.stub.AccountRoutes;
import com.belrero.stub.StubServer;

/** A car's violations, paying one, and the list of the user's payments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViolationsTest extends AppTest {

    /** The violations screen of the car A12345, opened from its page of the car tab, once it lists them. */
    private static IllegalCarInfoActivity2 violations() throws Exception {
        Screens.page(Screens.carTab(2), "湘A12345").findViewById(R.id.tv_once_pay).performClick();
        IllegalCarInfoActivity2 screen = Screens.next(IllegalCarInfoActivity2.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        Screens.waitFor(() -> list.getAdapter().getCount() == 4);
        return screen;
    }

    /** A row of a list (its header counts), as the list shows it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aCarsOpenViolationsAreListedAndTooManyRefreshesHeldOff() throws Exception {
        Screens.withCar("13700000109");
        IllegalCarInfoActivity2 screen = violations();
        View first = row((ListView) screen.findViewById(R.id.listView), 1);
        assertEquals("¥200", text(first, R.id.iq_text_fkje));
        assertEquals("扣6分", text(first, R.id.iq_text_kcjf));
        assertEquals("长沙市公安局交通警察支队", text(first, R.id.sldw));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_nosheng).getVisibility());

        RefreshLayout pull = (RefreshLayout) screen.findViewById(R.id.swipe_layout);
        for (int i = 0; i < 4; i++) {
            pull.refresh();
        }
        // The wait is the ten seconds left, rounded down: 9 once a millisecond has passed since the refusal.
        assertTrue(Screens.toast(), Screens.toast().matches("您的刷新次数过多请等(10|9)秒后再试"));
    }

    @Test
    public void aViolationAgreedToIsOrderedAndAlipayAndWeChatLeaveItUnpaid() throws Exception {
        String userId = Screens.withCar("13700000110");
        new CarApi(RuntimeEnvironment.getApplication()).addLicense(userId, "A12345", "张三", "430102198806180018", "430100100001");
        IllegalCarInfoActivity2 screen = violations();
        row((ListView) screen.findViewById(R.id.listView), 2).findViewById(R.id.tv_sheng).performClick();
        Screens.next(LawShowActivity.class).findViewById(R.id.fl_consent).performClick();
        IllegalCarPayActivity pay = Screens.next(IllegalCarPayActivity.class);
        Screens.waitFor(() -> Screens.text(pay, R.id.tv_money).equals("¥150"));
        assertEquals("机动车违反规定停放、临时停车的", Screens.text(pay, R.id.tvviolateDetail));
        pay.findViewById(R.id.rl_wxpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请安装微信后使用！", Screens.toast());

        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Screens.waitFor(() -> !pay.outTradeNo.isEmpty());
        JSONObject order;
        synchronized (AccountRoutes.PAYMENTS) {
            order = AccountRoutes.PAYMENTS.get(AccountRoutes.PAYMENTS.size() - 1);
        }
        assertEquals(userId, order.getString("userId"));
        assertEquals(order.getString("tradeNo"), pay.outTradeNo);
        assertEquals("150.00", pay.totalFee);
        assertEquals("机动车违反规定停放、临时停车的", pay.body);
        Screens.waitFor(() -> !ShadowLog.getLogsForTag("resultInfo==").isEmpty());
        assertFalse(pay.isFinishing());
        ListView payments = (ListView) Screens.open(MyPayActivity.class, new Intent()).findViewById(R.id.listView);
        Screens.waitFor(() -> payments.getAdapter().getCount() == 1);
        assertEquals("支付失败", text(row(payments, 0), R.id.tv_type));
    }

    @Test
    public void thePaymentsAreListedAndFilteredByTheirResult() throws Exception {
        StubServer.start();
        Screens.store(new CstApi(RuntimeEnvironment.getApplication()).login("13800138000", "123456", "d").getJSONArray("data").getJSONObject(0));
        MainFingerActivity main = Robolectric.setupActivity(MainFingerActivity.class);
        main.findViewById(R.id.main_tab_car).performClick();
        main.findViewById(R.id.left_menu_pay).performClick();
        MyPayActivity pays = Screens.next(MyPayActivity.class);
        ListView list = (ListView) pays.findViewById(R.id.listView);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("退款", text(row(list, 0), R.id.tv_type));
        assertEquals("补领机动车行驶证", text(row(list, 0), R.id.tv_banshi));

        pays.findViewById(R.id.rl1).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) filter.getWindow().findViewById(R.id.lvDialog);
        row(choices, 1).findViewById(R.id.rl1).performClick();
        filter.getWindow().findViewById(R.id.flDone).performClick();
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("支付成功", Screens.text(pays, R.id.tvTitle));
        assertEquals("支付宝支付", text(row(list, 0), R.id.tv_paytype));
        assertEquals("￥50.00", text(row(list, 0), R.id.tv_weizhang_num));
    }
}
