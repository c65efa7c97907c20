/*
 * Declares text formatting operations for the focused note text element: size, alignment, colour,
 * bold, underline, italic, title and tab spans, style reset, text insertion and lookup of the
 * focused DragTextView.
 */
package com.huawei.hinote.edit.editor.page.element;

import com.huawei.hinote.edit.richedit.span.TitleSpan;
import com.huawei.hinote.edit.view.DragTextView;

import java.util.Optional;

/**
 * 笔记元素编辑
 *
 */
public interface ITextEditor {
    void setTextSize(int textSize);

    void setFontStyle(int alignmentType);

    void updateText(CharSequence text, boolean fromOcr);

    void setTextColor(int colorIndex);

    void setBold(boolean isBold);

    void setUnderline(boolean underline);

    void resetStyle();

    <T extends TitleSpan> void applyTitleSpan(Class<? extends T> spanClass);

    void addTabSpan();

    void deleteTabSpan();

    Optional<DragTextView> getFocusedDragTextView();

    void setItalic(boolean isItalic);
}
