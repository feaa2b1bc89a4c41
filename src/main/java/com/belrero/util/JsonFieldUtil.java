package com.belrero.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the fields of the server's replies, {"status":"OK"|"no","msg":...,"data":...}. A null
 * reply (the server could not be reached) is never OK and has empty fields.
 */
public class JsonFieldUtil {

    public static boolean isStatusOk(JSONObject reply) {
        return reply != null && "OK".equals(reply.optString("status"));
    }

    /** The field as a string, or "" when the reply is null or has no such field. */
    public static String getStringOrEmpty(JSONObject reply, String key) {
        if (reply == null || reply.isNull(key)) {
            return "";
        }
        return reply.optString(key, "");
    }

    public static String getMapValueOrEmpty(Map<String, String> map, String key) {
        if (map == null || map.get(key) == null) {
            return "";
        }
        return map.get(key);
    }
}
