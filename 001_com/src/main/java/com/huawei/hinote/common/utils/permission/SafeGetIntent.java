/*
 * Reads typed extras from an Intent, turning a null Intent or any RuntimeException raised during
 * the read into a fallback value. The boolean, int and long getters fall back to the caller's
 * default, while the String getter falls back to an empty string.
 */
package com.huawei.hinote.common.utils.permission;

import android.content.Intent;

import com.huawei.hinote.common.utils.Logger;

/**
 * 安全获取Intent工具类
 */
public class SafeGetIntent {
    /**
     * 获得boolean值
     *
     * @param intent     Intent
     * @param name       键
     * @param defaultVal 缺省值
     * @return 值
     */
    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultVal) {
        try {
            if (intent != null) {
                // defaultVal is overwritten only by a read that completes; on exception the
                // caller's value is returned.
                defaultVal = intent.getBooleanExtra(name, defaultVal);
            }
        } catch (RuntimeException e) {
            Logger.logError("SafeIntent", "Intent get boolean Exception");
        }
        return defaultVal;
    }

    /**
     * 获取 int值
     *
     * @param intent     Intent
     * @param name       键
     * @param defaultVal 缺省值
     * @return 值
     */
    public static int getIntExtraSafe(Intent intent, String name, int defaultVal) {
        try {
            if (intent != null) {
                defaultVal = intent.getIntExtra(name, defaultVal);
            }
        } catch (RuntimeException e) {
            Logger.logError("SafeIntent", "Intent get int Exception");
        }

        return defaultVal;
    }

    /**
     * 获得Long值
     *
     * @param intent     Intent
     * @param name       键
     * @param defaultVal 缺省值
     * @return 值
     */
    public static long getLongExtraSafe(Intent intent, String name, long defaultVal) {
        try {
            if (intent != null) {
                defaultVal = intent.getLongExtra(name, defaultVal);
            }
        } catch (RuntimeException e) {
            Logger.logError("SafeIntent", "Intent get long Exception");
        }
        return defaultVal;
    }

    /**
     * 获得String 值
     *
     * @param intent Intent
     * @param name   键
     * @return 值
     */
    public static String getStringExtraSafe(Intent intent, String name) {
        try {
            if (intent != null) {
                // This may return null when the key is absent, unlike the "" returned for a null
                // intent or an exception.
                return intent.getStringExtra(name);
            }
        } catch (RuntimeException e) {
            Logger.logError("SafeIntent", "Intent get string Exception");
        }
        return "";
    }
}
