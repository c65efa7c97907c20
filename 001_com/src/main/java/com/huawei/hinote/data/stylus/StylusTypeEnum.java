/*
 * Lists stylus data types, each carrying an int code; TYPE_UNDEF uses 255.
 */
package com.huawei.hinote.data.stylus;

/**
 *
 * 笔迹类型定义枚举
 *
 */
public enum StylusTypeEnum {

    /**
     * S笔
     */
    TYPE_S(0),

    TYPE_HW_1_0(5),

    TYPE_HW_2_0(6),

    TYPE_UNDEF(255);

    private final int value;

    StylusTypeEnum(int type) {
        this.value = type;
    }

}
