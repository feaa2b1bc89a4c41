package com.belrero.widget.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The app's one loader of pictures by URL (on Picasso): downloads off the main thread, keeps
 * pictures in memory and on disk, and can skip both for pictures that change under the same URL
 * (live camera images).
 */
public class ImageLoader {

    private static ImageLoader instance;
    private final Picasso picasso;

    private ImageLoader(Context context) {
        picasso = Picasso.with(context.getApplicationContext());
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** Shows the picture at url in the view, scaled to the options' size when one is given. */
    public void display(String url, ImageView view, ImageLoadOptions options, boolean cached, Callback done) {
        RequestCreator request = picasso.load(url);
        if (options != null && options.getWidth() > 0 && options.getHeight() > 0) {
            request = request.resize(options.getWidth(), options.getHeight()).centerCrop();
        }
        if (!cached) {
            request = request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
        }
        request.into(view, done);
    }
}
