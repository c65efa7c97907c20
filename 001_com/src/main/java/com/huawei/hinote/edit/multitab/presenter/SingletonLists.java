/*
 * Wraps one object as the only element of a list from UnmodifiableListUtil, returned as a raw,
 * unchecked List.
 */
package com.huawei.hinote.edit.multitab.presenter;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

public final class SingletonLists {
    public static List wrapInList(Object element) {
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{element});
    }
}
