package cn.finalteam.galleryfinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), which is not served: a screen with no
 * view of its own that asks the device's photo chooser (maxSize photos at most) or, for maxSize
 * 0, its camera; it copies what comes back into files of the app's cache and calls back
 * GalleryFinal's callback with their paths.
 */
public class PhotoSelectActivity extends Activity {

    static final String MAX_SIZE = "maxSize";

    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(MAX_SIZE, 1);
        if (savedInstanceState != null) {
            return;
        }
        Intent ask;
        if (maxSize == 0) {
            ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            ask = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSize > 1);
        }
        startActivityForResult(ask, GalleryFinal.requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.callback;
        GalleryFinal.callback = null;
        finish();
        if (callback == null) {
            return;
        }
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        try {
            if (resultCode == RESULT_OK && data != null) {
                if (maxSize == 0 && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = newFile(".jpg");
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    photos.add(new PhotoInfo(file.getPath()));
                } else if (data.getClipData() != null) {
                    ClipData chosen = data.getClipData();
                    for (int i = 0; i < chosen.getItemCount() && i < maxSize; i++) {
                        photos.add(copy(chosen.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    photos.add(copy(data.getData()));
                }
            }
        } catch (IOException e) {
            callback.onHanlderFailure(requestCode, "照片读取失败");
            return;
        }
        if (photos.isEmpty()) {
            callback.onHanlderFailure(requestCode, "没有选择照片");
        } else {
            callback.onHanlderSuccess(requestCode, photos);
        }
    }

    private PhotoInfo copy(Uri uri) throws IOException {
        File file = newFile("image/png".equals(getContentResolver().getType(uri)) ? ".png" : ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no photo at " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return new PhotoInfo(file.getPath());
    }

    private File newFile(String suffix) {
        File folder = new File(getCacheDir(), "galleryfinal");
        folder.mkdirs();
        return new File(folder, "photo_" + System.nanoTime() + suffix);
    }
}
