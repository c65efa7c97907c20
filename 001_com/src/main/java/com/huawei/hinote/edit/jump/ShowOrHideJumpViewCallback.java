package com.huawei.hinote.edit.jump;

/**
 * 显示和隐藏跳转视图回调接口
 */
public interface ShowOrHideJumpViewCallback {
    /**
     * 显示跳转视图
     */
    void showJumpView();

    /**
     * 隐藏跳转视图
     */
    void hideJumpView();
}
