package com.belrero.cst.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.net.HttpUtil;
import com.belrero.stub.StubServer;
import com.belrero.stub.SystemRoutes;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.google.gson.reflect.TypeToken;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiLayerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void urlsAreBuiltFromTheSettingsFile() {
        assertEquals("http://127.0.0.1:" + System.getProperty("stub.port", "18765") + "/pms_app/home/fetchHomeParams.do",
                ApiClient.GetStaticMethodURLByFunCode("home/fetchHomeParams"));
        assertEquals(ApiClient.GetStaticMethodURLByFunCode("app/login"),
                new CstApi(RuntimeEnvironment.getApplication()).GetMethodURLByFunCode("app/login"));
    }

    @Test
    public void aDeviceKeepsTheIdTheServerGaveIt() throws Exception {
        SystemApi api = new SystemApi(RuntimeEnvironment.getApplication());
        JSONObject first = api.registerDevice("uid-a", "CST");
        assertTrue(JsonFieldUtil.isStatusOk(first));
        String id = first.getJSONObject("data").getString("totaldeviceid");
        assertEquals(id, api.registerDevice("uid-a", "CST").getJSONObject("data").getString("totaldeviceid"));
        assertFalse(id.equals(api.registerDevice("uid-b", "CST").getJSONObject("data").getString("totaldeviceid")));
    }

    @Test
    public void aRefusedCallIsNotOkAndCarriesItsMessage() {
        JSONObject refused = new SystemApi(RuntimeEnvironment.getApplication()).registerDevice("", "CST");
        assertFalse(JsonFieldUtil.isStatusOk(refused));
        assertEquals("设备标识不能为空", JsonFieldUtil.getStringOrEmpty(refused, "msg"));
    }

    @Test
    public void noReplyIsNullAndHasEmptyFields() {
        JSONObject none = new HttpUtil().request(ApiClient.GetStaticMethodURLByFunCode("no/suchPath"));
        assertNull(none);
        assertFalse(JsonFieldUtil.isStatusOk(none));
        assertEquals("", JsonFieldUtil.getStringOrEmpty(none, "msg"));
        assertNull(new HttpUtil().request("http://127.0.0.1:1/pms_app/home/fetchHomeParams.do"));
    }

    @Test
    public void formFieldsArriveAsTheyWereWritten() {
        String content = "路口 & 信号灯=坏了 100%";
        JSONObject reply = new SystemApi(RuntimeEnvironment.getApplication())
                .uploadSuggestion(content, "d1", "a@b.cn", "13800000000", "u1");
        assertTrue(JsonFieldUtil.isStatusOk(reply));
        synchronized (SystemRoutes.SUGGESTIONS) {
            JSONObject stored = SystemRoutes.SUGGESTIONS.get(SystemRoutes.SUGGESTIONS.size() - 1);
            assertEquals(content, stored.optString("content"));
            assertEquals("13800000000", stored.optString("phone"));
        }
    }

    @Test
    public void theDataOfAReplyBecomesBeans() throws Exception {
        JSONObject reply = new JSONObject("{\"status\":\"OK\",\"data\":[\"a\",\"b\"]}");
        List<String> data = (List<String>) GsonParser.fromJsonObjectData(reply, new TypeToken<List<String>>() {
        }.getType());
        assertEquals(2, data.size());
        assertNull(GsonParser.fromJsonObjectData(new JSONObject("{\"status\":\"no\"}"),
                new TypeToken<List<String>>() {
                }.getType()));
        assertEquals("b", ((List<String>) GsonParser.fromJsonStringData(reply.toString(),
                new TypeToken<List<String>>() {
                }.getType())).get(1));
    }
}
