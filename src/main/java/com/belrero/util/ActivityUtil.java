package com.belrero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belrero.cst.R;

/**
 * Opens screens with the app's slide transitions: the new screen pushes in from the right (push
 * left) and a closing one slides back out to the right (push right).
 */
public class ActivityUtil {

    public static void applyPushLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_left_out);
    }

    public static void applyPushRight(Activity activity) {
        activity.overridePendingTransition(R.anim.base_push_right_in, R.anim.base_push_right_out);
    }

    public static void startActivity(Context context, Class<?> screen) {
        startActivityWithExtras(context, screen, null);
    }

    public static void startActivityWithExtras(Context context, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        open(context, intent);
    }

    /** Returns to the screen as it is if it is already open, closing those above it. */
    public static void startActivityClearTop(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        open(context, intent);
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            applyPushLeft((Activity) context);
        }
    }
}
