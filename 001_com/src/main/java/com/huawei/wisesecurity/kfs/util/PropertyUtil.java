/*
 * Reads an int system property, falling back to the default when the key is unset or cannot be
 * parsed.
 */
package com.huawei.wisesecurity.kfs.util;

import android.os.SystemProperties;

/**
 * Reads the system properties.
 */
public class PropertyUtil {
    public static int getInt(String key, int defaultValue) {
        return SystemProperties.getInt(key, defaultValue);
    }
}
