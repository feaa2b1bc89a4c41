package com.belrero.cst.photo;

import java.util.List;

import android.app.Activity;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Gets one photo for a screen through GalleryFinal, from the gallery or the camera. The callback
 * gets it as the first PhotoInfo of its list; the screen keeps its last choice in the list it
 * passes here.
 */
public class PhotoPicker {

    public static final int REQUEST_GALLERY = 1001;
    public static final int REQUEST_CAMERA = 1002;

    public static void openGallery(List<PhotoInfo> selected, Activity activity,
            GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openGallerySingle(activity, REQUEST_GALLERY, callback);
    }

    public static void openCamera(List<PhotoInfo> selected, Activity activity,
            GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openCamera(activity, REQUEST_CAMERA, callback);
    }
}
