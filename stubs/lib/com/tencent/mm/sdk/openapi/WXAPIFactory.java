package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served. There is no WeChat
 * here, so its link answers unpaid: no WeChat installed (API level 0), and no request sent.
 * Only a test's own call to setSupportApi may make it answer otherwise (a request is then sent,
 * yet no payment comes back).
 */
public class WXAPIFactory {

    private static int supportApi;

    /** For tests: the API level of a WeChat taken as installed from now on. */
    public static void setSupportApi(int level) {
        supportApi = level;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                return supportApi;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return supportApi > 0;
            }
        };
    }
}
