/*
 * Lists the three brush colours for the edit page, each with an int code from 0 to 2 that getValue
 * returns.
 */
package com.huawei.hinote.edit.constants;

/**
 *编辑页面画笔颜色类型
 *
 */
public enum BrushColorType {
    /** 黑色 */
    BLACK(0),
    /** 灰色 */
    GRAY(1),
    /** 白色 */
    WHITE(2);

    private final int mBrushColorValue;

    BrushColorType(int brushColorValue) {
        this.mBrushColorValue = brushColorValue;
    }

    public int getValue() {
        return mBrushColorValue;
    }

}
