/*
 * Draws a colored ring segment with a round cap at its start. onDraw fills a circle at the start
 * angle, then fills the union of that circle and an annular sector whose outer radius is mCenter,
 * so the view is laid out around (mCenter, mCenter). Callers set the geometry with setArcParams or
 * setCenterAndSweep, and the color and ring thickness with setColorAndRadius. None of the setters
 * requests a redraw, so new values appear on the next draw.
 */
package com.huawei.hinote.edit.wavewheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.wavewheel.utils.ClipPathUtils;

public class ItemBackgroundView extends View {

    // 投影宽度
    private float                     mItemWidth = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 40.0F);

    // 投影颜色
    private int                       mColor;

    // 投影圆弧中心
    private float mCenter;

    // 投影圆弧起始位置
    private float mStart;

    // 投影圆弧角度
    private float mSweep;

    public ItemBackgroundView(@NonNull Context context) {
        this(context, null);
    }

    public ItemBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setArcParams(float center, float start, float sweep) {
        this.mCenter = center;
        this.mStart = start;
        this.mSweep = sweep;
    }

    /**
     * The radius argument replaces the ring thickness, not the outer radius, which always comes
     * from mCenter.
     */
    public void setColorAndRadius(int color, float radius) {
        this.mColor = color;
        this.mItemWidth = radius;
    }

    public void setCenterAndSweep(float center, float sweep) {
        this.mCenter = center;
        this.mSweep = sweep;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Logger.logInfoFormatted("ItemBackgroundView", "onDraw start");
        super.onDraw(canvas);
        // The outer radius mCenter makes the ring touch the view edge. Subtracting 90 turns a
        // start angle measured from the top into an arcTo angle measured from the right.
        Path path = ClipPathUtils.createRingSectorPath(this.mCenter, this.mCenter - this.mItemWidth,
            this.mCenter, this.mStart - 90, this.mSweep);
        // save/restore limits the circle-only clip to the first fill, so the wider union clip can
        // apply afterward.
        canvas.save();
        Path trianglePath = ClipPathUtils.createCirclePath(this.mCenter, this.mCenter, this.mItemWidth,
            this.mStart - 90);
        canvas.clipPath(trianglePath);
        canvas.drawColor(this.mColor);
        canvas.restore();
        // The union makes the second clip cover both the sector and the cap, so the cap is filled
        // twice with the same color.
        path.op(trianglePath, Path.Op.UNION);
        canvas.clipPath(path);
        canvas.drawColor(this.mColor);
    }
}
