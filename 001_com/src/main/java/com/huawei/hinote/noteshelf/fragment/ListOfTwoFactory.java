package com.huawei.hinote.noteshelf.fragment;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

/**
 * 列表
 *
 * 由2个参数组成列表
 *
 */
public final class ListOfTwoFactory {

    /**
     * 接收2个参数返回列表
     *
     * @param first 第一个参数
     * @param second 第二个参数
     * @return 列表
     */
    public static List listOf(Object first, Object second) {
        // The two values are returned as an unmodifiable list in argument order.
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{first, second});
    }
}
