/*
 * Checks the running API level against fixed platform versions. Each method returns true on that
 * version and on every later one, and false on earlier ones.
 */
package com.huawei.hinote.rescenter.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionCompare {
    public static boolean isAtLeastAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isOutlineSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsStream() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
