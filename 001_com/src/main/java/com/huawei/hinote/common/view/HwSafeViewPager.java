/*
 * HwViewPager whose touch handlers catch IllegalArgumentException, log it and report the event as
 * not handled. It can also be made non-scrollable. With scrollable false, both handlers return
 * false without calling the base class, so the pager neither starts nor continues a page swipe.
 */
package com.huawei.hinote.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

/**
 * 继承HwViewPager，and add patch
 */
public class HwSafeViewPager extends HwViewPager {
    private static final String TAG = "HwSafeViewPager";

    /**
     * Starts true; setScrollable can change it at any time, taking effect from the next touch
     * event.
     */
    private boolean scrollable = true;

    public HwSafeViewPager(@NonNull Context context) {
        this(context, null);
    }

    public HwSafeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 此方法解决：pointerIndex out of range
        try {
            // When not scrollable, touches are never intercepted and stay with the children.
            return scrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ignore) {
            Logger.logError(TAG, "onInterceptTouchEvent: IllegalArgumentException");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 此方法解决：pointerIndex out of range
        try {
            // A false result on a down event means the rest of that gesture is not delivered to
            // the pager's onTouchEvent.
            return scrollable && super.onTouchEvent(event);
        } catch (IllegalArgumentException ignore) {
            Logger.logError(TAG, "onTouchEvent: IllegalArgumentException");
            return false;
        }
    }

    /**
     * Switches off both touch handlers without changing the current page.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
