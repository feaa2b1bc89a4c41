package com.belrero.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The app's cache folders, the id this device makes for itself, and the update prompt.
 */
public class CacheUtil {

    private static final String PREFS = "com.belrero.cst.device";

    /** The size of the app's cache folders, such as "12.5KB" or "3.2MB". */
    public static String getCacheSize(Context context) {
        long bytes = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        DecimalFormat format = new DecimalFormat("0.#");
        if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024.0) + "KB";
        }
        return format.format(bytes / (1024.0 * 1024.0)) + "MB";
    }

    /** Empties the cache folders of the app (the package named). */
    public static void clearCache(Context context, String packageName) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** An id made once on this device and kept; the server gives its own id when the device registers. */
    public static String getDeviceUid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    /** The alias this device is reached by for push messages. */
    public static String getPushAlias(Context context) {
        return getDeviceUid(context);
    }

    /** Offers the newer version; taking it opens its download address. */
    public static void showUpdateDialog(final Context context, final String downloadUrl, String description, int iconRes) {
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle("发现新版本")
                .setMessage(description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
