/*
 * Reports a changed paper color, passed as an int, to implementers.
 */
package com.huawei.hinote.noteshelf.callback;

/**
 * 纸张颜色变化回调接口
 *
 */
public interface PaperColorChangeCallback {
    void onPaperColorChanged(int color);
}
