/*
 * Copies an array into a new list, throwing NullPointerException on any null element, and returns
 * a read-only view of that copy. Later changes to the array do not reach the list, and a null
 * array throws as well.
 */
package com.huawei.hinote.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class UnmodifiableListUtil {
    public static List toUnmodifiableList(Object[] items) {
        List list = new ArrayList(items.length);
        for (Object item : items) {
            list.add(Objects.requireNonNull(item));
        }
        return Collections.unmodifiableList(list);
    }
}
