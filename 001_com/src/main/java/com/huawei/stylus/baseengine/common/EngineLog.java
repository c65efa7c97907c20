/*
 * Wraps the Android Log calls so that every tag starts with "BaseEngine-" and every message starts
 * with its level label. Error, info and warn always log; debug output is dropped unless
 * debugEnabled is set.
 */
package com.huawei.stylus.baseengine.common;

import android.util.Log;

public final class EngineLog {
    /**
     * Read once when the class loads, using the tag "EngineLog". The field is public and not
     * final, so code can also switch it at runtime.
     */
    public static boolean debugEnabled = Log.isLoggable(EngineLog.class.getSimpleName(), Log.DEBUG);

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d("BaseEngine-" + tag, "debug:" + msg);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void error(String tag, String msg) {
        Log.e("BaseEngine-" + tag, "error:" + msg);
    }

    public static void info(String tag, String msg) {
        Log.i("BaseEngine-" + tag, "info:" + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w("BaseEngine-" + tag, "warn: " + msg);
    }
}
