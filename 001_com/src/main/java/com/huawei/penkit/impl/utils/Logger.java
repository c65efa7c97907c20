/*
 * Wraps android.util.Log with per-level switches and a shared tag prefix. A static initializer
 * reads vendor boolean fields on Log by reflection to set the debug and info switches, and module
 * logging can turn either on when the class tag is loggable at that level. Every level method
 * checks its switch before writing, except warn, which always writes.
 */
package com.huawei.penkit.impl.utils;

import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.Field;

/**
 * Logger.
 */
public final class Logger {
    public static final String TAG = Logger.class.getSimpleName();
    /**
     * These are the values kept if the reflective lookup fails: debug and info on, module debug
     * off; the static block never changes errorEnabled.
     */
    public static boolean debugEnabled = true;
    public static boolean moduleDebugEnabled;
    public static boolean infoEnabled = true;
    public static boolean errorEnabled = true;

    static {
        String tag = Logger.class.getSimpleName();
        try {
            // All three fields are looked up before any assignment, so if one is absent the
            // NoSuchFieldException leaves every switch at its default.
            Field hwLogField = Log.class.getField("HWLog");
            Field hwModuleLogField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");
            debugEnabled = hwLogField.getBoolean(null);
            infoEnabled = hwInfoField.getBoolean(null);
            moduleDebugEnabled = hwModuleLogField.getBoolean(null);
            // module logging also enables debug/info when the tag is loggable
            debugEnabled = debugEnabled || (moduleDebugEnabled && Log.isLoggable(tag, Log.DEBUG));
            infoEnabled = infoEnabled || (moduleDebugEnabled && Log.isLoggable(tag, Log.INFO));
            // Goes through i, so it is written only when the just-computed infoEnabled is true.
            i(tag, "HwDebug:" + debugEnabled + " HwModuleDebug:" + moduleDebugEnabled);
        } catch (IllegalArgumentException | IllegalAccessException
                | NoSuchFieldException e) {
            e(TAG, "error:getLogField--" + e.getMessage());
        }
    }

    /**
     * Verbose
     *
     * @param tag     tag
     * @param message message
     */
    public static void v(String tag, String message) {
        // Verbose output shares the debug switch; there is no separate verbose flag.
        if (debugEnabled) {
            Log.v("HwStylusFeature-" + tag, "verbose:" + message);
        }
    }

    /**
     * debug.
     *
     * @param tag     tag
     * @param message message
     */
    public static void d(String tag, String message) {
        if (debugEnabled) {
            Log.d("HwStylusFeature-" + tag, "debug:" + message);
        }
    }

    /**
     * info log.
     *
     * @param tag     tag
     * @param message message
     */
    public static void i(String tag, String message) {
        if (infoEnabled) {
            Log.i("HwStylusFeature-" + tag, "info:" + message);
        }
    }

    /**
     * error.
     *
     * @param tag     tag
     * @param message message
     */
    public static void e(String tag, String message) {
        if (errorEnabled) {
            Log.e("HwStylusFeature-" + tag, "error:" + message);
        }
    }

    /**
     * warn.
     *
     * @param tag     tag
     * @param message message
     */
    public static void w(String tag, String message) {
        Log.w("HwStylusFeature-" + tag, "warn: " + message);
    }

    /**
     * test beta
     *
     * @return bool
     */
    public static boolean isChinaBeta() {
        // Reads the property as an int that defaults to 0 when unset, so only a value of exactly 3
        // returns true.
        return SystemPropertiesEx.getInt("ro.logsystem.usertype", 0) == 3;
    }
}
