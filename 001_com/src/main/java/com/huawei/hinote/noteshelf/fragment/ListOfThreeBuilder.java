package com.huawei.hinote.noteshelf.fragment;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

/**
 * 列表
 *
 * 由3个参数组成列表
 *
 */
public final class ListOfThreeBuilder {

    /**
     * 接收3个参数返回列表
     *
     * @param first 第一个参数
     * @param second 第二个参数
     * @param third 第三个参数
     * @return 列表
     */
    public static List listOf(Object first, Object second, Object third) {
        // The three values are returned as an unmodifiable list in argument order.
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{first, second, third});
    }
}
