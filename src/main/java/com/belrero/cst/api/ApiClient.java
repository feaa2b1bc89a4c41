package com.belrero.cst.api;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

/**
 * The base of the server APIs. Each call is addressed by a function code ("home/fetchHomeParams"),
 * which is turned into a URL under the api base of the shipped settings (server.properties).
 */
public class ApiClient {

    private static Properties settings;

    protected Context mContext;

    public ApiClient(Context context) {
        mContext = context;
    }

    /** A value of the shipped settings file, or null when it has no such key. */
    public static synchronized String getSetting(String key) {
        if (settings == null) {
            Properties loaded = new Properties();
            try {
                InputStream in = ApiClient.class.getResourceAsStream("/server.properties");
                loaded.load(in);
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("server.properties is not on the class path", e);
            }
            settings = loaded;
        }
        return settings.getProperty(key);
    }

    public String GetMethodURLByFunCode(String funCode) {
        return GetStaticMethodURLByFunCode(funCode);
    }

    public static String GetStaticMethodURLByFunCode(String funCode) {
        return getSetting("api.base") + funCode + ".do";
    }

    /** The app's icon, shown with what is shared. */
    public static String getAppIcon() {
        return getSetting("app.icon");
    }

    /** The page where the app is downloaded, the target of what is shared. */
    public static String getDownloadHtml() {
        return getSetting("download.html");
    }
}
