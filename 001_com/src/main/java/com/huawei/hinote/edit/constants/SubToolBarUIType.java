package com.huawei.hinote.edit.constants;

/**
 * 二级工具栏的类型
 *
 */
public enum SubToolBarUIType {
    /**
     * 画笔
     */
    SHOW_BRUSH,
    /**
     * 橡皮
     */
    SHOW_ERASER,
    /**
     * 套索
     */
    SHOW_LASSO,
    /**
     * 文本
     */
    SHOW_TEXT,
    /**
     * 录音
     */
    SHOW_AUDIO,
    /**
     * 删除录音标签
     */
    DELETE_AUDIO_TAG
}
