package com.belrero.cst.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** With no Alipay or WeChat here, a payment the pay screens start never comes back paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaymentsTest {

    @Test
    public void alipayAnswersAPaymentLeftUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String result = new PayTask(activity).pay("partner=\"p\"&total_fee=\"200\"&sign=\"s\"", true);
        assertEquals("6001", result.substring(result.indexOf('{') + 1, result.indexOf('}')));
    }

    @Test
    public void weChatIsNotThereToPay() {
        IWXAPI api = WXAPIFactory.createWXAPI(Robolectric.buildActivity(Activity.class).get(), "YOUR_WX_APP_ID");
        // The pay screens ask for WeChat's pay API level (570425345) before sending the order.
        assertTrue(api.getWXAppSupportAPI() < 570425345);
        assertFalse(api.sendReq(new PayReq()));
    }
}
