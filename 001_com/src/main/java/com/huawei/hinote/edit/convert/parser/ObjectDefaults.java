package com.huawei.hinote.edit.convert.parser;

import java.util.Objects;

public final class ObjectDefaults {
    /**
     * Returns first when it is not null. Otherwise returns second, which must not be null.
     */
    public static Object firstNonNull(Object first, Object second) {
        return first != null ? first : Objects.requireNonNull(second, "defaultObj");
    }
}
