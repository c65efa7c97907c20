/*
 * Wraps AccessibleObject.setAccessible so that a null target is ignored and a SecurityException is
 * logged instead of thrown; the boolean argument is passed through as the flag.
 */
package com.huawei.hinote.rescenter.utils;

import java.lang.reflect.AccessibleObject;

/**
 * 反射工具类
 *
 */
public class ReflectionUtils {
    private ReflectionUtils() {
    }

    /**
     * 反射工具方法
     *
     * @param object           object
     * @param accessibleObject accessibleObject
     */
    public static void setAccessibleSafely(AccessibleObject object, boolean accessibleObject) {
        if (object != null) {
            try {
                object.setAccessible(accessibleObject);
            } catch (SecurityException securityException) {
                Logger.error("ReflectionUtils", "setAccessible exception");
            }
        }
    }
}
