package com.belrero.cst.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.stub.AccountRoutes;
import com.belrero.stub.StubServer;

/** What the account screens' tests share: a user of the server stand-in, logged in on the device. */
final class Screens {

    private Screens() {
    }

    /** Runs the main thread until the condition holds (the screens' requests run on other threads). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Pulls a list down: what the list does when the user drags it to refresh. */
    static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The text of a view of a screen. */
    static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** Registers a new user with the code the server sent, and stores it as the logged-in one. */
    static JSONObject loggedIn(String phone) throws Exception {
        StubServer.start();
        CstApi api = new CstApi(RuntimeEnvironment.getApplication());
        api.sendVerificationCode(phone, "1");
        JSONObject user = api.registerUser(phone, "secret1", AccountRoutes.smsCode(phone, "1"), "")
                .getJSONArray("data").getJSONObject(0).put("isLogin", "1");
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE)
                .edit().putString("cst_userInfoData", user.toString()).commit();
        return user;
    }
}
