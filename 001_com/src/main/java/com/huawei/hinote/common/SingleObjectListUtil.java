/*
 * Returns an unmodifiable list holding only the given object, which must not be null.
 */
package com.huawei.hinote.common;

import java.util.List;

public final class SingleObjectListUtil {
    public static List toSingleObjectList(Object object) {
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{object});
    }
}
