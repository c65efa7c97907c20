/*
 * Maps a TabSpan to a numeric element type by testing its runtime class against six list-span
 * subclasses; the first matching instanceof check wins, and a null span or any other TabSpan gives
 * 1.
 */
package com.huawei.hinote.edit.richedit.helpter;

import com.huawei.hinote.edit.richedit.span.ArabicSpan;
import com.huawei.hinote.edit.richedit.span.CellSpan;
import com.huawei.hinote.edit.richedit.span.HwBulletSpan;
import com.huawei.hinote.edit.richedit.span.LetterSpan;
import com.huawei.hinote.edit.richedit.span.NumberDawnSpan;
import com.huawei.hinote.edit.richedit.span.NumberSpan;
import com.huawei.hinote.edit.richedit.span.TabSpan;

public class HtmlHelper {
    private HtmlHelper() {
    }

    /**
     * Get the element type of span
     *
     * @param span span
     * @return element type
     */
    public static int getSpanType(final TabSpan span) {
        if (span == null) {
            return 1;
        }
        int type = 1;
        // The checks run in a fixed order, so if a span's class extended more than one of the
        // listed classes, the earliest matching check would decide its code.
        if (span instanceof NumberSpan) {
            type = 2;
        } else if (span instanceof LetterSpan) {
            type = 3;
        } else if (span instanceof ArabicSpan) {
            type = 6;
        } else if (span instanceof HwBulletSpan) {
            type = 4;
        } else if (span instanceof CellSpan) {
            type = 5;
        } else if (span instanceof NumberDawnSpan) {
            type = 7;
        }
        return type;
    }
}
