/*
 * Builds the error messages of the constraint validators. Each method takes the annotation's
 * message when it is non-empty and otherwise builds a default from the property name and the
 * annotation's limits, so annotations can leave message at its empty default.
 */
package com.huawei.wisesecurity.kfs.util;

import com.huawei.wisesecurity.kfs.validation.constrains.KfsMax;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsMin;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsNotEmpty;
import com.huawei.wisesecurity.kfs.validation.constrains.KfsSize;

/**
 * The messages of the constraint validators: the annotation's own message, else one naming the
 * property and the limit.
 */
public class StringUtil {
    public static String getOrDefault(String value, String defaultValue) {
        // Null and empty both count as unset; a message of only spaces is not empty, so it is used
        // as it stands.
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static String buildMessage(KfsSize annotation, String propertyName) {
        // For example, property name with min 1, max 10 and no message gives "name size must be
        // between 1 and 10".
        return getOrDefault(annotation.message(),
            propertyName + " size must be between " + annotation.min() + " and " + annotation.max());
    }

    public static String getNotEmptyMessage(KfsNotEmpty annotation, String propertyName) {
        return getOrDefault(annotation.message(), propertyName + " can't be empty");
    }

    public static String getMinMessage(KfsMin annotation, String propertyName) {
        // The limit is appended as a long, so KfsMin(18) on age gives "age must >= 18".
        return getOrDefault(annotation.message(), propertyName + " must >= " + annotation.value());
    }

    public static String getMaxMessage(KfsMax annotation, String propertyName) {
        return getOrDefault(annotation.message(), propertyName + " must <= " + annotation.value());
    }
}
