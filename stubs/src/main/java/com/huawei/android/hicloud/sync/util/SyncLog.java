package com.huawei.android.hicloud.sync.util;

import android.util.Log;

/**
 * Stands in for the cloud-sync SDK's log (which the tree lacks): writes to the Android log. d, i and
 * e are the SDK's short names of debug, info and error.
 */
public final class SyncLog {
    private static final String PREFIX = "HiCloudSync.";

    private SyncLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
