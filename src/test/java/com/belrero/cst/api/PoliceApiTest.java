package com.belrero.cst.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.stub.StubServer;
import com.belrero.util.JsonFieldUtil;

/** The rules the online police services rest on, through PoliceApi and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PoliceApiTest {

    private final PoliceApi api = new PoliceApi(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Registers a police account with this ID number and logs the app user in with it; its user number. */
    private String loggedIn(String userId, String name, String pid) throws Exception {
        assertTrue(JsonFieldUtil.isStatusOk(api.register(userId, name, pid, "13912345678", "secret1")));
        return api.login(userId, pid, "secret1").getJSONObject("data").getString("userno");
    }

    /** Books B0102 (a booking business at a fixed unit) on the day and slot; the reply of postMainContent. */
    private JSONObject book(String userId, String userno, String day, String slot) throws Exception {
        String sdono = api.postTextContent("B0102", "T_HZ_QY", "", "PMINSERT", Arrays.asList("SNAME", "SPID", "LXDH"),
                Arrays.asList("王五", "430102198506124567", "13912345678")).getJSONObject("data").getString("sbusno");
        PoliceServiceMsg msg = new PoliceServiceMsg();
        msg.setSbusno("B0102");
        msg.setDobus_sdono(sdono);
        msg.setProcmode("PMINSERT");
        msg.setUserId(userId);
        msg.setLvsuserno(userno);
        msg.setLvsdounitno("430102001");
        msg.setLvdbookingdate(day);
        msg.setLvsbotime(slot);
        return api.postMainContent(msg);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        loggedIn("police-u1", "赵六", "430102201001011238");
        JSONObject reply = api.login("police-u1", "430102201001011238", "wrong");
        assertFalse(JsonFieldUtil.isStatusOk(reply));
        assertEquals("身份证号码或密码错误", JsonFieldUtil.getStringOrEmpty(reply, "msg"));
        assertEquals("该身份证号码已注册，请直接登录",
                JsonFieldUtil.getStringOrEmpty(api.register("police-u9", "赵六", "430102201001011238", "13912345678", "x12345"), "msg"));
    }

    @Test
    public void myBusinessesAreOnlyMine() throws Exception {
        String mine = loggedIn("police-u2", "钱七", "430102198506124567");
        String other = loggedIn("police-u3", "孙八", "110101199003071233");
        String day = api.fetchAppointValid("B0102", "430102001").getJSONArray("data").getJSONObject(4).getString("day");
        String sdono = book("police-u2", mine, day, "14:00-15:30").getJSONObject("data").getString("sdono");
        book("police-u3", other, day, "15:30-17:00");

        JSONArray listed = api.fetchBusinessStatus("1", mine, "", "").getJSONArray("data");
        assertEquals(1, listed.length());
        assertEquals(sdono, listed.getJSONObject(0).getString("sdono"));
        assertEquals("待提交", listed.getJSONObject(0).getString("sbusstatusname"));
    }

    @Test
    public void aSlotTakesNoMoreBookingsThanItsPlaces() throws Exception {
        String userno = loggedIn("police-u4", "周九", "430102199103071231");
        String day = api.fetchAppointValid("B0102", "430102001").getJSONArray("data").getJSONObject(3).getString("day");
        assertTrue(JsonFieldUtil.isStatusOk(book("police-u4", userno, day, "10:00-11:30")));
        assertTrue(JsonFieldUtil.isStatusOk(book("police-u4", userno, day, "10:00-11:30")));

        JSONObject full = book("police-u4", userno, day, "10:00-11:30");
        assertFalse(JsonFieldUtil.isStatusOk(full));
        assertEquals("该时段预约已满，请选择其他时段", JsonFieldUtil.getStringOrEmpty(full, "msg"));
        assertFalse(JsonFieldUtil.isStatusOk(api.fetchAppointExceed("B0102", "10:00-11:30", day, "430102001")));
        JSONArray left = api.fetchAppointExceedByDate("B0102", day, "430102001").getJSONArray("data");
        for (int i = 0; i < left.length(); i++) {
            assertFalse("10:00-11:30".equals(left.getJSONObject(i).getString("ttime")));
        }
    }
}
