/*
 * Maps each color-selection target (picker panel, palette list, recent colors) to a fixed int
 * code, read back through getType.
 */
package com.huawei.hinote.edit.wavewheel.constant;

/**
 * 颜色选取 跳转类型
 */
public enum  WaveWheelColorType {
    /**
     * 取色器面板
     */
    PICKER(0),
    /**
     * 色板列表面板
     */
    PALETTE(1),
    /**
     * 最近使用的标签
     */
    RECENT_COLOR(2);

    private final int type;

    WaveWheelColorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
