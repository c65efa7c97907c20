package com.huawei.hinote.thumbnail.callback;

/**
 * 缩略图关闭的回调
 *
 */
public interface TurnOffThumbnailCallback {
    /**
     * 关闭事件
     */
    void onTurnOff();
}
