package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.UnmodifiableListUtil;

import java.util.List;

/**
 * 构造List的工具类
 */
public final class ObjectListUtils {
    /**
     * 包装列表
     *
     * @param arg1 arg1
     * @param arg2 arg2
     * @param arg3 arg3
     * @param arg4 arg4
     * @param arg5 arg5
     * @param arg6 arg6
     * @return List
     */
    public static List wrapAsList(Object arg1,Object arg2,Object arg3,Object arg4,Object arg5,Object arg6){
        return UnmodifiableListUtil.toUnmodifiableList(new Object[]{arg1, arg2, arg3, arg4, arg5, arg6});
    }
}
