/*
 * Groups the text-styling enums for style flags, alignment, indent direction and list symbols; the
 * private constructor prevents instantiation.
 */
package com.huawei.hinote.edit.constants;

/**
 * 文本相关内容
 *
 */
public final class Font {
    private Font() {
    }

    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINED
    }

    public enum Alignment {
        LEFT,
        RIGHT,
        CENTER
    }

    public enum Indent {
        ADD, DELETE
    }

    public enum SymbolStyle {
        CIRCLE, SQUARE, DIGIT, LETTERS
    }
}
