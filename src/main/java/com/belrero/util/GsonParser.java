package com.belrero.util;

import java.lang.reflect.Type;

import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * Turns a part of a server reply into beans of a given type (usually a List of beans). Each method
 * returns null when the part is missing or does not fit the type.
 */
public class GsonParser {

    private static final Gson GSON = new Gson();

    /** The reply's "data". */
    public static <T> T fromJsonObjectData(JSONObject reply, Type type) {
        return fromJsonObjectField(reply, type, "data");
    }

    /** The "list" of a reply's data object. */
    public static <T> T fromJsonObjectList(JSONObject data, Type type) {
        return fromJsonObjectField(data, type, "list");
    }

    /** The given field of an object. */
    public static <T> T fromJsonObjectField(JSONObject object, Type type, String field) {
        if (object == null || object.opt(field) == null) {
            return null;
        }
        try {
            return GSON.<T>fromJson(object.opt(field).toString(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The "data" of a reply given as text, such as a cached reply. */
    public static <T> T fromJsonStringData(String reply, Type type) {
        try {
            return fromJsonObjectData(new JSONObject(reply), type);
        } catch (Exception e) {
            return null;
        }
    }
}
