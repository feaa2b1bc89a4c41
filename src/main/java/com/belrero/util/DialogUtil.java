package com.belrero.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.R;

/**
 * Toasts, message boxes and the one loading dialog the app shows at a time: a later show replaces
 * it and dismissLoadingDialog closes it, whichever screen opened it.
 */
public class DialogUtil {

    private static Dialog loadingDialog;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        View view = View.inflate(context, R.layout.loading_dialog, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(message);
        ((ImageView) view.findViewById(R.id.img)).startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.loading_animation));
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException windowGone) {
                // The screen that showed it has already closed.
            }
            loadingDialog = null;
        }
    }

    /** A modal message box with one button. */
    public static void showTipDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }
}
