/*
 * Base for list markers. It calls the subclass's drawTitle only on the line where the span starts,
 * then restores the paint's style, colour and alignment, so the paragraph text is drawn with its
 * own settings.
 */
package com.huawei.hinote.edit.richedit.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

import com.huawei.hinote.common.utils.GlobalContext;
import com.huawei.hinote.common.utils.resource.ColorUtils;

/**
 * TitleSpan
 */
public abstract class TitleSpan extends TabSpan {
    private void applyPaint(Paint paint, Paint.Style oldStyle, int textColor, Paint.Align align) {
        paint.setStyle(oldStyle);
        paint.setColor(textColor);
        paint.setTextAlign(align);
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline,
                                  int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // Comparing start with the span start means the marker is drawn only on the first line,
        // and wrapped lines get no second marker.
        if (text instanceof Spanned && start == ((Spanned) text).getSpanStart(this)
                && canvas != null && paint != null) {
            Paint.Style oldStyle = paint.getStyle();
            int textColor = paint.getColor();
            Paint.Align align = paint.getTextAlign();
            drawTitle(canvas, paint, x, dir, baseline);
            applyPaint(paint, oldStyle, textColor, align);
        }
    }

    int getTextColor() {
        // White when ColorUtils.isLightColor reports true for GlobalContext.getState(), black
        // otherwise.
        return ColorUtils.isLightColor(GlobalContext.getState()) ? Color.WHITE : Color.BLACK;
    }

    abstract void drawTitle(Canvas canvas, Paint paint, int x, int dir, int baseline);
}
