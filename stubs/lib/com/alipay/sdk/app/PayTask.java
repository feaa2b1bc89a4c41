package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK (com.alipay.sdk.app), which is not served. There is no Alipay here,
 * so a payment answers unpaid: the result of a payment the user left (resultStatus 6001), in the
 * form "resultStatus={..};memo={..};result={..}". Only a test's own call to setResultStatus may
 * make it answer otherwise.
 */
public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus that payments answer with from now on. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        boolean paid = "9000".equals(resultStatus);
        return "resultStatus={" + resultStatus + "};memo={" + (paid ? "" : "用户中途取消") + "};result={"
                + (paid ? orderInfo : "") + "}";
    }
}
