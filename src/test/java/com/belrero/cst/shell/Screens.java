package com.belrero.cst.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.stub.StubServer;

/** What the shell's tests share: following the screens as the app opens them, and a logged-in user. */
final class Screens {

    private Screens() {
    }

    /** Runs the main thread until the condition holds (the screens' requests run on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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

    /** The screen the app started last (from any screen), which must be of the class given, opened. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A screen opened by explicit intent with the extras its caller sets. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The class name of the screen the app started last, or null. */
    static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The item of a grid (or of a grid in a list) under the root that shows the name, as its adapter makes it. */
    static View item(View root, String name) {
        List<View> children = new ArrayList<View>();
        if (root instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) root;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                children.add(grid.getAdapter().getView(i, null, grid));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                children.add(((ViewGroup) root).getChildAt(i));
            }
        }
        for (View child : children) {
            TextView label = (TextView) child.findViewById(R.id.proName);
            if (root instanceof AdapterView && label != null && name.equals(label.getText().toString())) {
                return child;
            }
            View found = item(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs the seeded user in as the login screen does: its record, marked logged in, stored on the device. */
    static JSONObject loggedIn() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        JSONObject user = new CstApi(app).login("13800138000", "123456", "device")
                .getJSONArray("data").getJSONObject(0).put("isLogin", "1");
        app.getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE).edit()
                .putString("cst_userInfoData", user.toString()).commit();
        CSCXYApplication.homeNeedsReload = true;
        CSCXYApplication.isLoggedIn = true;
        return user;
    }
}
