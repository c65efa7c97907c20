/*
 * Returns the given value when it is non-null; otherwise calls the supplier and returns its
 * result, throwing NullPointerException if the supplier or its result is null.
 */
package com.huawei.hinote.edit.resource.view;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * 为空时使用兜底数据
 */
public final class ObjectOrSupplier {
    public static <T> T orDefault(T value, Supplier<T> supplier) {
        if (value != null) {
            return value;
        }
        Objects.requireNonNull(supplier, "supplier");
        T fallback = supplier.get();
        Objects.requireNonNull(fallback, "supplier.get()");
        return fallback;
    }
}
