/*
 * Holds the enum of glyph styles that the text panel toggles; the outer class is never
 * instantiated.
 */
package com.huawei.hinote.edit.style;

/**
 * 文字样式
 */
public final class TextStyle {
    private TextStyle() {
    }

    /**
     * 文字输入面板上的字形按钮：加粗、倾斜、下划线
     */
    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINE
    }
}
