/*
 * Draws a rounded outline, in the theme accent color, for the amplifier window. setBounds grows
 * the given rect by half of 30dp on each side. draw insets the bounds by half of 30dp, computed as
 * density × 30, plus 1.5 px, so the 3 px stroke lands just inside the original rect. The larger
 * bounds give callers a wider hit area. Alpha and color filter requests are ignored.
 */
package com.huawei.hinote.edit.view.amplifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import java.math.BigDecimal;

/**
 * A drawable that draws the rounded border of the amplifier area.
 */
public class FloatDrawable extends Drawable {
    private final Paint paint = new Paint();

    private Context context;

    /**
     * 描述 constructor
     *
     * @param context context
     */
    public FloatDrawable(@NonNull Context context) {
        if (context == null) {
            Logger.logWarnWithTag("FloatDrawable", "FloatDrawable --> context is null");
            return;
        }
        this.context = context;
        initPaint();
    }

    /**
     * 描述 dp转换为px
     *
     * @param context context
     * @param value   dp值
     * @return intPx px值
     */
    private int dpToPx(@NonNull Context context, float value) {
        return DimenUtils.dipToPx(context, value);
    }

    /**
     * 描述 按屏幕密度计算角标大小
     *
     * @param context context
     * @return cornerSize
     */
    private float getScaledCornerSize(@NonNull Context context) {
        // Density times 30 is the pixel size of 30dp, which matches dpToPx(30) up to rounding.
        return BigDecimal.valueOf(context.getResources().getDisplayMetrics().density).multiply(BigDecimal.valueOf(30.0)).floatValue();
    }

    private void initPaint() {
        paint.setARGB(200, 50, 50, 50);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Replaces the color and alpha set by setARGB with the theme accent color.
        paint.setColor(ColorUtils.getThemeColor(context, android.R.attr.colorAccent));
    }

    /**
     * Alpha and color filter requests are ignored, so the paint keeps its own settings.
     */
    @Override
    public void setAlpha(int alpha) {
        /* Empty method */
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        /* Empty method */
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Size of the corner hit square that AmplifierMask.isTouchOnArrow uses.
     */
    public int getHeightPx() {
        return dpToPx(context, 30);
    }

    public int getWidthPx() {
        return dpToPx(context, 30);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Each side moves out by 15dp; at density 2, a rect spanning 100..300 becomes 70..330.
        super.setBounds(new Rect(bounds.left - dpToPx(context, 30) / 2, bounds.top - dpToPx(context, 30) / 2, bounds.right + dpToPx(context, 30) / 2,
                bounds.bottom + dpToPx(context, 30) / 2));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag("FloatDrawable", "draw --> canvas is null");
            return;
        }
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;

        // 角标大小的一半加上描边宽度的一半
        float inset = getScaledCornerSize(context) / 2.0F + 1.5F;
        // At density 2 the inset is 31.5 px, so bounds grown by 30 px put the path 1.5 px inside
        // the original edge, where the 3 px stroke's outer edge meets it.
        RectF rectF = new RectF(left + inset, top + inset, right - inset, bottom - inset);
        // The outline uses a 4dp corner radius, while the mask's cut-out uses 5dp.
        float radius = dpToPx(context, 4);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
