package com.belrero.cst.util;

import java.io.File;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Takes a square photo: from the camera (request 127, then the system's crop, request 129) or
 * from the gallery with its crop (request 128). The photo ends at the screen's options' outputUri.
 */
public class CropHelper {

    public static final int REQUEST_CAMERA = 127;
    public static final int REQUEST_GALLERY = 128;
    public static final int REQUEST_CROP = 129;

    private static final int SIZE = 300;

    /** Opens the gallery to pick a photo and crop it into the address. */
    public static Intent createGalleryIntent(Uri output) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return withCrop(intent, output);
    }

    /** Opens the camera to take a photo into the options' address. */
    public static Intent createCameraIntent(ImagePickerOptions options) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, options.outputUri);
        return intent;
    }

    /**
     * Hands a result of the camera, the gallery or the crop on: a photo taken goes to the crop, a
     * cropped one to onImageUri. Results of other requests are left alone.
     */
    public static void handleActivityResult(ImagePickerCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onImagePath("result " + resultCode);
        } else if (requestCode == REQUEST_CAMERA) {
            Uri photo = callback.getOptions().outputUri;
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(photo, "image/*");
            callback.getActivity().startActivityForResult(withCrop(crop, photo), REQUEST_CROP);
        } else {
            callback.onImageUri(callback.getOptions().outputUri);
        }
    }

    /** The photo at the address, or null when there is none that decodes. */
    public static Bitmap loadCroppedBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Removes the photo file at the address. */
    public static void deleteOutputFile(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        }
    }

    private static Intent withCrop(Intent intent, Uri output) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SIZE);
        intent.putExtra("outputY", SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
