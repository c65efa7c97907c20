/*
 * Lists the pen attributes width, colour and alpha, each built with an int code from 0 to 2.
 */
package com.huawei.hinote.edit.constants;

/**
 * 长按笔迹上方弹出的笔信息
 *
 */
public enum PenBrushInfo {
    /**
     * 笔宽度
     */
    WIDTH(0),
    /**
     * 笔颜色
     */
    COLOR(1),
    /**
     * 笔透明度
     */
    ALPHA(2);

    private final int mValue;

    PenBrushInfo(int value) {
        this.mValue = value;
    }
}
