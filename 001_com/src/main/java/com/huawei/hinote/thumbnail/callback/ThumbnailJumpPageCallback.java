package com.huawei.hinote.thumbnail.callback;

/**
 * 跳转页面回调
 *
 */
public interface ThumbnailJumpPageCallback {
    /**
     * jump page callback
     * @param position target position
     */
    void onJumpPage(int position);
}
