package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for OkGo 2.x (com.lzy.okgo), which is not served: the fields of a request, in the
 * order they were put, each key with its values.
 */
public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<String, List<String>>();

    /** Puts a field; it replaces the key's values unless isReplace is given as false. */
    public void put(String key, String value, boolean... isReplace) {
        List<String> values = urlParamsMap.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<String>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }
}
