package com.huawei.hinote.cloud.intface;

/**
 * 加载数据的回调接口
 *
 */
public interface LoadingCallback {
    /**
     * 数据开始加载
     */
    void onLoadingStart();

    /**
     * 数据加载中
     */
    void onLoadingProgress(int progress);

    /**
     * 数据加载完成
     */
    void onLoadingEnd();
}
