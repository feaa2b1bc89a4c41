package com.belrero.cst.rongyun;

import android.content.Context;

/** Sets up the IM helpers once the application has started (after RongIM.init). */
public class SealAppContext {

    public static void init(Context context) {
        SealUserInfoManager.init(context);
    }
}
