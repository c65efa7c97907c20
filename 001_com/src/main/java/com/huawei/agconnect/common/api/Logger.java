/*
 * Forwards to android.util.Log at debug, info, warning and error levels, prefixing each tag with
 * "AGC_"; Logger.i("HaBridge", m) logs under "AGC_HaBridge".
 */
package com.huawei.agconnect.common.api;

import android.util.Log;

/**
 * Log of the connect SDK.
 */
public class Logger {
    private static final String TAG_PREFIX = "AGC_";

    public static void d(String tag, String message) {
        Log.d(TAG_PREFIX + tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG_PREFIX + tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(TAG_PREFIX + tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }
}
