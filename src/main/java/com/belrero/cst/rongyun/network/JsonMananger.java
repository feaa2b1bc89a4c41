/*
 * Static helpers that turn JSON text into a bean or a typed list, and a bean back into JSON, all
 * through fastjson.
 */
package com.belrero.cst.rongyun.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.List;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class JsonMananger {

    static {
        // Runs once when the class loads, so the flag is already set before the first call to any
        // helper below.
        TypeUtils.compatibleWithJavaBean = true;
    }

    private static final String tag = JsonMananger.class.getSimpleName();

    public static <T> T jsonToBean(String json, Class<T> clz) throws HttpException {
        T target = null;
        // Parse errors surface as fastjson's unchecked JSONException rather than HttpException.
        target = (T) JSON.parseObject(json, clz);

        return target;
    }

    public static <T> List<T> jsonToList(String json, Class<T> clz) throws HttpException {
        List<T> response;
        response = JSON.parseArray(json, clz);

        return response;

    }


    public static String beanToJson(Object bean) throws HttpException {

        String json = JSON.toJSONString(bean);


        // Every serialized result is logged at error level under the class name before it is
        // returned.
        Log.e(tag, "beanToJson: " + json);
        return json;
    }
}
