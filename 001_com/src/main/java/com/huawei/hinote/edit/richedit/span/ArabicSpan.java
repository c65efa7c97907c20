/*
 * Turns an item's sequence number into a label built from a fixed 28-entry letter table, and draws
 * it with a period in the leading margin. setNumber is the only path that changes the number, and
 * it rebuilds the cached label each time. The constructor and nextNumber both go through it, and
 * drawTitle only reads the label.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Arabic Span
 *
 */
public class ArabicSpan extends TitleSpan {
    private String label = "\u0623";
    /**
     * The order of the table sets the label sequence: number n from 1 to 28 maps to entry n - 1.
     */
    private final String[] arabicLetters = new String[]{
            "\u0623",
            "\u0628",
            "\u062c",
            "\u062f",
            "\u0647",
            "\u0648",
            "\u0632",
            "\u062d",
            "\u0637",
            "\u064a",
            "\u0643",
            "\u0644",
            "\u0645",
            "\u0646",
            "\u0633",
            "\u0639",
            "\u0641",
            "\u0635",
            "\u0642",
            "\u0631",
            "\u0634",
            "\u062a",
            "\u062b",
            "\u062e",
            "\u0630",
            "\u0636",
            "\u063a",
            "\u0638"
    };

    private final int arabicLetterCount = arabicLetters.length;
    private final int labelWidth;

    public ArabicSpan() {
        setNumber(1);
        labelWidth = TabSpan.dpToPx(8);
    }

    private String buildArabicLabel(int number) {
        StringBuilder builder = new StringBuilder();

        // Numbers past the table repeat one entry. For 30, count is 1 and left is 2, so entry 1 is
        // written twice. For 56, count is 2 and left is 0, so the last entry is written twice.
        if (number <= arabicLetterCount) {
            builder.append(arabicLetters[number - 1]);
        } else {
            int count = number / arabicLetterCount;
            int left = number % arabicLetterCount;

            if (left == 0) {
                // Exact multiples whose count is above 28, the first being 812 with count 29, give
                // an empty label.
                if (count > arabicLetterCount) {
                    return builder.toString();
                }
                // an exact multiple repeats the last letter
                for (int index = 0; index < count; index++) {
                    builder.append(arabicLetters[arabicLetterCount - 1]);
                }
            } else {
                for (int index = 0; index < count + 1; index++) {
                    builder.append(arabicLetters[left - 1]);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void nextNumber() {
        // Going through setNumber instead of incrementing the field keeps the label in step with
        // the number.
        setNumber(number + 1);
    }

    @Override
    protected void checkNumber() {
        number = number < 1 ? 1 : number;
    }

    @Override
    public final void setNumber(int number) {
        // Values below 1 are ignored, and so is the current value, so the label is rebuilt only on
        // a real change and buildArabicLabel never indexes entry -1.
        if (this.number != number && number >= 1) {
            this.number = number;
            checkNumber();
            label = buildArabicLabel(this.number);
        }
    }

    @Override
    public void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline) {
        if (canvas != null && paint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getTextColor());
            // For dir 1, x 0 and level 1, the text's right edge falls at the margin minus
            // labelWidth, which is 24dp. For dir -1, the left edge sits the same distance inward
            // from x.
            if (dir > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label + ".", x + dir * getLeadingMargin(false) - labelWidth,
                        baseline, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label + ".",
                        x + dir * (getLeadingMargin(false) - labelWidth), baseline, paint);
            }
        }
    }
}
