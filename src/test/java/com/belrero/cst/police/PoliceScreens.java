package com.belrero.cst.police;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.stub.StubServer;

/** What the police screens' tests share: an app user logged in to a police account, and applications made on the server. */
final class PoliceScreens {

    private PoliceScreens() {
    }

    static PoliceApi api() {
        StubServer.start();
        return new PoliceApi(RuntimeEnvironment.getApplication());
    }

    /** Runs the main thread until the condition holds (the screens' requests run on other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** Stores the app user on the device, registers a police account with the ID number and logs in; its user number. */
    static String loggedIn(String userId, String name, String pid) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE).edit()
                .putString("cst_userInfoData", new JSONObject().put("userId", userId).put("userPhone", "13912345678").put("isLogin", "1").toString())
                .commit();
        api().register(userId, name, pid, "13912345678", "secret1");
        return api().login(userId, pid, "secret1").getJSONObject("data").getString("userno");
    }

    /** Uploads a picture as the material screens do (field "img"); the path the server answers. */
    static String upload() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.GetStaticMethodURLByFunCode("police/uploadImage")).openConnection();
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

    /**
     * Applies for a business with a picture for each of its first two materials and submits it, as
     * the application screens do; the status row of the application.
     */
    static JSONObject submitted(String userId, String userno, String sbusno, String table, String charge, String posted)
            throws Exception {
        PoliceApi api = api();
        String sdono = api.postTextContent(sbusno, table, "", "PMINSERT", Arrays.asList("SNAME", "SPID", "YT"),
                Arrays.asList("李四", "430102198506124567", "入学")).getJSONObject("data").getString("sbusno");
        JSONObject materials = api.fetchBusinessMaterials(sbusno);
        PoliceServiceMsg msg = new PoliceServiceMsg();
        msg.setSbusno(sbusno);
        msg.setDobus_sdono(sdono);
        msg.setProcmode("PMINSERT");
        msg.setUserId(userId);
        msg.setLvsuserno(userno);
        msg.setLvsdounitno("430102001");
        msg.setLvsdounit("芙蓉区公安分局户政科");
        msg.setLvsdodata("身份证号:430102198506124567");
        msg.setLvncharge(charge);
        msg.setLvsemssend(posted);
        msg.setLvmastertypesno("01");
        msg.setLvsitem_sno(materials.getJSONArray("data").getJSONObject(0).getString("sno") + ","
                + materials.getJSONArray("data").getJSONObject(1).getString("sno"));
        msg.setLvsitem_files(upload() + ";" + upload());
        api.postMainContent(msg);
        JSONObject row = api.fetchBusinessStatus("1", userno, "", sdono).getJSONArray("data").getJSONObject(0);
        api.postBusinessSubmit(sdono, row.getString("splanno"), userno, row.getString("soperationsno").split(",")[0]);
        return row;
    }

    /** The status the list shows for an application now. */
    static String status(String userno, String sdono) throws Exception {
        return api().fetchBusinessStatus("1", userno, "", sdono).getJSONArray("data").getJSONObject(0).getString("sbusstatusname");
    }
}
