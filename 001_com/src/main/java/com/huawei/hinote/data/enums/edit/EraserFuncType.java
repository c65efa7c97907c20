/*
 * Lists eraser modes with integer codes that are not in declaration order: STROKE 1, PIXEL 0,
 * RANGE 3, ALL 9.
 */
package com.huawei.hinote.data.enums.edit;

/**
 * 橡皮擦功能模式枚举
 */
public enum EraserFuncType {
    STROKE(1),
    PIXEL(0),
    RANGE(3),
    ALL(9);

    private final int mEraserFunValue;

    EraserFuncType(int eraserFunValue) {
        mEraserFunValue = eraserFunValue;
    }

    public static EraserFuncType fromValue(int value) {
        // fromValue falls back to PIXEL, so an unknown code such as 2 gives the pixel eraser.
        EraserFuncType funcType = PIXEL;
        for (EraserFuncType item : EraserFuncType.values()) {
            if (item != null && item.getValue() == value) {
                funcType = item;
                break;
            }
        }
        return funcType;
    }

    public int getValue() {
        return mEraserFunValue;
    }
}
