package cn.finalteam.galleryfinal;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which is not served: opens the device's
 * own photo chooser or camera (through PhotoSelectActivity) and hands the files of the photos
 * chosen or taken to the callback as PhotoInfo paths, or a failure when none was.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    static OnHanlderResultCallback callback;
    static int requestCode;

    /** Lets the user choose one photo. */
    public static void openGallerySingle(Activity activity, int requestCode, OnHanlderResultCallback callback) {
        openGalleryMuti(activity, requestCode, 1, callback);
    }

    /** Lets the user choose up to maxSize photos. */
    public static void openGalleryMuti(Activity activity, int requestCode, int maxSize,
            OnHanlderResultCallback callback) {
        open(activity, requestCode, maxSize, callback);
    }

    /** Lets the user take one photo. */
    public static void openCamera(Activity activity, int requestCode, OnHanlderResultCallback callback) {
        open(activity, requestCode, 0, callback);
    }

    private static void open(Activity activity, int code, int maxSize, OnHanlderResultCallback resultCallback) {
        callback = resultCallback;
        requestCode = code;
        activity.startActivity(new Intent(activity, PhotoSelectActivity.class)
                .putExtra(PhotoSelectActivity.MAX_SIZE, maxSize));
    }
}
