/*
 * Stand-in for com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView (vendor UI kit the tree
 * lacks): a separate scroll bar that draws its thumb where the bound list stands.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HwScrollbarView extends View {
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int offset;

    private int extent;

    private int range;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(0x66000000);
    }

    void setScroll(int offset, int extent, int range) {
        this.offset = offset;
        this.extent = extent;
        this.range = range;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (range <= extent || range <= 0) {
            return;
        }
        float top = getHeight() * (float) offset / range;
        float bottom = top + getHeight() * (float) extent / range;
        canvas.drawRect(0, top, getWidth(), bottom, thumbPaint);
    }
}
