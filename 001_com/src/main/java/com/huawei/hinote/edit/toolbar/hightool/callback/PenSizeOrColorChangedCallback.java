package com.huawei.hinote.edit.toolbar.hightool.callback;

/**
 * Reports pen width and pen color changes as two separate events.
 */
public interface PenSizeOrColorChangedCallback {
    /**
     * 笔的大小更改回调事件
     * @param size 笔的新设定大小
     */
    void onPenSizeChanged(int size);

    /**
     * 笔的颜色更改回调事件
     * @param color 笔的新设定颜色
     */
    void onPenColorChanged(int color);
}
