/*
 * Container for the e-ink note page that sees every touch before its children do.
 * dispatchTouchEvent reports gesture starts to EditContext, turns horizontal finger swipes into
 * page-turn callbacks, and forwards each event to the TurnPageListener before normal dispatch.
 * onInterceptTouchEvent lets the GestureDetectProxy observe events without intercepting them.
 * setTranslationOffsetY shifts the page content for the keyboard, keeps a running total in
 * keyboardTranslationY, and passes top strips of the stylus view to show or hide.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.pad.GestureDetectProxy;
import com.huawei.hinote.edit.editor.page.SizeChangeListener;
import com.huawei.hinote.edit.stylus.ink.InkStylusView;

/**
 * 墨水屏页面容器
 *
 * @see FrameLayout
 */
public class InkEditLayout extends FrameLayout {
    private static final String TAG = "InkEditLayout";
    /**
     * Pixels of horizontal travel a finger swipe must exceed to turn a page.
     */
    private static final int TOUCH_ACTION_TURN_PAGE_DISTANCE_THRESHOLD = 200;
    private View contentView;
    private GestureDetectProxy gestureDetector;
    private SizeChangeListener sizeChangeListener;
    /**
     * Sum of all offsets applied through setTranslationOffsetY; resetTranslationY applies its
     * negation to bring it back to zero.
     */
    private int keyboardTranslationY = 0;
    private TurnPageListener turnPageListener;
    private float touchStartX;
    private float swipeDeltaX;

    public InkEditLayout(@NonNull Context context) {
        super(context);
        initGestureDetector();
    }

    public InkEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetectProxy(getContext(), this);
        // Publishes the proxy through EditContext during construction, so other code can reach it
        // from this view's context.
        EditContext.fromView(this).setGestureDetectProxy(gestureDetector);
    }

    private void handleTurnPage(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                swipeDeltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the DOWN position; UP uses the last MOVE value, so a lift with no
                // MOVE gives 0 and never turns a page.
                swipeDeltaX = event.getX() - touchStartX;
                break;
            case MotionEvent.ACTION_UP:
                boolean isPopOpened = EditContext.fromView(this).isToolbarShown();
                // No page turn happens while the toolbar is shown.
                if (turnPageListener != null && !isPopOpened) {
                    // For example, DOWN at x 500 and a last MOVE at 250 give -250, below -200, so
                    // onPageTurn(true) fires; a 150 px swipe either way does nothing.
                    if (swipeDeltaX > TOUCH_ACTION_TURN_PAGE_DISTANCE_THRESHOLD) {
                        turnPageListener.onPageTurn(false);
                    }
                    if (swipeDeltaX < -TOUCH_ACTION_TURN_PAGE_DISTANCE_THRESHOLD) {
                        turnPageListener.onPageTurn(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 键盘隐藏时重置Y方向偏移
     */
    public void resetTranslationY() {
        Logger.logDebugFormatted(TAG, "resetTranslationYOnKeyboardHide mKeyBoardTranslationY:{0}", keyboardTranslationY);
        // Negating the total undoes every accumulated shift; for example, a total of -300 is
        // shifted by +300 and returns to 0.
        setTranslationOffsetY(-keyboardTranslationY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            EditContext.fromView(this).onTouchDown();
        }
        // Only a finger as the first pointer is tracked for page turns; other tool types skip
        // swipe tracking but still reach the listener.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            handleTurnPage(event);
        }
        if (turnPageListener != null) {
            turnPageListener.passMotionEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.logInfoFormatted(TAG, "start init inner view");
        contentView = findViewById(R.id.note_page_fit_window_layout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.detectByParent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches it, so the layout keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * 设置控件尺寸变化的监听,监听后的处理见: {@link com.huawei.hinote.edit.editor.page.SizeChangeListener#onSizeChanged}
     *
     * @param sizeChangeListener 尺寸变化监听
     */
    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * 根据键盘的高度, 设置画布的偏移量
     *
     * @param translateOffsetY 偏移量
     */
    public void setTranslationOffsetY(int translateOffsetY) {
        Logger.logInfoFormatted(TAG, "start set translation offsetY:{0}", translateOffsetY);
        // A zero offset is ignored; otherwise the view with id stylus_view must exist, because its
        // size is read without a null check.
        if (translateOffsetY != 0 && contentView != null) {
            InkStylusView stylusView = findViewById(R.id.stylus_view);
            // Gap above a vertically centred stylus view; for example, heights 2000 and 1800 give
            // 100.
            int startGap = (this.getHeight() - stylusView.getHeight()) / 2;
            int disappearGap = keyboardTranslationY + startGap;
            Logger.logInfoFormatted(TAG, "start hide pen area, topMargin:{0}, showHeight:{1}",
                    startGap, disappearGap);
            // Computed from the total before this shift; when it is negative, a top strip -gap
            // pixels high is passed to showArea.
            if (disappearGap < 0) {
                Path area = new Path();
                area.addRect(0, 0, stylusView.getWidth(), -disappearGap, Path.Direction.CW);
                stylusView.showArea(area);
            }
            keyboardTranslationY = keyboardTranslationY + translateOffsetY;
            float oldOffsetY = contentView.getTranslationY();
            Logger.logInfoFormatted(TAG, "doTranslationToMatrix begin translationY:{0}", oldOffsetY + translateOffsetY);

            contentView.setTranslationY(oldOffsetY + translateOffsetY);

            // Recomputed with the new total; for example, startGap 100 and a total of -300 give
            // -200, so the top 200 px go to hideArea.
            int appearGap = keyboardTranslationY + startGap;
            Logger.logInfoFormatted(TAG, "start hide pen area, topMargin:{0}, overHeight:{1}",
                    startGap, appearGap);
            if (appearGap < 0) {
                Path area = new Path();
                area.addRect(0, 0, stylusView.getWidth(), -appearGap, Path.Direction.CW);
                stylusView.hideArea(area);
            }
        } else {
            Logger.logDebugFormatted(TAG, "translateOffsetY is 0 or inner view is null");
        }
    }

    /**
     * 设置翻页监听器
     *
     * @param turnPageListener 翻页监听器
     */
    public void setTurnPageListener(TurnPageListener turnPageListener) {
        // Null is ignored, so a listener once set cannot be removed through this method.
        if (turnPageListener != null) {
            this.turnPageListener = turnPageListener;
        }
    }

    /**
     * 手指/笔 触摸后的回调接口
     */
    public interface TurnPageListener {
        /**
         * 手指触摸拖动后, 在 ACTION_UP的时候触发
         *
         * @param turnNext true: 向左滑动; false: 向右滑动
         */
        void onPageTurn(boolean turnNext);

        /**
         * 传递触摸事件
         *
         * @param event 触摸事件
         */
        void passMotionEvent(MotionEvent event);
    }
}
