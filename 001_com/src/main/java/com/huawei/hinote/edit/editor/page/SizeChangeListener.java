package com.huawei.hinote.edit.editor.page;

/**
 * Widths and heights arrive as new pair first, then old pair.
 */
public interface SizeChangeListener {

    /**
     * 宽高发生改变时执行回调
     *
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     * @param oldWidth  老的宽度
     * @param oldHeight 老的高度
     */
    void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
}
