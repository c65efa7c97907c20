/*
 * Lets the user drag a handle to split a container between upperView above and moveView below. A
 * down event fixes the finger's offset within the handle, move events place moveView at the
 * finger, and the up event sets both views' heights from the final position. After the first
 * layout, the bottom share of the display is stored as topPercent, and restoreView rebuilds the
 * split from it against the current screen height.
 */
package com.huawei.hinote.noteshelf.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.math.BigDecimal;

/**
 * 移动视图辅助类.
 */
public class MoveViewHelper implements View.OnTouchListener {
    /**
     * The finger's y inside the drag handle at touch-down, clamped to the handle's height, so the
     * handle does not jump so that its top sits under the finger.
     */
    private int offsetY = 0;

    private final View container;

    private final View upperView;

    private final View moveView;

    private final View dragHandle;

    /**
     * Fraction of the screen height given to upperView by restoreView; stays 0.2 until
     * updatePercentHeight runs.
     */
    private BigDecimal topPercent = new BigDecimal("0.2");

    /**
     * MoveViewHelper.
     *
     * @param container 移动菜单的容器
     * @param upperView 上半部分视图
     * @param moveView 移动视图
     * @param dragHandle 拖动把手的容器
     */
    public MoveViewHelper(
        @NonNull View container,
        @NonNull View upperView,
        @NonNull View moveView,
        @NonNull View dragHandle) {
        this.container = container;
        this.upperView = upperView;
        this.moveView = moveView;
        this.dragHandle = dragHandle;
    }

    /**
     * Example: a 1000 px container with top at 380 gives 620; the handle's height is the floor, so
     * moveView never gets shorter than the handle.
     */
    private int calcMaxHeight(int moveY) {
        return Math.max(
            this.container.getMeasuredHeight() - moveY, this.dragHandle.getMeasuredHeight());
    }

    private int computeHeightFromTouch(MotionEvent event) {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this.container.getContext());
        // The raw y is first raised to the status bar height, so a drag above the status bar acts
        // as if it were at the bar's lower edge.
        int moveY = Math.max((int) event.getRawY(), statusBarHeight);

        int[] location = new int[2];
        container.getLocationOnScreen(location);

        int contentHeight = container.getMeasuredHeight();
        int containerRawTop = location[1];

        // Example: container top at 100 on screen, finger at 500 and offsetY 20 give 380; with
        // height 1000, handle 40 and 48 dp at 144 px, the limit is 816, so 380 is returned.
        int heightRawTop = moveY - containerRawTop - this.offsetY;
        int maxHeight =
            contentHeight
                - this.dragHandle.getMeasuredHeight()
                - DimenUtils.dipToPx(AppGlobalContext.getApplication(), 48.0F);

