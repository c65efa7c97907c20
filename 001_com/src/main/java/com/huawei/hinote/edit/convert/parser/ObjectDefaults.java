/*
 * Returns first when non-null, otherwise second, which must be non-null.
 */
package com.huawei.hinote.edit.convert.parser;

import java.util.Objects;

public final class ObjectDefaults {
    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : Objects.requireNonNull(second, "defaultObj");
    }
}
