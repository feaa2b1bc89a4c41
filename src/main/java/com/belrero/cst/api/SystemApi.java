package com.belrero.cst.api;

import android.content.Context;

import org.json.JSONObject;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

/**
 * The app-wide calls: the launch image, device registration, feedback and the latest version.
 */
public class SystemApi extends ApiClient {

    public SystemApi(Context context) {
        super(context);
    }

    /** The reply's data is the URL of the launch image. */
    public JSONObject fetchLaunchScreen() {
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchLaunchScreen"));
    }

    /** Registers this device; the reply's data.totaldeviceid is the id the server knows it by. */
    public JSONObject registerDevice(String deviceUid, String appName) {
        RequestParams params = new RequestParams();
        params.put("deviceuid", deviceUid);
        params.put("appname", appName);
        return new HttpUtil().request(GetMethodURLByFunCode("app/registerDevice"), params);
    }

    public JSONObject uploadSuggestion(String content, String deviceId, String email, String phone, String userId) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("totaldeviceid", deviceId);
        params.put("email", email);
        params.put("phone", phone);
        params.put("userId", userId);
        return new HttpUtil().request(GetMethodURLByFunCode("app/uploadSuggestion"), params);
    }

    /** The reply's data holds appversion, downloadlink and updesc. */
    public JSONObject fetchAppVersion() {
        return new HttpUtil().request(GetMethodURLByFunCode("app/fetchAppVersion"));
    }
}
