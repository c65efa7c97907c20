/*
 * Stand-in for com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout (vendor UI kit the tree lacks):
 * a layout drawn as a rounded bubble with an arrow on its top edge at the arrow position.
 */
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwBubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private int arrowPosition;

    public HwBubbleLayout(Context context) {
        this(context, null);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paint.setColor(0xFFFFFFFF);
    }

    public int getBubbleRadius() {
        return (int) (16 * getResources().getDisplayMetrics().density);
    }

    public void setArrowPosition(int position) {
        arrowPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float arrow = 8 * getResources().getDisplayMetrics().density;
        float radius = getBubbleRadius();
        path.reset();
        path.addRoundRect(0, arrow, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        path.moveTo(arrowPosition - arrow, arrow);
        path.lineTo(arrowPosition, 0);
        path.lineTo(arrowPosition + arrow, arrow);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
