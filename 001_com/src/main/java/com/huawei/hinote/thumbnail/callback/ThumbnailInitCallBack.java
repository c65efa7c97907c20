package com.huawei.hinote.thumbnail.callback;

/**
 * 缩略图初始化完成
 *
 */
public interface ThumbnailInitCallBack {
    /**
     * 初始化完成回调
     */
    void onThumbnailInit();
}
