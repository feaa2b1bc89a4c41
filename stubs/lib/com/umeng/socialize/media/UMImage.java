package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served: an image to share, by its URL. The
 * device's share chooser gets the text and the link only.
 */
public class UMImage implements UMediaObject {

    public UMImage(Context context, String url) {
    }
}
