package com.belrero.cst.news;

import static com.belrero.cst.news.NewsScreensTest.loggedIn;
import static com.belrero.cst.news.NewsScreensTest.signedUp;
import static com.belrero.cst.news.NewsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.belrero.cst.AppTest;
import com.belrero.cst.IllegalCarInfoActivity2;
import com.belrero.cst.IllegalCarPayActivity;
import com.belrero.cst.LawShowActivity;
import com.belrero.cst.R;

/** N9: the legal terms accepted before paying a fine, and the payment's result reaching the list that waits for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LawConsentTest extends AppTest {

    @Test
    public void theTermsLeadToThePaymentWhoseResultReachesTheViolationList() throws Exception {
        loggedIn(signedUp("13900000091"));
        // The extras the car page (CarNumPageAdapter) hands to the violation list.
        Intent car = new Intent(RuntimeEnvironment.getApplication(), IllegalCarInfoActivity2.class)
                .putExtra("licensePlate", "A12345").putExtra("engineNumber", "8K3112345").putExtra("licenseType", "02")
                .putExtra("isBind", "1").putExtra("activityFlag", "0").putExtra("dealedCount", "1").putExtra("syr", "张三");
        IllegalCarInfoActivity2 violations = Robolectric.buildActivity(IllegalCarInfoActivity2.class, car).setup().get();
        ListView list = (ListView) violations.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 4);
        Object before = list.getItemAtPosition(2);
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_sheng).performClick();
        ShadowActivity.IntentForResult terms = shadowOf(violations).getNextStartedActivityForResult();
        assertEquals(20001, terms.requestCode);

        LawShowActivity law = Robolectric.buildActivity(LawShowActivity.class, terms.intent).setup().get();
        assertEquals("法律声明", ((TextView) law.findViewById(R.id.tvBaseTitle)).getText().toString());
        law.findViewById(R.id.fl_consent).performClick();
        assertTrue(law.isFinishing());
        Intent payment = shadowOf(law).getNextStartedActivity();
        assertTrue((payment.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        IllegalCarPayActivity pay = Robolectric.buildActivity(IllegalCarPayActivity.class, payment).setup().get();
        waitFor(() -> "¥150".equals(((TextView) pay.findViewById(R.id.tv_money)).getText().toString()));
        pay.findViewById(R.id.rl_wxpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请安装微信后使用！", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.rl_alipay).performClick();
        PayTask.setResultStatus("9000");
        try {
            pay.findViewById(R.id.btn_pay).performClick();
            waitFor(pay::isFinishing);
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("1", shadowOf(pay).getResultIntent().getStringExtra("backFlag"));
        // With the terms page gone, the payment's result goes past it to the list, under the list's request code.
        shadowOf(violations).receiveResult(terms.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> list.getItemAtPosition(2) != before);
    }
}
