/*
 * Records a span of text content with its start and end indices and a style code for undo or redo.
 * Values are set once in the constructor and read through getters; there are no setters.
 */
package com.huawei.hinote.edit.undoredo.snapshot;

/**
 * 文本内容操作快照
 */
public class TextContentSnapShot extends BaseSnapShot {
    private String content;
    private int startIndex;
    private int endIndex;
    private int style;

    /**
     * 构造函数
     *
     * @param content    内容
     * @param startIndex 起始索引
     * @param endIndex   截止索引
     * @param style      样式
     */
    public TextContentSnapShot(String content, int startIndex, int endIndex, int style) {
        // Stored as given, with no check that startIndex is at most endIndex or that content is
        // non-null.
        this.content = content;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public String getContent() {
        return content;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Shows content and both indices; style is not printed.
     */
    @Override
    public String toString() {
        return "TextContentSnapShot{" +
            "content='" + content + '\'' +
            ", startIndex=" + startIndex +
            ", endIndex=" + endIndex +
            '}';
    }
}
