/*
 * Finds the size in bytes and the display name for a uri string. When the uri has a non-empty
 * scheme other than "file", the first row of a ContentResolver query is read through the
 * OpenableColumns columns. Otherwise the uri's path is treated as a local file and read through
 * java.io.File. An empty uri or a null context gives 0 or null without any lookup.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.huawei.hiai.asr.batchrecognize.log.Log;

import java.io.File;

/**
 * Get file Uri navigation data.
 *
 */
public class UriFileInfoDao {
    private static final String TAG = "UriFileInfoDao";

    private UriFileInfoDao() {

    }

    /**
     * obtain the file length(byte)
     * @param context the context
     * @param uri the uri
     * @return the file length
     */
    public static long getFileLength(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            Log.w(TAG, "uri is empty");
            return 0;
        }
        if (context == null) {
            Log.w(TAG, "context is null");
            return 0;
        }
        Uri fileUri = Uri.parse(uri);
        String scheme = fileUri.getScheme();
        Log.i(TAG, "scheme:" + scheme);
        if (!TextUtils.isEmpty(scheme) && !"file".equals(scheme)) {
            Cursor cursor = null;
            long length = 0;
            try {
                ContentResolver resolver = context.getContentResolver();
                // Asks for all columns. Only the first row is read below.
                cursor = resolver.query(Uri.parse(uri), null, null, null, null);
                if (cursor == null) {
                    return 0;
                }
                // getColumnIndex returns -1 when the provider has no SIZE column, and the length
                // then stays 0, which is also the result for an empty cursor.
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex >= 0 && cursor.moveToFirst()) {
                    length = cursor.getLong(sizeIndex);
                }
                return length;
            } finally {
                DatabaseUtil.closeCursor(cursor);
            }
        } else {
            String path = fileUri.getPath();
            if (TextUtils.isEmpty(path)) {
                Log.i(TAG, "fileUri getPath is null");
                return 0;
            }
            File file = new File(path);
            Log.i(TAG, "file length:" + file.length());
            // File.length gives 0 for a path that does not exist, so a missing file cannot be told
            // apart from an empty one.
            return file.length();
        }
    }

    /**
     * get the file name
     * @param context the context
     * @param uri the Uri
     * @return the file name
     */
    public static String getFileName(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            Log.w(TAG, "uri is empty");
            return null;
        }
        if (context == null) {
            Log.w(TAG, "context is null");
            return null;
        }
        Uri fileUri = Uri.parse(uri);
        String scheme = fileUri.getScheme();
        Log.i(TAG, "scheme:" + scheme);
        if (!TextUtils.isEmpty(scheme) && !"file".equals(scheme)) {
            Cursor cursor = null;
            String fileName = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                cursor = resolver.query(Uri.parse(uri), null, null, null, null);
                if (cursor == null) {
                    return null;
                }
                // When DISPLAY_NAME is absent or the cursor is empty, fileName stays null.
                int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayNameIndex >= 0 && cursor.moveToFirst()) {
                    fileName = cursor.getString(displayNameIndex);
                }
                return fileName;
            } finally {
                DatabaseUtil.closeCursor(cursor);
            }
        } else {
            String path = fileUri.getPath();
            if (TextUtils.isEmpty(path)) {
                Log.i(TAG, "fileUri getPath is null");
                return null;
            }
            File file = new File(path);
            // Returns the last path segment, for example "a.pcm" for "/data/a.pcm", without
            // checking that the file exists.
            return file.getName();
        }

    }
}
