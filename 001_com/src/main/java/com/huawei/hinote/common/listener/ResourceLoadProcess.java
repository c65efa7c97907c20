package com.huawei.hinote.common.listener;

/**
 * 资源加载回调接口
 */
public interface ResourceLoadProcess {
    /**
     * 资源加载完成时回调
     */
    void onLoadComplete();
}
