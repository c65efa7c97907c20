/*
 * ViewPager with the same guarded, switchable touch handling: an IllegalArgumentException in
 * either handler is logged and turned into false. With scrollable false, neither handler reaches
 * the base class. setMinDistance overrides the pager's private mFlingDistance through reflection.
 */
package com.huawei.hinote.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.rescenter.utils.ReflectionUtils;

import java.lang.reflect.Field;

/**
 * 新增可切换模式，add try catch for optimizing this pager
 */
public class SafeViewPager extends ViewPager {
    private static final String TAG = "SafeViewPager";

    /**
     * Starts true and is read by both touch handlers on every event.
     */
    private boolean scrollable = true;

    public SafeViewPager(@NonNull Context context) {
        this(context, null);
    }

    public SafeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 此方法解决：pointerIndex out of range
        try {
            // When not scrollable the base class never sees the event, so children receive the
            // whole gesture.
            return scrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ignore) {
            Logger.logError(TAG, "onInterceptTouchEvent: IllegalArgumentException exception.");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 此方法解决：pointerIndex out of range
        try {
            // Same guard as interception; a false result on a down event means the pager gets no
            // further events of that gesture here.
            return scrollable && super.onTouchEvent(event);
        } catch (IllegalArgumentException ignore) {
            Logger.logError(TAG, "onTouchEvent: IllegalArgumentException exception.");
            return false;
        }
    }

    public void setMinDistance(int minDistance) {
        try {
            // The field is looked up on ViewPager.class because getDeclaredField does not search
            // superclasses, and this class declares no such field.
            Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            ReflectionUtils.setAccessibleSafely(mFlingDistance, true);
            // The value is written as given, with no range check.
            mFlingDistance.set(this, minDistance);
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
            // If the field is missing or cannot be written, the pager keeps its current value and
            // only an info log is written.
            Logger.logInfoFormatted(TAG, "setMinDistance no mFlingDistance");
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
