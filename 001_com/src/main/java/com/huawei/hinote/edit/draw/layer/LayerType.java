/*
 * Lists the layer kinds, each with a fixed integer code from 1 to 3 returned by getValue.
 */
package com.huawei.hinote.edit.draw.layer;

/**
 * 绘制图层类型
 */
public enum LayerType {
    /**
     * 系统模板
     */
    BKG_SYSTEM_TEMPLATE(1),

    /**
     * 导入文件
     */
    BKG_IMPORT_FILE(2),

    /**
     * 图片元素
     */
    ELEMENT_IMAGE(3);

    final int value;

    LayerType(int type) {
        this.value = type;
    }
    public int getValue() {
        return value;
    }
}
