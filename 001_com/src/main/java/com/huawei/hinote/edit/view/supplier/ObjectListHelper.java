package com.huawei.hinote.edit.view.supplier;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

/**
 * 对象列表助手类
 */
public final class ObjectListHelper {
    /**
     * 对象列表助手
     *
     * @param element1 第一个参数对象
     * @param element2 第二个参数对象
     * @param element3 第三个参数对象
     * @param element4 第四个参数对象
     * @return 包含四个参数对象的 <code>List</code> 对象
     */
    public static List listOf(Object element1, Object element2, Object element3, Object element4) {
        // The four elements, in order, wrapped as an unmodifiable list. Null elements are passed
        // through as they are.
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{element1, element2, element3, element4});
    }
}
