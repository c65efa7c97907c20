/*
 * Holds a helper that applies an EditText's current selection start and end again through
 * setSelection, and does nothing for a null view.
 */
package com.huawei.hinote.edit.utils;

import android.widget.EditText;

/**
 * 富文本类
 *
 */
public class RichUtils {

    private static final String[] rtlLanguages = {"ar", "fa", "as", "bn", "mr", "ne", "ur"};

    private RichUtils() {
    }

    // 恢复光标
    public static void restoreSelection(EditText editText) {
        if (editText == null) {
            return;
        }
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        editText.setSelection(selectionStart, selectionEnd);
    }

}
