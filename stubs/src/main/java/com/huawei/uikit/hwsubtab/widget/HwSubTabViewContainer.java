/*
 * Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTabViewContainer (vendor UI kit the tree lacks):
 * the scrolling row that holds the tab strip.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HwSubTabViewContainer extends HorizontalScrollView {
    public HwSubTabViewContainer(Context context) {
        super(context);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row of tab views, drawing a line under the selected one.
     */
    public static class SlidingTabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();

        private int selectedPosition;

        public SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        public void setSelectedIndicatorColor(int color) {
            indicatorPaint.setColor(color);
            invalidate();
        }

        void setSelectedPosition(int position) {
            selectedPosition = position;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected != null) {
                float height = getResources().getDisplayMetrics().density * 2;
                canvas.drawRect(selected.getLeft(), getHeight() - height, selected.getRight(), getHeight(),
                        indicatorPaint);
            }
        }
    }
}
