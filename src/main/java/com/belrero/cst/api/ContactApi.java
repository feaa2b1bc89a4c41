package com.belrero.cst.api;

import android.content.Context;

import org.json.JSONObject;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

/**
 * The IM contacts of a user.
 */
public class ContactApi extends ApiClient {

    public ContactApi(Context context) {
        super(context);
    }

    /** The reply's data is the user's friends. */
    public JSONObject fetchAllFriends(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        return new HttpUtil().request(GetMethodURLByFunCode("contact/fetchAllFriends"), params);
    }
}
