/*
 * Fills a four-sided shape spanning the drawable's bounds with one color: one side is straight
 * with a rounded top corner of the given radius, the top edge is flat, and the opposite side is a
 * cubic S-shaped slope that runs from the top down to the bottom corner. The path is rebuilt on
 * every draw from the current width and height, with coordinates starting at the canvas origin.
 * RTL layouts move the rounded corner to the right and the slope to the left.
 */
package com.huawei.hinote.rescenter.ui.common.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 一角为圆角、另一侧弧形内缩的梯形图片
 *
 */
public class RoundTrapezoidDrawable extends Drawable {
    private final Paint paint = new Paint();

    private final int radius;

    private static final float HORIZONTAL_DELTA = 32.0F;

    /**
     * 构造器
     *
     * @param dpRadius 圆角半径（单位是dp）
     * @param color 填充色
     */
    public RoundTrapezoidDrawable(int dpRadius, int color) {
        radius = UiUtils.dpToPx(dpRadius);
        paint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        Path path = new Path();
        // The slope spans delta pixels horizontally, and both cubic control points sit at its
        // midpoint, one at the top and one at the bottom; for example, a delta of 96 gives an endX
        // of 48.
        int delta = UiUtils.dpToPx(HORIZONTAL_DELTA);
        int endX = delta / 2;
        // For an integer height h, the value h + 0.5 rounds up to h + 1, so the bottom edge lies
        // one pixel below the bounds; for example, a height of 100 gives 101.
        float endY = Math.round(bounds.height() + 0.5f);
        if (DensityUtils.isRtlLayout()) {
            // 阿拉伯语无需翻转，只需要交换位置
            RectF rect = new RectF(bounds.width() - radius * 2, 0, bounds.width(), radius * 2);
            path.moveTo(0, endY);
            path.cubicTo(endX, endY, endX, 0, delta, 0);
            path.lineTo(bounds.width() - radius, 0);
            path.arcTo(rect, 270, 90);
            path.lineTo(bounds.width(), endY);
            path.lineTo(0, endY);
        } else {
            RectF rect = new RectF(0, 0, radius * 2, radius * 2);
            path.moveTo(0, endY);
            path.lineTo(0, radius);
            path.arcTo(rect, 180, 90);
            path.lineTo(bounds.width() - delta, 0);
            path.cubicTo(bounds.width() - endX, 0, bounds.width() - endX, endY, bounds.width(), endY);
            path.lineTo(0, endY);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
