/*
 * Holds one process-wide Volley RequestQueue and ImageLoader in static fields. initialize must run
 * before getImageLoader, which otherwise throws IllegalStateException. getRequestQueue builds the
 * queue lazily on first use.
 */
package com.belrero.cst.cache;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

    private static ImageLoader imageLoader;

    private static RequestQueue requestQueue;

    public static void initialize(Context context) {
        // Each field is created once, and later calls with other contexts reuse it.
        if (requestQueue == null)
            requestQueue = getRequestQueue(context);

        if (imageLoader == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // an eighth of the app's memory class, in bytes
            int maxMemory = 1024 * 1024 * am.getMemoryClass() / 8;
            imageLoader = new ImageLoader(requestQueue, new LruBitmapCache(maxMemory));
        }
    }

    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);

        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        ImageLoader imageLoader = VolleyHelper.imageLoader;
        if (imageLoader != null)
            return imageLoader;
        else
            throw new IllegalStateException("ImageLoader not initialized");
    }
}
