/*
 * Lists the outcomes of a feature check, each with an integer code from -1 to 2.
 */
package com.huawei.hinote.data.profile;

/**
 * 兼容性枚举
 */
public enum Compatibility {
    INVALID(-1),

    COMPATIBLE(0),

    PARTIALLY(1),

    INCOMPATIBLE(2);


    private final int value;

    Compatibility(int code) {
        this.value = code;
    }

}
