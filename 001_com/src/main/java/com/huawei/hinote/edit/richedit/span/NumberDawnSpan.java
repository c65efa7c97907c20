/*
 * Draws the item number followed by a separator character, right-aligned exactly on the margin
 * edge. Labels cycle from 1 to 99, so 100 shows as 1. Values below 1 given to the inherited
 * setNumber are raised to 1 by checkNumber.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Number Dawn Span
 *
 */
public class NumberDawnSpan extends TitleSpan {

    public NumberDawnSpan() {
        number = 1;
    }

    @Override
    protected void checkNumber() {
        number = number < 1 ? 1 : number;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Adds a third of the indent to each level's margin, so level 1 with a 32dp indent gives
        // about 42dp. It uses indentWidth as last stored and does not refresh it.
        return level * indentWidth + indentWidth / 3;
    }

    @Override
    public void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline) {
        if (canvas != null && paint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getTextColor());
            String label = String.valueOf((number - 1) % 99 + 1);
            if (dir > 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label + "\u3001",
                        x + dir * getLeadingMargin(false), baseline, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("\u3001" + label,
                        x + dir * getLeadingMargin(false), baseline, paint);
            }
        }
    }
}
