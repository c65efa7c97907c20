/*
 * Draws a filled dot as the list marker, centred vertically on the text. Horizontally it sits
 * bulletRadius plus bulletOffset before the margin's outer edge, so with a 32dp margin the centre
 * is 17dp from x.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.math.BigDecimal;

/**
 * Bullet Span
 *
 */
public class HwBulletSpan extends TitleSpan {
    private final int bulletRadius = TabSpan.dpToPx(2);
    private final int bulletOffset = TabSpan.dpToPx(13);
    private Path bulletPath;

    @Override
    public void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline) {
        if (canvas != null && paint != null) {
            paint.setColor(getTextColor());
            paint.setStyle(Paint.Style.FILL);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontOffset = (fontMetrics.ascent + fontMetrics.descent) / 2;

            // The path is built once around the origin and moved with translate between save and
            // restore, so the canvas matrix ends up unchanged.
            if (canvas.isHardwareAccelerated()) {
                if (bulletPath == null) {
                    bulletPath = new Path();
                    // The cached circle has a radius of 1.2 × bulletRadius, so this branch draws a
                    // larger dot than the drawCircle branch.
                    bulletPath.addCircle(0, 0, bulletRadius * 1.2f, Path.Direction.CW);
                }

                canvas.save();
                canvas.translate(
                        new BigDecimal(x + dir * (getLeadingMargin(false) - bulletRadius - bulletOffset)).floatValue(),
                        baseline + fontOffset);
                canvas.drawPath(bulletPath, paint);
                canvas.restore();
            } else {
                // intValue truncates the centre y toward zero.
                canvas.drawCircle(x + dir * (getLeadingMargin(false) - bulletRadius - bulletOffset),
                        new BigDecimal(baseline + fontOffset).intValue(), bulletRadius, paint);
            }
        }
    }
}
