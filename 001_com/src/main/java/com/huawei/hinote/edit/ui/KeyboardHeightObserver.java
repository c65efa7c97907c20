package com.huawei.hinote.edit.ui;

/**
 * 软键盘高度变化监听
 */
public interface KeyboardHeightObserver {
    /**
     * 键盘高度变化回调
     *
     * @param height 键盘高度
     */
    void onKeyboardHeightChanged(int height);
}
