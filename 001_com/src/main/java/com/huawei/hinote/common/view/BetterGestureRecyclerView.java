/*
 * RecyclerView that takes over a touch gesture only once the tracked finger has moved past the
 * touch slop along an axis the layout manager can scroll, and further along that axis than along
 * the other. Down events record the tracked pointer and its start point. Move events measure from
 * that point and consult the base interception only when the check passes, so short or cross-axis
 * moves stay with the children. The local slop follows setScrollingTouchSlop, so both checks use
 * the threshold RecyclerView was given.
 */
package com.huawei.hinote.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 优化recycler和它子view的手势冲突问题
 */
public class BetterGestureRecyclerView extends RecyclerView {
    /**
     * Id of the pointer whose movement is measured; each finger that goes down replaces it.
     */
    private int activePointerId;

    private int touchSlop;

    /**
     * Start coordinates of the tracked pointer in view pixels, truncated to int.
     */
    private int initialX;

    private int initialY;

    public BetterGestureRecyclerView(@NonNull Context context) {
        super(context);
        initTouchSlop();
    }

    public BetterGestureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public BetterGestureRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        // Default slop until setScrollingTouchSlop changes it.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean shouldInterceptHorizontal(boolean canScrollHorizontally, int dx, int dy) {
        return canScrollHorizontally
                && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(dy);
    }

    private boolean shouldInterceptVertical(boolean canScrollVertically, int dx, int dy) {
        return canScrollVertically
                && Math.abs(dy) > touchSlop
                && Math.abs(dy) > Math.abs(dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Read on every event, so a layout manager must be attached before touches arrive.
        boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
        boolean canScrollVertically = getLayoutManager().canScrollVertically();

        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        switch (action) {
            //应该会先走这里
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                initialX = (int) event.getX();
                initialY = (int) event.getY();
                return super.onInterceptTouchEvent(event);
            //设置其他手指触摸事件
            case MotionEvent.ACTION_POINTER_DOWN:
                // A later finger becomes the tracked pointer and the start point moves to where it
                // landed, so distances are measured afresh from there.
                activePointerId = event.getPointerId(actionIndex);
                initialX = (int) event.getX(actionIndex);
                initialY = (int) event.getY(actionIndex);
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = event.findPointerIndex(activePointerId);
                // If the tracked pointer is no longer part of the event, for example after it was
                // lifted, this move is not intercepted.
                if (activePointerIndex < 0) {
                    return false;
                }
                int x = (int) event.getX(activePointerIndex);
                int y = (int) event.getY(activePointerIndex);
                // Example: slop 8 px, vertical scrolling only, start (100, 100). A move to (104,
                // 120) gives dx 4 and dy 20; since 20 > 8 and 20 > 4, the base class decides. A
                // move to (120, 104) fails the vertical check and stays with the child.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    int dx = x - initialX;
                    int dy = y - initialY;
                    boolean isNeedInterceptHorizontal = shouldInterceptHorizontal(canScrollHorizontally, dx, dy);
                    boolean isNeedInterceptVertical = shouldInterceptVertical(canScrollVertically, dx, dy);
                    return (isNeedInterceptVertical || isNeedInterceptHorizontal) && super.onInterceptTouchEvent(event);
                } else {
                    // Once a drag is under way the base class keeps deciding, so an ongoing scroll
                    // is not handed back to a child.
                    return super.onInterceptTouchEvent(event);
                }
            default:
                return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Picks the same paging or default slop that RecyclerView uses for this constant, so the
        // local checks match it.
        if (slopConstant == TOUCH_SLOP_PAGING) {
            touchSlop = vc.getScaledPagingTouchSlop();
        } else {
            touchSlop = vc.getScaledTouchSlop();
        }
        super.setScrollingTouchSlop(slopConstant);
    }
}
