/*
 * Lists the known stylus file header kinds; each constant keeps its header marker string in the
 * value field.
 */
package com.huawei.hinote.data.stylus;

/**
 *
 * 笔迹文件头枚举定义
 *
 */
public enum StylusFileHeadEnum {

    /**
     * S笔
     */
    TYPE_HEAD_S("HWPENKITDATA"),

    /**
     * 华为1.0
     */
    TYPE_HW_1_0("HWEINKBYTE"),

    /**
     * 华为2.0
     */
    TYPE_HW_2_0("PENCILENGINE");

    private final String value;

    StylusFileHeadEnum(String type) {
        this.value = type;
    }

}
