/*
 * Draws the item number and a period in the leading margin, with labels cycling from 1 to 99. When
 * the default locale's language is in localizedLanguages, the number is formatted by that locale's
 * integer NumberFormat. Otherwise it is plain decimal text.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number Span
 *
 */
public class NumberSpan extends TitleSpan {
    private final int labelWidth;
    /**
     * These are matched exactly against Locale.getLanguage(), so a regional locale such as ar-EG
     * still matches "ar".
     */
    private static final String[] localizedLanguages = new String[]{
            "ar",  // arabic
            "fa",  // persian
            "as",  // assamese,
            "bn",  // bengali
            "mr",  // marathi
            "ne",
            "ur"  // urdu
    };

    public NumberSpan() {
        number = 1;
        labelWidth = TabSpan.dpToPx(8);
    }

    private static String formatLocalized(int number) {
        NumberFormat.getIntegerInstance().setGroupingUsed(false);
        return NumberFormat.getIntegerInstance().format(number);
    }

    private static boolean isLocalizedLanguage() {
        // This is read on every draw, so a changed default locale shows up on the next redraw.
        String lang = Locale.getDefault().getLanguage();
        for (String language : localizedLanguages) {
            if (language.equals(lang)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void checkNumber() {
        number = number < 1 ? 1 : number;
    }

    @Override
    public void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline) {
        if (canvas != null && paint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getTextColor());
            String label;
            if (isLocalizedLanguage()) {
                // The expression keeps labels between 1 and 99: 99 stays 99, 100 becomes 1 and 150
                // becomes 51.
                label = formatLocalized((number - 1) % 99 + 1);
            } else {
                label = String.valueOf((number - 1) % 99 + 1);
            }
            // For dir 1, the label's right edge sits labelWidth short of the margin edge. For dir
            // -1, the period comes first and the text is left-aligned the same distance inward.
            if (dir > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label + ".",
                        x + dir * getLeadingMargin(false) - labelWidth, baseline, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("." + label,
                        x + dir * (getLeadingMargin(false) - labelWidth), baseline, paint);
            }
        }
    }
}
