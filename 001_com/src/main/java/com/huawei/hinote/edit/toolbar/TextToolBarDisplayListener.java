/*
 * Callback for position and enabled changes of the text tool bar.
 */
package com.huawei.hinote.edit.toolbar;

/**
 *  文字编辑条的显示回调
 *
 */
public interface TextToolBarDisplayListener {
    void onPositionChanged(final int location);

    void onEnabledChanged(boolean enable);
}
