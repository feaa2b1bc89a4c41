package com.belrero.cst.api;

import android.content.Context;

import org.json.JSONObject;

import com.belrero.net.HttpUtil;
import com.belrero.net.RequestParams;

/**
 * The home page's content: the ads, the top news, the accident-settlement tips, and the detail
 * pages of the guides.
 */
public class FoodApi extends ApiClient {

    public FoodApi(Context context) {
        super(context);
    }

    /** The reply's data is the list of ads {title, url, pic}. */
    public JSONObject fetchAdList() {
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchAdList"));
    }

    /** The reply is the home page's news block (banner and headlines). */
    public JSONObject fetchTopNews() {
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchTopNews"));
    }

    public JSONObject fetchAccidentParams() {
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchAccidentParams"));
    }

    public JSONObject fetchDishDetail(String dishId) {
        RequestParams params = new RequestParams();
        params.put("dishid", dishId);
        return new HttpUtil().request(GetMethodURLByFunCode("home/fetchDishDetail"), params);
    }
}
