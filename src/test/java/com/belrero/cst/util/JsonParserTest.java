package com.belrero.cst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.MyPayItemBean;
import com.belrero.cst.bean.WeatherBean;
import com.belrero.stub.StubServer;

public class JsonParserTest {

    @Test
    public void aListReplyFillsTheBeanAndItsNestedLists() throws Exception {
        JSONObject day = new JSONObject().put("date", "周一 05月01日").put("temperature", "28 ~ 20℃")
                .put("dayPictureTbUrl", "http://127.0.0.1/w/qing.png");
        JSONObject city = new JSONObject().put("pm25", "41")
                .put("index", new JSONArray().put(new JSONObject().put("zs", "舒适")).put(new JSONObject().put("zs", "较适宜")))
                .put("weather_data", new JSONArray().put(day));
        String reply = StubServer.ok(new JSONArray().put(city)).toString();

        WeatherBean weather = JsonParser.fromJson(reply, WeatherBean.class);
        assertEquals("41", weather.getData().get(0).getPm25());
        assertEquals("较适宜", weather.getData().get(0).getIndex().get(1).getZs());
        assertEquals("28 ~ 20℃", weather.getData().get(0).getWeather_data().get(0).getTemperature());
    }

    /** Screens parse every reply into the bean of success first and read its status, then its msg. */
    @Test
    public void aRefusalParsesIntoTheSuccessBeanWithItsStatusAndMessage() {
        String reply = StubServer.fail("暂无缴费记录").toString();

        MyPayItemBean pay = JsonParser.fromJson(reply, MyPayItemBean.class);
        assertEquals("no", pay.getStatus());
        assertNull(pay.getData());
        assertEquals("暂无缴费记录", JsonParser.fromJson(reply, ErrorResultBean.class).getMsg());
    }

    @Test
    public void noReplyOrNoJsonGivesNull() {
        assertNull(JsonParser.fromJson(null, ErrorResultBean.class));
        assertNull(JsonParser.fromJson("", ErrorResultBean.class));
        assertNull(JsonParser.fromJson("<html>502 Bad Gateway</html>", ErrorResultBean.class));
    }
}
