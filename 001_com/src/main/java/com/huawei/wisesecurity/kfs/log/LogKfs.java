/*
 * Writes error logs under tags that start with KFS_, so the library's messages share one tag
 * prefix.
 */
package com.huawei.wisesecurity.kfs.log;

import android.util.Log;

/**
 * Log of the kfs library.
 */
public class LogKfs {
    private static final String TAG_PREFIX = "KFS_";

    public static void error(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }
}
