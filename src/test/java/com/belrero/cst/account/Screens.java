package com.belrero.cst.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.adapter.FragmentMainAdapter;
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

    /** The text of a view of a screen. */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the text into a field of a screen. */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The error mark of a field of a screen. */
    static String error(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    /** The text of the last toast shown. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a screen by the intent, as the system does for the app. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Waits for the app to start the screen (the last one it started), and gives its intent. */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        waitFor(() -> {
            Intent last = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return last != null && last.getComponent() != null && screen.getName().equals(last.getComponent().getClassName());
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen, which must be the given one, and opens it. */
    static <T extends Activity> T next(Class<T> screen) throws Exception {
        return open(screen, started(screen));
    }

    /** The user stored as logged in on the device. */
    static JSONObject stored() throws Exception {
        return new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE)
                .getString("cst_userInfoData", "{}"));
    }

    /** Registers a new user (password secret1) with the code the server sent. */
    static JSONObject registered(String phone) throws Exception {
        StubServer.start();
        CstApi api = new CstApi(RuntimeEnvironment.getApplication());
        api.sendVerificationCode(phone, "1");
        return api.registerUser(phone, "secret1", AccountRoutes.smsCode(phone, "1"), "").getJSONArray("data").getJSONObject(0);
    }

    /** Registers a new user and stores it as the logged-in one. */
    static JSONObject loggedIn(String phone) throws Exception {
        return store(registered(phone));
    }

    /** Stores the user (a record as the server sends it) as the logged-in one. */
    static JSONObject store(JSONObject user) throws Exception {
        user.put("isLogin", "1");
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE)
                .edit().putString("cst_userInfoData", user.toString()).commit();
        return user;
    }

    /** A logged-in user who has added the car A12345. */
    static String withCar(String phone) throws Exception {
        String userId = loggedIn(phone).getString("userId");
        new CstApi(RuntimeEnvironment.getApplication()).addCarInfo("02", "A12345", "12345", userId, "d");
        return userId;
    }

    /** The car tab of the main screen, once it shows the pages of the user's cars and the add card. */
    static View carTab(int pages) throws Exception {
        MainFingerActivity main = Robolectric.setupActivity(MainFingerActivity.class);
        main.findViewById(R.id.main_tab_catagory).performClick();
        FragmentMainAdapter tabs = (FragmentMainAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        View tab = tabs.illegalFragment.getView();
        ViewPager cars = (ViewPager) tab.findViewById(R.id.viewPager);
        waitFor(() -> cars.getAdapter().getCount() == pages && cars.getChildCount() == Math.min(pages, 2));
        return tab;
    }

    /** The page of the car tab that shows the car (or, with null, the add card). */
    static View page(View tab, String plate) {
        ViewPager cars = (ViewPager) tab.findViewById(R.id.viewPager);
        for (int i = 0; i < cars.getChildCount(); i++) {
            TextView shown = (TextView) cars.getChildAt(i).findViewById(R.id.tv_car_num);
            if (plate == null ? shown == null : shown != null && plate.equals(shown.getText().toString())) {
                return cars.getChildAt(i);
            }
        }
        throw new AssertionError("no page of " + plate);
    }
}
