package com.belrero.cst.util;

import android.app.Activity;
import android.net.Uri;

/** A screen that takes a square photo through CropHelper, from the camera or the gallery. */
public interface ImagePickerCallback {

    /** The cropped photo is at this address (the options' outputUri). */
    void onImageUri(Uri uri);

    /** The user backed out of the camera, the gallery or the crop. */
    void onCancel();

    /** The photo could not be had; the reason. */
    void onImagePath(String message);

    ImagePickerOptions getOptions();

    Activity getActivity();
}
