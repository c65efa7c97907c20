/*
 * Stand-in for com.huawei.phoneservice.feedbackcommon.utils.BitmapUtils (feedback SDK the tree
 * lacks): copies a picture the app may only read through its Uri into a cache file.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static File getFileFromUri(Context context, Uri uri, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while (in != null && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | SecurityException e) {
            Log.e("BitmapUtils", "copy failed: " + e.getMessage());
        }
        return file;
    }
}
