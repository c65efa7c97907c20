package com.huawei.hinote.edit.constants;

/**
 * 编辑页面的文本变更类型
 *
 */
public enum EditTextChangeType {
    /**
     * 文本样式
     */
    TEXT_STYLE,
    /**
     * 文本对齐方式
     */
    TEXT_GRAVITY,
    /** 列表类型 */
    TEXT_LIST,
    /** 文本框有无焦点 */
    TEXT_ENABLE
}
