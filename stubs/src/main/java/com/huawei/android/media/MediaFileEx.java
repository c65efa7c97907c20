/*
 * Stand-in for com.huawei.android.media.MediaFileEx (vendor framework the tree lacks): a file's
 * MIME type from its extension.
 */
package com.huawei.android.media;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MediaFileEx {
    public static String getMimeTypeForFile(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
