/*
 * Wraps one object in an unmodifiable single-element list; a null item makes the call throw
 * NullPointerException.
 */
package com.huawei.hinote.common;

import java.util.List;

/**
 * 单元素列表工具类
 *
 */
public final class SingleItemListUtil {
    public static List toSingleItemList(Object item) {
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{item});
    }
}
