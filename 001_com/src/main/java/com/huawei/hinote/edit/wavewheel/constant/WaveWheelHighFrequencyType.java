package com.huawei.hinote.edit.wavewheel.constant;

/**
 * 波轮高频项类型
 */
public enum WaveWheelHighFrequencyType {
    /**
     * 无
     * 用于点击颜色滚轮其他区域选择取消
     */
    NONE(-1),

    /**
     * 画笔粗细
     */
    PEN_SIZE(1),

    /**
     * 笔芯颜色
     */
    PEN_COLOR(2),

    /**
     * 橡皮擦第一档
     */
    ERASER_SIZE_ONE(3),

    /**
     * 橡皮擦第二档
     */
    ERASER_SIZE_TWO(4),
    /**
     * 文字大小
     */
    TEXT_SIZE(5),
    /**
     * 文字颜色
     */
    TEXT_COLOR(6),
    /**
     * 图片项
     */
    PICTURE(7),
    /**
     * 贴纸项
     */
    STICKER(8),
    /**
     * 笔芯显示 点
     */
    LASER_TYPE_DOT(9),
    /**
     * 笔芯显示 线
     */
    LASER_TYPE_LINE(10),
    /**
     * 笔芯颜色 红色
     */
    LASER_COLOR_RED(11),
    /**
     * 笔芯颜色 橙色
     */
    LASER_COLOR_ORANGE(12),
    /**
     * 笔芯颜色 蓝色
     */
    LASER_COLOR_BLUE(13),;

    /**
     * Codes are not contiguous: NONE is -1 and the rest run from 1 to 13, so neither ordinal() nor
     * an array index can stand in for getType().
     */
    private final int type;

    /**
     * Nothing here checks the codes for uniqueness; a new constant must take an unused value.
     */
    WaveWheelHighFrequencyType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
