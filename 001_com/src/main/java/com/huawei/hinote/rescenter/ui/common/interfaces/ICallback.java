package com.huawei.hinote.rescenter.ui.common.interfaces;

/**
 * 通用回调接口
 *
 */
public interface ICallback<T> {
    /**
     * 回调
     *
     * @param d 泛型数据
     */
    void onResult(T d);
}
