package com.belrero.cst.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * Turns a whole server reply (or a cached one) into its bean. The bean's field names are the
 * reply's keys. Returns null when there is no text or it is not JSON of that shape.
 */
public class JsonParser {

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }
}
