/*
 * Static helpers for null-tolerant checks. Text counts as empty when it is null or has length 0.
 * The three equality methods all return Objects.equals, so null equals null.
 */
package com.huawei.hinote.rescenter.utils;

import java.util.Objects;

/**
 * ObjectUtils
 */
public class ObjectUtils {

    /**
     * null and "" give true. " " gives false, because whitespace is not trimmed.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean isEquals(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
