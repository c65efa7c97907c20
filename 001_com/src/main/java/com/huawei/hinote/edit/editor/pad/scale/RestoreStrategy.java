package com.huawei.hinote.edit.editor.pad.scale;

/**
 * 缩放恢复策略
 *
 */
public enum RestoreStrategy {
    /**
     * 保持笔迹绝对宽度
     */
    KEEP_STROKE_ABS_WIDTH,

    /**
     * 保持用户缩放值
     */
    KEEP_USER_SCALE_VALUE,

    /**
     * 重置为默认状态
     */
    RESET,

    /**
     * 无需处理
     */
    IGNORE,
}
