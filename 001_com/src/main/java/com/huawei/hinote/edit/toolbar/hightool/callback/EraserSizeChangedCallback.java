package com.huawei.hinote.edit.toolbar.hightool.callback;

/**
 * Receives the new eraser width after the size slider moves.
 */
public interface EraserSizeChangedCallback {
    /**
     * 大小更改回调
     *
     * @param newSize newSize
     */
    void onEraserSizeChanged(int newSize);
}
