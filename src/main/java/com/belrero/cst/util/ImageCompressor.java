package com.belrero.cst.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

/**
 * Shrinks photos before they are uploaded, and shows pictures from the server.
 */
public class ImageCompressor {

    /** The longest side of a shrunk photo, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private static ImageCompressor instance;

    private final Context context;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCompressor(context);
        }
        return instance;
    }

    /**
     * A JPEG copy of the photo in the app's cache, no side longer than 1280 px; the photo itself
     * when it cannot be read or written.
     */
    public File compress(File photo) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) {
            return photo;
        }
        File copy = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(copy);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            return copy;
        } catch (IOException e) {
            Log.e("ImageCompressor", "compress " + photo, e);
            return photo;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Shows the picture at the address in the view. */
    public void displayImage(String url, ImageView view) {
        ImageLoaderUtil.getImageLoader(context).displayImage(url, view);
    }
}
