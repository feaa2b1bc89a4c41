package com.belrero.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps between runs (such as the device id the server gave, "DeviceUID"), in its
 * shared preferences.
 */
public class PreferenceStore {

    private static final String NAME = "com.belrero.cst.store";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The value kept under the key, or "" when there is none. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
