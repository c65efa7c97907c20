/*
 * NestedScrollView that gives up intercepting a gesture when the horizontal distance moved since
 * touch-down exceeds the vertical distance. Children such as horizontal lists then keep horizontal
 * swipes, and vertical swipes still scroll this view.
 */
package com.huawei.hinote.rescenter.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 水平方向累计滑动距离大于垂直方向时不拦截触摸事件的NestedScrollView
 */
public class RankNestedScrollView extends NestedScrollView {
    private float lastX;
    private float lastY;

    /**
     * Running sums of absolute movement on each axis since the last ACTION_DOWN; since they sum
     * absolute values, back-and-forth motion adds up on both axes.
     */
    private float totalDeltaX;
    private float totalDeltaY;

    public RankNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public RankNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                // Each gesture starts from zero, so earlier gestures do not affect this one.
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = e.getX();
                lastY = e.getY();
            }
            case MotionEvent.ACTION_MOVE -> {
                // These hold the current positions, not deltas; the differences from lastX and
                // lastY are the per-event movement.
                float deltaX = e.getX();
                float deltaY = e.getY();

                totalDeltaX += Math.abs(deltaX - lastX);
                totalDeltaY += Math.abs(deltaY - lastY);

                lastX = deltaX;
                lastY = deltaY;

                // 如果水平方向偏移量大于垂直方向偏移量，不拦截
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
            }
            default -> {
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
