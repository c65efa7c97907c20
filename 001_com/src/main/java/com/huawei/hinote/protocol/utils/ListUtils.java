/*
 * Wraps a single object as a one-element list through UnmodifiableListUtil.
 */
package com.huawei.hinote.protocol.utils;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

/**
 * List tool class
 *
 */
public final class ListUtils {
    /**
     * Wrap an object directly as a list
     *
     * @param value Object data
     * @return List of data
     */
    public static List wrapAsList(Object value) {
        // A null value is still passed on as the array's single element.
        return UnmodifiableListUtil.toUnmodifiableList(new Object[] {value});
    }
}