        // Dragging above the container pins upperView at height 0.
        if (heightRawTop < 0) {
            return 0;
        } else {
            return Math.min(heightRawTop, maxHeight);
        }
    }

    /**
     * 处理移动操作.
     *
     * @param event MotionEvent
     * @return 新的Y轴坐标
     */
    private float handleMove(MotionEvent event) {
        int touchHeight = this.computeHeightFromTouch(event);
        this.container.setTranslationY(0.0F);
        this.moveView.setTranslationY(0.0F);
        // During a move only moveView's position changes; heights wait until handleUp, so layout
        // is not redone for every move event.
        this.moveView.setY(touchHeight);

        Logger.logDebugFormatted(
            "MoveViewHelper",
            "handleMove moveY:{0} distance:{1}",
            new Object[] {event.getRawY(), touchHeight});
        return (float) touchHeight;
    }

    private boolean onDragTouch(View v, MotionEvent event) {
        this.handleTouch(event);
        // Returning true claims the gesture, so the handle keeps receiving the move and up events.
        return true;
    }

    /**
     * 处理按下
     *
     * @param event MotionEvent
     */
    private void handleDown(MotionEvent event) {
        this.setOffsetY(event);
        int distance = this.computeHeightFromTouch(event);
        // On down, moveView is given the whole container height so it can slide without its bottom
        // edge coming into view.
        this.applyHeights(distance, this.container.getMeasuredHeight());
        moveView.setTranslationY(0.0F);
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.logDebugFormatted("MoveViewHelper", "ACTION_DOWN");
                handleDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                Logger.logDebugFormatted("MoveViewHelper", "ACTION_MOVE");
                this.handleMove(event);
                break;

            case MotionEvent.ACTION_UP:
                Logger.logDebugFormatted("MoveViewHelper", "ACTION_UP");
                this.handleUp(event);
                break;

            default:
                break;
        }
    }

    private void handleUp(MotionEvent event) {
        int heightRawTop = this.computeHeightFromTouch(event);
        // Sets the final split: upperView gets the clamped top, and moveView gets the rest of the
        // container, at least the handle's height.
        int maxHeight = this.calcMaxHeight(heightRawTop);
        this.applyHeights(heightRawTop, maxHeight);

        this.container.setTranslationY(0.0F);
        this.moveView.setTranslationY(0.0F);
    }

    private void applyHeights(int upperHeight, int bottomHeight) {
        ViewGroup.LayoutParams params = this.moveView.getLayoutParams();
        params.height = bottomHeight;

        // upperView's params are changed in place; the setLayoutParams call on moveView below
        // triggers the new layout.
        this.upperView.getLayoutParams().height = upperHeight;

        // Setting bottomToBottom to -1, ConstraintLayout's unset value, drops the bottom
        // constraint so the explicit height is used.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).bottomToBottom = -1;
        }

        this.moveView.setLayoutParams(params);
    }

    private void updatePercentHeight() {
        BigDecimal moveViewHeight = new BigDecimal(moveView.getHeight());
        BigDecimal screenHeight = new BigDecimal(ScreenUtils.getDisplayHeight(this.container.getContext()));
        // Rounded half-up to one decimal: 1000 of 2400 px gives 0.4, so topPercent becomes 0.6.
        BigDecimal bottomHeightPercent = moveViewHeight.divide(screenHeight, 1, BigDecimal.ROUND_HALF_UP);

        topPercent = new BigDecimal(1).subtract(bottomHeightPercent);
        Logger.logDebugFormatted("MoveViewHelper", "updatePercentHeight  topPercent:{0}", topPercent.doubleValue());
    }

    private void setOffsetY(MotionEvent event) {
        this.offsetY = (int) event.getY();
        int dragHandleHeight = this.dragHandle.getMeasuredHeight();

        // Clamping keeps offsetY within 0 to the handle height even when the down event lands
        // outside the handle's bounds.
        if (this.offsetY < 0) {
            this.offsetY = 0;
        } else if (this.offsetY > dragHandleHeight) {
            this.offsetY = dragHandleHeight;
        } else {
            Logger.logDebugFormatted("MoveViewHelper", "default setOffsetY");
        }
    }

    /**
     * 绑定相应的监听器
     */
    public void bindListeners() {
        this.dragHandle.setOnTouchListener((v, event) -> onDragTouch(v, event));
        moveView
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once after the first layout and then removes itself, so later
                        // height changes do not update topPercent.
                        updatePercentHeight();
                        moveView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * 还原视图
     */
    public void restoreView() {
        Context context = this.container.getContext();

        int screenHeight = ScreenUtils.getScreenHeight(container.getContext());
        // intValue truncates: 0.6 times 2400 gives 1440.
        int top = topPercent.multiply(new BigDecimal(screenHeight)).intValue();
        Logger.logDebugFormatted(
            "MoveViewHelper",
            "restoreView  top:{0}， screenHeight{1}",
            new Object[] {top, screenHeight});

        int bottom = 0;
        int gestureMode = ScreenUtils.getGestureNavigationMode(context);
        // Navigation bar height is reserved only when gestureMode is 0 and the device is either a
        // tablet or in portrait.
        if (gestureMode == 0) {
            boolean notTabletAndNotLandscape = !Utils.isTablet() && !ScreenUtils.isLandscape(context);
            boolean tabletShowNav = Utils.isTablet();
            if (notTabletAndNotLandscape || tabletShowNav) {
                bottom = ScreenUtils.getNavigationBarHeight(context);
            }
        }

        // Example: 2400 - 1440 - 120 for the nav bar leaves 840 for moveView.
        int moveHeight = screenHeight - top - bottom;
        this.applyHeights(top, moveHeight);

        this.container.setTranslationY(0.0F);
        this.moveView.setTranslationY(0.0F);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.handleTouch(event);
        // Unlike the handle's own listener, this returns false, which leaves the event to the
        // view's default handling.
        return false;
    }
}
