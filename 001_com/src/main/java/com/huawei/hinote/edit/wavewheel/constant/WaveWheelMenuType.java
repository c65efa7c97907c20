/*
 * Describes each first-level wave wheel menu entry by three values fixed at construction: an int
 * tool code, an optional pen color background drawable, and an icon drawable. The tool code is set
 * explicitly rather than taken from the enum ordinal, so an entry declared later can carry a
 * smaller code, as LASOO with 11 after ERASER_CLEAR with 19. Code that stores or compares tools
 * should use getToolType, as WaveWheelToolTypeMsg does when it checks for the clear-eraser code.
 */
package com.huawei.hinote.edit.wavewheel.constant;

import com.huawei.hinote.R;

/**
 * 波轮 一级菜单类型
 */
public enum WaveWheelMenuType {
    /**
     * 占位用 初始值
     */
    UNKNOWN(-1, null, -1),

    /**
     * 更多
     */
    MORE(0, null, R.drawable.wave_wheel_more_selector),
    /**
     * 撤销
     */
    UNDO(1, null, R.drawable.ic_notes_revoke),
    /**
     * 圆珠笔
     */
    BALLPOINT(2, R.drawable.ic_ballpoint_pen_color_bg,
            R.drawable.ic_handwriting_ballpoint_selector),
    /**
     * 钢笔
     */
    PEN(3, R.drawable.ic_pen_color_bg, R.drawable.ic_handwriting_pen_selector),
    /**
     * 毛笔
     */
    BEAUTY(4, R.drawable.ic_beauty_color_bg,
            R.drawable.ic_handwriting_beauty_selector),
    /**
     * 中性笔
     */
    CHINESE_WRITING(5, R.drawable.ic_chinese_writing_color_bg,
            R.drawable.ic_handwriting_chinese_selector),
    /**
     * 铅笔
     */
    PENCIL(6, R.drawable.ic_pencil_color_bg, R.drawable.ic_handwriting_pencil_selector),
    /**
     * 铅笔2B
     */
    PENCIL2B(7, R.drawable.ic_2b_color_bg,
            R.drawable.ic_handwriting_2b_selector),
    /**
     * 马克笔
     */
    MARKER(8, R.drawable.ic_handwriting_marker_bg,
            R.drawable.ic_handwriting_marker_selector),
    /**
     * 荧光笔
     */
    HIGHLIGHTER(9, R.drawable.ic_handwriting_highlighter_bg,
            R.drawable.ic_handwriting_highlighter_selector),
    /**
     * 橡皮 点擦
     */
    ERASER_DOT(17, null, R.drawable.tool_bar_eraser_dot_selector),
    /**
     * 橡皮 线擦
     */
    ERASER_LINE(18, null, R.drawable.tool_bar_eraser_selector),
    /**
     * 橡皮清空
     */
    ERASER_CLEAR(19, null, R.drawable.tool_bar_eraser_clear_selector),
    /**
     * 套索
     */
    LASOO(11, null, R.drawable.tool_bar_lasoo_selector),
    /**
     * 文本
     */
    TEXT(12, null, R.drawable.tool_bar_text_input_selector),
    /**
     * 快速一笔成形
     */
    ONE_STROKE(13, R.drawable.ic_one_stroke_bg,
            R.drawable.tool_bar_one_stroke_selector),
    /**
     * 图片插入
     */
    PICTURE(14, null, R.drawable.tool_bar_picture_selector),
    /**
     * 贴纸
     */
    STICKER(15, null, R.drawable.tool_bar_sticker_selector),
    /**
     * 激光笔
     */
    LASER(16, R.drawable.ic_public_laser_bg, R.drawable.tool_bar_laser_selector),
    /**
     * 绘制大纲
     */
    OUTLINE(20, null, R.drawable.tool_bar_outline_selector),
    /**
     * 全部清空
     */
    CLEAR(21, null, R.drawable.tool_bar_clear_selector),
    /**
     * 工具模板
     */
    TEMPLATE(22, null, R.drawable.tool_bar_template_selector);

    /**
     * 工具类型
     */
    private final int toolType;

    /**
     * 笔芯color资源id
     */
    private final Integer penColorResourceId;

    /**
     * 图片资源id
     */
    private final int imgResourceId;

    /**
     * The color argument is a boxed Integer so entries without a pen color background can pass
     * null; UNKNOWN also passes -1 for both the tool code and the icon id.
     */
    WaveWheelMenuType(int toolType, Integer color, int resId) {
        this.toolType = toolType;
        this.penColorResourceId = color;
        this.imgResourceId = resId;
    }

    /**
     * Returns null for tools with no color background, such as MORE, UNDO, the erasers and TEXT;
     * unboxing the result into an int without a null check throws NullPointerException.
     */
    public Integer getPenColorResourceId() {
        return penColorResourceId;
    }

    /**
     * For UNKNOWN this is -1, which is not a valid drawable id, so it should not be handed to a
     * resource lookup.
     */
    public int getImgResourceId() {
        return imgResourceId;
    }

    /**
     * 获取工具类型
     *
     * @return 工具类型
     */
    public int getToolType() {
        return toolType;
    }
}
