/*
 * Contract through which a text-formatting toolbar is told the current text state: enabled and
 * selected alignment, indent and style buttons, font size, color and list symbol style.
 */
package com.huawei.hinote.edit.toolbar;

import com.huawei.hinote.edit.constants.Font;

public interface ITextToolBar {
    void setAlignmentEnabled(boolean enabled);

    void setIndentEnabled(Font.Indent type, boolean enabled);

    void setAlignmentSelected(Font.Alignment type, boolean selected);

    void setFontSize(int fontSize);

    void setFontColor(int fontColor);

    void setStyleSelected(Font.Type type, boolean selected);

    void updateSymbolStyle(Font.SymbolStyle style);
}
