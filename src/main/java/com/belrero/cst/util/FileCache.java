package com.belrero.cst.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Environment;
import android.util.Log;

/**
 * Server replies and drafts kept as text files in the app's folder on the external storage. A
 * file is written, tested and deleted by its key ("threesite") and read by its path in the
 * folder ("/threesite.txt").
 */
public class FileCache {

    private static final String TAG = "FileCache";

    private final File folder;

    public FileCache() {
        folder = new File(Environment.getExternalStorageDirectory(), "cst/cache");
    }

    /** Makes the (empty) file of a key, with its folder, if it is not there yet. */
    public void createFile(String key) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        fileOf(key).createNewFile();
    }

    /** Writes the text as the content of the key's file, replacing what it held. */
    public void writeFile(String content, String key) {
        OutputStream out = null;
        try {
            folder.mkdirs();
            out = new FileOutputStream(fileOf(key));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "write " + key, e);
        } finally {
            close(out);
        }
    }

    /** The text of the file at the path ("/key.txt"), or null when there is none. */
    public String readFile(String path) {
        File file = new File(folder, path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    public boolean exists(String key) {
        return fileOf(key).isFile();
    }

    public void deleteFile(String key) {
        fileOf(key).delete();
    }

    private File fileOf(String key) {
        return new File(folder, key + ".txt");
    }

    public static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
