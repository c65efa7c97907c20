/*
 * Reads Android system properties by reflection on the hidden SystemProperties class, logging and
 * absorbing reflection failures.
 */
package com.huawei.phoneservice.faq.base;

import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class for common method .{@link CommonUtils2}.
 */

public class CommonUtils2 {
    /**
     * getSystemProperty by key.
     *
     * @param key key.
     * @return property.
     */
    public static String getSystemProperty(String key) {
        Class<?> sysUtil = null;
        Method get = null;
        try {
            sysUtil = Class.forName("android.os.SystemProperties");
            get = sysUtil.getDeclaredMethod("get", String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            logException(e, "CommonUtils");
        }

        String value = null;
        if (get != null) {
            try {
                // get is static, so the receiver is ignored; if the class or method lookup failed
                // earlier, get is null and the method returns null without invoking.
                value = (String) get.invoke(sysUtil, key);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                logException(e, "CommonUtils");
            }
        }

        return value;
    }
    private static void logException(Exception exception, String tag) {
        // An exception without a message is dropped silently, so a failure can end in a null
        // result with nothing logged.
        if (exception != null) {
            if (exception.getMessage() != null) {
                FaqLogger.e(tag, exception.getMessage());
            }
        }
    }
}
