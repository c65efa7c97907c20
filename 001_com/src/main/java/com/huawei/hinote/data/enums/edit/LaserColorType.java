/*
 * Lists laser pointer colors with codes 0 to 2 and maps a code back to its color.
 */
package com.huawei.hinote.data.enums.edit;

/**
 * 激光笔颜色枚举
 */
public enum LaserColorType {
    RED(0),
    ORANGE(1),
    BLUE(2);
    private final int mColorValue;

    LaserColorType(int colorValue) {
        mColorValue = colorValue;
    }

    public static LaserColorType fromValue(int value) {
        // Any code outside 0 to 2, e.g. 5, falls back to RED, the same result as code 0.
        LaserColorType colorType = RED;
        for (LaserColorType item : LaserColorType.values()) {
            if (item != null && item.getValue() == value) {
                colorType = item;
                break;
            }
        }
        return colorType;
    }

    public int getValue() {
        return mColorValue;
    }
}
