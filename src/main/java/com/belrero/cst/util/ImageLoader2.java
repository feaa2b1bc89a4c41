package com.belrero.cst.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** Shows a picture from its address in an image view, with Picasso. */
public class ImageLoader2 {

    /** The application keeps one (BaseApplication.commonHelper); the loading itself is static. */
    public ImageLoader2(Context context) {
    }

    /**
     * Loads the address into the view, showing loadingRes meanwhile and failRes when it fails (0
     * for none), scaled to width x height when both are above 0.
     */
    public static void loadImage(Context context, ImageView view, String url, int loadingRes, int failRes,
            int width, int height) {
        RequestCreator request = Picasso.with(context).load(url);
        if (loadingRes != 0) {
            request.placeholder(loadingRes);
        }
        if (failRes != 0) {
            request.error(failRes);
        }
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        request.into(view);
    }
}
