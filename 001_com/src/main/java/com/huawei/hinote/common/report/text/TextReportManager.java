/*
 * Sends text-box and text-format events through the shared HiNoteReportManager under ids 260 to
 * 268, one id per kind of event. Most events carry one integer under the key "type"; colour and
 * size use keys of their own, and entering text mode and adding a text box carry no payload.
 * Several public methods are second names that forward to another, so both names report the same
 * event.
 */
package com.huawei.hinote.common.report.text;

import android.content.Context;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.edit.constants.Font;

/**
 * Reports what the user does with text boxes and text formats. Operation types: 1 delete, 2 move,
 * 3 copy, 4 cut, 5 paste. The event ids are this file's own, beside the editor's other 2xx ids.
 */
public final class TextReportManager {
    private static final int EVENT_ADD_TEXT = 260;
    private static final int EVENT_TEXT_OPERATION = 261;
    private static final int EVENT_TEXT_COLOR = 262;
    private static final int EVENT_TEXT_SIZE = 263;
    private static final int EVENT_TEXT_STYLE = 264;
    private static final int EVENT_TEXT_ALIGN = 265;
    private static final int EVENT_TEXT_INDENT = 266;
    private static final int EVENT_TEXT_SYMBOL = 267;
    private static final int EVENT_ENTER_TEXT_MODE = 268;
    /**
     * Shared by operations, style, alignment, indent and symbol; the event id, not the key, tells
     * them apart.
     */
    private static final String TYPE_FORMAT = "{\"type\":%d}";
    private static final TextReportManager INSTANCE = new TextReportManager();

    private TextReportManager() {
    }

    public static TextReportManager getInstance() {
        return INSTANCE;
    }

    public void reportEnterTextMode(Context context) {
        HiNoteReportManager.getInstance().report(EVENT_ENTER_TEXT_MODE, null);
    }

    /**
     * A text box was added to the page.
     */
    public void reportAddText() {
        HiNoteReportManager.getInstance().report(EVENT_ADD_TEXT, null);
    }

    public void reportTextEvent(int operationType) {
        HiNoteReportManager.getInstance().report(EVENT_TEXT_OPERATION, TYPE_FORMAT, operationType);
    }

    /**
     * Forwards to reportTextEvent: operation 4 (cut) reports id 261 with type 4.
     */
    public void reportEvent(int operationType) {
        reportTextEvent(operationType);
    }

    public void reportTextColor(int color) {
        // The colour goes out as a signed decimal int, so an opaque colour such as 0xFF000000 logs
        // as -16777216.
        HiNoteReportManager.getInstance().report(EVENT_TEXT_COLOR, "{\"color\":%d}", color);
    }

    public void reportChangeTextColor(int color) {
        reportTextColor(color);
    }

    public void reportTextSize(int size) {
        HiNoteReportManager.getInstance().report(EVENT_TEXT_SIZE, "{\"size\":%d}", size);
    }

    public void reportChangeTextSize(int size) {
        reportTextSize(size);
    }

    public void reportTextStyle(int style) {
        HiNoteReportManager.getInstance().report(EVENT_TEXT_STYLE, TYPE_FORMAT, style);
    }

    public void reportChangeTextStyle(int style) {
        reportTextStyle(style);
    }

    public void reportChangeTextAlign(Font.Alignment align) {
        // Sends the constant's position in Font.Alignment, so reordering that enum changes what is
        // reported; a null align throws NullPointerException.
        HiNoteReportManager.getInstance().report(EVENT_TEXT_ALIGN, TYPE_FORMAT, align.ordinal());
    }

    public void reportChangeTextIndent(Font.Indent indent) {
        HiNoteReportManager.getInstance().report(EVENT_TEXT_INDENT, TYPE_FORMAT, indent.ordinal());
    }

    public void reportChangeTextSymbol(Font.SymbolStyle symbol) {
        HiNoteReportManager.getInstance().report(EVENT_TEXT_SYMBOL, TYPE_FORMAT, symbol.ordinal());
    }
}
