package com.belrero.cst.api;

import android.content.Context;

import org.json.JSONObject;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

/**
 * The traffic messages: news, events, real-time broadcasts, traffic plans and the messages list,
 * each by page (the page number as a string).
 */
public class MessageApi extends ApiClient {

    public MessageApi(Context context) {
        super(context);
    }

    public JSONObject fetchNews(String page) {
        return byPage("message/fetchNews", page);
    }

    public JSONObject fetchNewsContentById(String newsId) {
        RequestParams params = new RequestParams();
        params.put("newsid", newsId);
        return new HttpUtil().request(GetMethodURLByFunCode("message/fetchNewsContent"), params);
    }

    public JSONObject fetchEvents(String page) {
        return byPage("message/fetchEvents", page);
    }

    public JSONObject fetchRealTraffic(String page) {
        return byPage("message/fetchRealTraffic", page);
    }

    /** All the current traffic plans, for the map. */
    public JSONObject fetchTraffPlan() {
        return new HttpUtil().request(GetMethodURLByFunCode("message/fetchTraffPlan"));
    }

    public JSONObject fetchTraffPlanPage(String page) {
        return byPage("message/fetchTraffPlan", page);
    }

    public JSONObject getMessages(String page) {
        return byPage("message/fetchMessages", page);
    }

    private JSONObject byPage(String funCode, String page) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        return new HttpUtil().request(GetMethodURLByFunCode(funCode), params);
    }
}
