/*
 * Draws a small filled square as the list marker, centred on the text's vertical middle and placed
 * cellSize before the outer edge of the margin. Hardware-accelerated canvases draw a cached path
 * moved into place, and other canvases draw the computed rectangle. Both give a square 2 ×
 * cellPadding wide.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.math.BigDecimal;

/**
 * Cell Span
 *
 */
public class CellSpan extends TitleSpan {
    private final int cellSize = TabSpan.dpToPx(13);
    private final int cellPadding = TabSpan.dpToPx(2);
    private Path cellPath;

    @Override
    public void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline) {
        if (canvas != null && paint != null) {
            paint.setColor(getTextColor());
            paint.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Ascent is negative, so this is the offset from the baseline to the point midway
            // between ascent and descent, which is the text's vertical centre.
            float fontOffset = (fontMetrics.ascent + fontMetrics.descent) / 2;
            int margin = getLeadingMargin(false);
            RectF rectF = new RectF(
                    new BigDecimal(x + dir * (margin - cellPadding * 2 - cellSize)).floatValue(),
                    new BigDecimal(baseline + fontOffset - cellPadding).floatValue(),
                    new BigDecimal(x + dir * (margin - cellSize)).floatValue(),
                    new BigDecimal(baseline + fontOffset + cellPadding).floatValue()
            );
            // With dir -1, left and right come out swapped, and sort puts them back in order so
            // drawRect gets a valid rectangle.
            rectF.sort();

            if (canvas.isHardwareAccelerated()) {
                // The square is built once around the origin and then reused, since its size is
                // fixed for each instance.
                if (cellPath == null) {
                    cellPath = new Path();
                    cellPath.addRect(-cellPadding, -cellPadding, cellPadding, cellPadding,
                            Path.Direction.CW);
                }

                canvas.save();
                canvas.translate(
                        new BigDecimal(x + dir * (margin - cellPadding - cellSize)).floatValue(),
                        new BigDecimal(baseline + fontOffset).floatValue());
                canvas.drawPath(cellPath, paint);
                canvas.restore();
            } else {
                canvas.drawRect(rectF, paint);
            }
        }
    }
}
