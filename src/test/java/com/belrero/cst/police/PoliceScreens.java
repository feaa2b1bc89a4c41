package com.belrero.cst.police;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.MostServiceActivity_1;
import com.belrero.cst.PoliceServiceHomeActivity;
import com.belrero.cst.R;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.stub.StubServer;

/**
 * What the police screens' tests share: the app user on the device, a police account, applications
 * made on the server, and the user's taps on screens and dialogs.
 */
final class PoliceScreens {

    private PoliceScreens() {
    }

    static PoliceApi api() {
        StubServer.start();
        return new PoliceApi(RuntimeEnvironment.getApplication());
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

    // ---------------------------------------------------------------- the user and the server

    /** Stores the app user on the device as logged in, with the record the app's login stores. */
    static void appUser(String userId, String name) throws Exception {
        StubServer.start();
        store(new JSONObject().put("userId", userId).put("userPhone", "13912345678").put("userName", name).put("sex", "")
                .put("favor", "").put("birthday", "").put("drivingTime", "").put("isAuth", "0").put("isBind", "0")
                .put("userno", "U" + userId).put("pid", "").put("policeStatus", "0").put("token", userId).put("isLogin", "1"));
    }

    /** The user record stored on the device. */
    static JSONObject stored() throws Exception {
        return new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE)
                .getString("cst_userInfoData", "{}"));
    }

    private static void store(JSONObject record) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE).edit()
                .putString("cst_userInfoData", record.toString()).commit();
    }

    /**
     * The app user, with a police account registered with the ID number and logged in to, stored
     * as the login screens store it; its user number.
     */
    static String loggedIn(String userId, String name, String pid) throws Exception {
        appUser(userId, name);
        String registered = api().register(userId, name, pid, "13912345678", "secret1").getString("status");
        org.junit.Assert.assertEquals("an ID number of another test", "OK", registered);
        JSONObject account = api().login(userId, pid, "secret1").getJSONObject("data");
        JSONObject record = stored();
        for (String key : new String[] {"userno", "realname", "pid", "policeStatus"}) {
            record.put(key, account.getString(key));
        }
        store(record);
        return account.getString("userno");
    }

    /** The app user, logged in to the police services as a tourist, stored as the hall stores it. */
    static void tourist(String userId, String name) throws Exception {
        appUser(userId, name);
        JSONObject tourist = api().touristLogin(userId).getJSONObject("data");
        JSONObject record = stored();
        for (String key : new String[] {"userno", "realname", "pid", "policeStatus"}) {
            record.put(key, tourist.getString(key));
        }
        store(record);
    }

    /** The app user's real-name verification as a resident, made with the ID card pictures and passed. */
    static void verified(String userId, String name, String pid) throws Exception {
        String[] pictures = new String[3];
        for (int i = 0; i < 3; i++) {
            pictures[i] = upload("police/uploadAuthImage").split(",")[0];
        }
        api().postAuth(userId, userId, name, "13912345678", pid, "1", "", pictures[0], pictures[1], pictures[2], "", "",
                "长沙市芙蓉区五一大道1号", "", "", "", "", "", "", "", "", "", "");
        api().fetchPoliceStatus(userId);
    }

    /** The main screen has loaded what the police screens take from it (the upload addresses). */
    static void started() throws Exception {
        if (MainFingerActivity.imageUploadUrl == null) {
            Robolectric.buildActivity(MainFingerActivity.class).setup();
            waitFor(() -> MainFingerActivity.imageUploadUrl != null);
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // what the main screen started is not part of the test
            }
        }
    }

    /** Uploads a picture as the material screens do (field "img") to the function code; what the server answers. */
    static String upload(String code) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.GetStaticMethodURLByFunCode(code)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=B");
        OutputStream out = connection.getOutputStream();
        out.write("--B\r\nContent-Disposition: form-data; name=\"img\"; filename=\"a.jpg\"\r\n\r\n".getBytes("UTF-8"));
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16});
        out.write("\r\n--B--\r\n".getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            reply.write(b);
        }
        return reply.toString("UTF-8");
    }

    /** The form and main record of an application for the business, as the application screens save them. */
    static PoliceServiceMsg applied(String userId, String userno, String sbusno, String table, java.util.List<String> fields,
            java.util.List<String> values) throws Exception {
        PoliceServiceMsg msg = new PoliceServiceMsg();
        msg.setSbusno(sbusno);
        msg.setDobus_sdono(api().postTextContent(sbusno, table, "", "PMINSERT", fields, values).getJSONObject("data").getString("sbusno"));
        msg.setProcmode("PMINSERT");
        msg.setUserId(userId);
        msg.setLvsuserno(userno);
        msg.setLvsdounitno("430102001");
        msg.setLvsdounit("芙蓉区公安分局户政科");
        return msg;
    }

    /** The status row of a saved application. */
    static JSONObject saved(String userno, PoliceServiceMsg msg) throws Exception {
        api().postMainContent(msg);
        return api().fetchBusinessStatus("1", userno, "", msg.getDobus_sdono()).getJSONArray("data").getJSONObject(0);
    }

    /**
     * Applies for B0103 with a picture for each of its first two materials, charged or not and
     * with the materials posted or not, and saves it; its status row, waiting to be submitted.
     */
    static JSONObject certificate(String userId, String userno, String charge, String posted) throws Exception {
        PoliceServiceMsg msg = applied(userId, userno, "B0103", "T_HZ_ZM", Arrays.asList("SNAME", "SPID", "YT"),
                Arrays.asList("李四", "430102198506124567", "入学"));
        JSONObject materials = api().fetchBusinessMaterials("B0103");
        msg.setLvsdodata("身份证号:430102198506124567");
        msg.setLvncharge(charge);
        msg.setLvsemssend(posted);
        msg.setLvmastertypesno("01");
        msg.setLvsitem_sno(materials.getJSONArray("data").getJSONObject(0).getString("sno") + ","
                + materials.getJSONArray("data").getJSONObject(1).getString("sno"));
        msg.setLvsitem_files(upload("police/uploadImage") + ";" + upload("police/uploadImage"));
        return saved(userno, msg);
    }

    /** A saved application submitted as its status screen submits it; its status row before. */
    static JSONObject submitted(String userId, String userno, String charge, String posted) throws Exception {
        JSONObject row = certificate(userId, userno, charge, posted);
        api().postBusinessSubmit(row.getString("sdono"), row.getString("splanno"), userno, row.getString("soperationsno").split(",")[0]);
        return row;
    }

    /**
     * Books B0102 (at its fixed unit) on the day offered at that index, in its first free slot; its
     * status row. Each test books on its own day, so that it finds the places it expects left.
     */
    static JSONObject booked(String userId, String userno, int day) throws Exception {
        PoliceServiceMsg msg = applied(userId, userno, "B0102", "T_HZ_QY", Arrays.asList("SNAME", "SPID", "LXDH"),
                Arrays.asList("王五", "430102198506124567", "13912345678"));
        msg.setLvsbusdotype("2");
        msg.setLvdbookingdate(api().fetchAppointValid("B0102", "430102001").getJSONArray("data").getJSONObject(day).getString("day"));
        msg.setLvsbotime(api().fetchAppointExceedByDate("B0102", msg.getLvdbookingdate(), "430102001").getJSONArray("data")
                .getJSONObject(0).getString("ttime"));
        return saved(userno, msg);
    }

    /** The status the list shows for an application now. */
    static String status(String userno, String sdono) throws Exception {
        return api().fetchBusinessStatus("1", userno, "", sdono).getJSONArray("data").getJSONObject(0).getString("sbusstatusname");
    }

    // ---------------------------------------------------------------- the user's taps

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view as a finger does: the first clickable view that holds it gets the click. */
    static void tap(android.view.View view) {
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the button on the right of the title bar. */
    static void right(Activity screen) {
        ((BaseActivity) screen).getRightButton().performClick();
    }

    /** Taps the view of the row of a list (or grid) as the user sees it. */
    static void tapRow(AdapterView<?> list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Waits for the list to fill and taps the view of its first row showing the text. */
    static void tapRow(AdapterView<?> list, String shown, int id) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, list), shown)) {
                tapRow(list, i, id);
                return;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    private static boolean shows(android.view.View view, String shown) {
        if (view instanceof TextView && shown.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a dialog other than the one shown last before, and answers it. */
    static AlertDialog nextDialog(AlertDialog before) throws Exception {
        waitFor(() -> dialog() != null && dialog() != before && dialog().isShowing());
        return dialog();
    }

    /** The text a dialog of the app shows. */
    static String says(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The screen that the given one starts (waiting for it), shown as the app shows it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Hands the result of a finished screen to the one that started it for that result. */
    static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Chooses a photo in the device's chooser that the screen opened (through the gallery). */
    static void choosePhoto(Activity screen) throws Exception {
        Uri photo = Uri.parse("content://photos.example/" + System.nanoTime());
        shadowOf(screen.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16}));
        Activity chooser = next(screen);
        Intent asked = shadowOf(chooser).getNextStartedActivity();
        shadowOf(chooser).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** The service hall, opened with what its callers hand it after reading the police status. */
    static PoliceServiceHomeActivity hall(String loginFlag, String userno, String realname, String pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliceServiceHomeActivity.class).putExtra("loginFlag", loginFlag)
                .putExtra("userno", userno).putExtra("realname", realname).putExtra("pid", pid);
        return Robolectric.buildActivity(PoliceServiceHomeActivity.class, intent).setup().get();
    }

    /** Opens the services page (更多) and taps the service of that name; the screen it opens. */
    static <T extends Activity> T fromServices(String name) throws Exception {
        MostServiceActivity_1 services = Robolectric.setupActivity(MostServiceActivity_1.class);
        AdapterView<?> groups = (AdapterView<?>) services.findViewById(R.id.listView);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        for (int g = 0; g < groups.getAdapter().getCount(); g++) {
            AdapterView<?> grid = (AdapterView<?>) groups.getAdapter().getView(g, null, groups).findViewById(R.id.service_gridView1);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                android.view.View cell = grid.getAdapter().getView(i, null, grid);
                if (shows(cell, name)) {
                    cell.performClick();
                    return next(services);
                }
            }
        }
        throw new AssertionError("no service " + name);
    }
}
