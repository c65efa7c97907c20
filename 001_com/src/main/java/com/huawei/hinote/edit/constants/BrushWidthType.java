/*
 * Lists the brush width choices, each with an int code running from 0 for the widest to 2 for the
 * narrowest, read through getValue.
 */
package com.huawei.hinote.edit.constants;

/**
 * 编辑页面画笔宽度类型
 *
 */
public enum BrushWidthType {
    /** 最大宽度 */
    MAX_WIDTH(0),
    /** 中等宽度 */
    MIDDLE_WIDTH(1),
    /** 最小宽度 */
    MIN_WIDTH(2);

    private final int mBrushWidthValue;

    BrushWidthType(int brushWidthValue) {
        this.mBrushWidthValue = brushWidthValue;
    }

    public int getValue() {
        return mBrushWidthValue;
    }

}
