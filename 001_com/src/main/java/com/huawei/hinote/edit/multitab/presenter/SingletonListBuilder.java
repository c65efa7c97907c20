/*
 * Wraps one object as the only element of a list from UnmodifiableListUtil; the raw List type
 * leaves element typing to callers.
 */
package com.huawei.hinote.edit.multitab.presenter;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

public final class SingletonListBuilder {
    public static List wrapInList(Object element) {
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{element});
    }
}
