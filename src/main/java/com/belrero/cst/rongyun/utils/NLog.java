package com.belrero.cst.rongyun.utils;

import android.util.Log;

/** The IM code's log: written only while debugging is on. */
public class NLog {

    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void e(String tag, String message) {
        if (debug) {
            Log.e(tag, message);
        }
    }
}
