/*
 * Reads and writes boolean and string values in SharedPreferences. Each public method has two
 * overloads: without a file name it uses the app's default preferences, and with one it uses that
 * private file. A null or empty name also falls back to the default preferences. A null context
 * makes reads return defaultValue and writes do nothing. Every write opens its own editor and
 * commits with apply(), so each call saves just one key.
 */
package com.huawei.hinote.asr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * SpUtil
 *
 */
public class SpUtil {
    private SpUtil() {
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Passing a null file name makes getPrefs choose the default preferences; the
        // four-argument overload checks the context again.
        return getBoolean(null, context, key, defaultValue);
    }

    public static boolean getBoolean(String preferenceName, Context context,
                                      String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return readBoolean(preferenceName, context, key, defaultValue);
    }

    private static boolean readBoolean(String preferenceName, Context context,
                                       String key, boolean defaultValue) {
        // SharedPreferences.getBoolean throws ClassCastException if the key holds a value of
        // another type, so each key should keep one type.
        return getPrefs(context, preferenceName).getBoolean(key, defaultValue);
    }

    private static SharedPreferences getPrefs(@NonNull Context context,
                                              String preferenceName) {
        // TextUtils.isEmpty treats null and "" alike. For example, getString("", ctx, k, d) reads
        // the same file as getString(ctx, k, d).
        if (TextUtils.isEmpty(preferenceName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(@NonNull Context context,
                                                      String preferenceName) {
        // A new Editor is made for each write, so separate put calls are separate commits, not one
        // batch.
        return getPrefs(context, preferenceName).edit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getString(null, context, key, defaultValue);
    }

    public static String getString(String preferenceName, Context context,
                                    String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return readString(preferenceName, context, key, defaultValue);
    }

    private static String readString(String preferenceName, Context context,
                                     String key, String defaultValue) {
        // As with booleans, a key holding a non-String value makes this throw ClassCastException
        // rather than return defaultValue.
        return getPrefs(context, preferenceName).getString(key, defaultValue);
    }

    /**
     * Writes to the default preferences, matching what getBoolean reads.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        putBoolean(null, context, key, value);
    }

    public static void putBoolean(String preferenceName, Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        writeBoolean(preferenceName, context, key, value);
    }

    private static void writeBoolean(String preferenceName, Context context, String key, boolean value) {
        SharedPreferences.Editor editor =
                getEditor(context, preferenceName);
        editor.putBoolean(key, value);
        // apply() returns at once; the value is visible to later reads right away and reaches disk
        // later.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        putString(null, context, key, value);
    }

    public static void putString(String preferenceName, Context context, String key, String value) {
        if (context == null) {
            return;
        }
        writeString(preferenceName, context, key, value);
    }

    private static void writeString(String preferenceName, Context context, String key, String value) {
        SharedPreferences.Editor editor =
                getEditor(context, preferenceName);
        // An empty value is stored as given, so later reads return "" rather than defaultValue.
        editor.putString(key, value);
        editor.apply();
    }
}
