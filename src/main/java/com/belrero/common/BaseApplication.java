/*
 * Application subclass that stores itself in a static field when the process creates it, builds
 * the two image loaders the app shares, and reads the package's version code as a string;
 * getInstance hands back that stored object or, if none was stored yet, a new one.
 */
package com.belrero.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belrero.cst.util.ImageLoader2;
import com.belrero.widget.image.ImageLoader;

public class BaseApplication extends Application {
    private static BaseApplication instance;
    public static ImageLoader2 commonHelper;
    public Context appContext;
    public ImageLoader imageLoader;
    public String versionCode;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();

        imageLoader = ImageLoader.getInstance(instance);
        commonHelper = new ImageLoader2(this);
        PackageManager manager;
        try {
            manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.belrero.cst", 0x00004000);
            // versionCode stays null when the package lookup throws, because the catch block is
            // empty.
            versionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }
}
