/*
 * Lists laser pointer stroke kinds, DOT as 0 and LINE as 1, and maps a code back to its kind.
 */
package com.huawei.hinote.data.enums.edit;

/**
 * 激光笔书写类型
 */
public enum LaserHandwritingType {
    DOT(0),
    LINE(1);
    private final int mValue;

    LaserHandwritingType(int value) {
        mValue = value;
    }

    public static LaserHandwritingType fromValue(int value) {
        // Unknown codes default to LINE, not to the constant with code 0, so fromValue(7) returns
        // LINE.
        LaserHandwritingType type = LINE;
        for (LaserHandwritingType item : LaserHandwritingType.values()) {
            if (item != null && item.getValue() == value) {
                type = item;
                break;
            }
        }
        return type;
    }

    public int getValue() {
        return mValue;
    }
}
