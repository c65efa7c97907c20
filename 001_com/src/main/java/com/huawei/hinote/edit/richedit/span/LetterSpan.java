/*
 * Turns a sequence number into a lowercase letter label and draws it with a period in the leading
 * margin. setNumber is the only path that changes the number and refreshes the cached label, and
 * nextNumber goes through it.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Letter Span
 *
 */
public class LetterSpan extends TitleSpan {
    private String label = "a";
    private final int labelWidth;

    public LetterSpan() {
        setNumber(1);
        labelWidth = TabSpan.dpToPx(8);
    }

    /**
     * Letters represent numbers by rolling number system a (0) -- z (25)
     * Generate letter Label according to number
     *
     * @param number  number
     * @return Name Label
     */
    private String buildLetterLabel(int number) {
        // Wraps the number into the range 1 to 338, so 339 gets the same label as 1.
        number = (number - 1) % 338 + 1;
        StringBuilder builder = new StringBuilder();
        do {
            // Decrementing before each digit gives bijective base 26: 1 gives "a", 26 gives "z",
            // 27 gives "aa", 28 gives "ab" and 338 gives "lz".
            --number;
            builder.append((char) ('a' + (number % 26)));
            number /= 26;
        } while (number > 0);
        return builder.reverse().toString();
    }

    @Override
    public void nextNumber() {
        setNumber(number + 1);
    }

    @Override
    protected void checkNumber() {
        number = number < 1 ? 1 : number;
    }

    @Override
    public final void setNumber(int number) {
        if (this.number != number && number >= 1) {
            this.number = number;
            checkNumber();
            label = buildLetterLabel(this.number);
        }
    }

    @Override
    public void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline) {
        if (canvas != null && paint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getTextColor());
            if (dir > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label + ".", x + dir * getLeadingMargin(false) - labelWidth,
                        baseline, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                // In right-to-left layout the period comes before the label, and the text is
                // left-aligned the same distance inward from x.
                canvas.drawText("." + label,
                        x + dir * (getLeadingMargin(false) - labelWidth), baseline, paint);
            }
        }
    }
}
