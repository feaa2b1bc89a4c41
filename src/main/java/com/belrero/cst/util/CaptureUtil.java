package com.belrero.cst.util;

import android.app.Activity;
import android.content.Intent;

import com.belrero.util.StringUtil;

/** Shares a camera or board picture: its title, the time it was taken and its address. */
public class CaptureUtil {

    public static void capture(Activity activity, String title, String time, String imageUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + " " + StringUtil.formatDate(time) + "\n" + imageUrl);
        activity.startActivity(Intent.createChooser(send, "分享"));
    }
}
