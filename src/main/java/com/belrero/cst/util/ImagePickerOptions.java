package com.belrero.cst.util;

import java.io.File;

import android.net.Uri;
import android.os.Environment;

/** Where CropHelper puts the photo of one screen: a file of its own on the external storage. */
public class ImagePickerOptions {

    public Uri outputUri;

    public ImagePickerOptions() {
        File folder = new File(Environment.getExternalStorageDirectory(), "cst/crop");
        folder.mkdirs();
        outputUri = Uri.fromFile(new File(folder, "crop_" + System.nanoTime() + ".jpg"));
    }
}
