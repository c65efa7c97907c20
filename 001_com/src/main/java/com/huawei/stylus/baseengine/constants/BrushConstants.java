/*
 * Integer codes for brush, eraser, step, action, e-ink and tool types. Values are unique only
 * within a group: 1 means DRAW_BRUSH_PEN, DRAW_STROKE_ERASER, STEP_UNDO and ACTION_HANDWRITE
 * alike, so a code's meaning depends on where it is used.
 */
package com.huawei.stylus.baseengine.constants;

/**
 * <p>笔刷常量
 *
 */
public final class BrushConstants {
    // 笔刷类型 正常绘制
    public static final int DRAW_BRUSH_PEN = 1;
    // 笔刷类型 圆珠笔
    public static final int DRAW_BRUSH_BALLPOINT = 2;
    // 笔刷类型 铅笔
    public static final int DRAW_BRUSH_PENCIL = 3;
    // 笔刷类型 水彩笔
    public static final int DRAW_BRUSH_MARKER = 4;
    // 笔刷类型 荧光笔
    public static final int DRAW_BRUSH_HIGHLIGHTER = 5;
    // 笔刷类型 小毛笔
    public static final int DRAW_BRUSH_CHINESE_PEN = 6;


    // 笔刷类型 画布绘制
    public static final int DRAW_BRUSH_PAINTING_PENCIL = 11;
    public static final int DRAW_BRUSH_PAINTING_PEN = 12;
    public static final int DRAW_BRUSH_PAINTING_INK = 13;

    // 笔刷类型 点擦
    public static final int DRAW_POINT_ERASER = 0;
    // 笔刷类型 正常擦除
    public static final int DRAW_STROKE_ERASER = 1;
    /**
     * These are single high bits, 1048576 and 2097152. They share no bits with each other or with
     * the brush codes 1 to 13.
     */
    public static final int DRAW_LASSO = (1 << 20);  // 套索
    public static final int DRAW_ERASER = (1 << 21);  // 橡皮擦

    // 步骤：抬起、撤销、重做、无
    public static final int STEP_TOUCHUP = 0;
    public static final int STEP_UNDO = 1;
    public static final int STEP_REDO = 2;
    public static final int STEP_NONE = -1;

    public static final int PRE_ARRAY_SIZE = 2;

    // 动作：无 / 手写 / 擦除 / 套索
    public static final int ACTION_NONE = 0;
    public static final int ACTION_HANDWRITE = 1;
    public static final int ACTION_ERASE = 1 << 1;
    /**
     * ACTION_LASSO is 3, the bitwise OR of ACTION_HANDWRITE and ACTION_ERASE, so a bit test for
     * either of those also matches it.
     */
    public static final int ACTION_LASSO = 3;

    // 墨水屏笔刷类型
    public static final int EINK_BRUSH_TYPE_PEN = 1;
    /**
     * E-ink codes 1 to 5 equal DRAW_BRUSH_PEN through DRAW_BRUSH_HIGHLIGHTER.
     */
    public static final int EINK_BRUSH_TYPE_BALLPOINT = 2;
    public static final int EINK_BRUSH_TYPE_PENCIL = 3;
    public static final int EINK_BRUSH_TYPE_MARKER = 4;
    public static final int EINK_BRUSH_TYPE_HIGHLIGHTER = 5;

    // 墨水屏擦除类型
    public static final int EINK_ERASE_TYPE_STROKE = 1;  // 擦除整个笔画
    public static final int EINK_ERASE_TYPE_TRACK = 2;   // 轨迹擦除
    public static final int EINK_ERASE_TYPE_RANGE = 3;   // 范围擦除
    public static final int EINK_ERASE_TYPE_QUICK = 4;   // 快速擦除

    public static final int TOOL_TYPE_FINGER = 1;   // 手指
    public static final int TOOL_TYPE_STYLUS = 2;   // 手写笔
    /**
     * Likewise, TOOL_TYPE_BOTH equals TOOL_TYPE_FINGER | TOOL_TYPE_STYLUS.
     */
    public static final int TOOL_TYPE_BOTH = 3;   // 手指 + 手写笔
}
