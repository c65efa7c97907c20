/*
 * ViewPager whose paging can be switched off and which catches IllegalArgumentException from its
 * own touch handling, logging it and reporting the event as not consumed. setMinDistance writes
 * ViewPager's private fling distance by reflection.
 */
package com.huawei.hinote.rescenter.ui.common;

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
 * 可禁止滑动并捕获触摸事件异常的ViewPager
 */
public class SafeViewPager extends ViewPager {
    private boolean scrollable = true;

    public SafeViewPager(@NonNull Context context) {
        this(context, null);
    }

    public SafeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When not scrollable, the pager neither intercepts nor consumes touches, so they stay
            // with child views or parents.
            if (scrollable) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException exception) {
            Logger.logError("SafeViewPager", "onInterceptTouchEvent: IllegalArgumentException exception.");
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (scrollable) {
                return super.onTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException exception) {
            Logger.logError("SafeViewPager", "onTouchEvent: IllegalArgumentException exception.");
        }
        return false;
    }

    public void setMinDistance(int minDistance) {
        try {
            // The value is written unchanged into mFlingDistance, which ViewPager measures in
            // pixels. If the field is absent or inaccessible, only a log line is written and the
            // default stays.
            Field flingDistanceField = ViewPager.class.getDeclaredField("mFlingDistance");
            ReflectionUtils.setAccessibleSafely(flingDistanceField, true);
            flingDistanceField.set(this, minDistance);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.logInfoFormatted("SafeViewPager", "setMinDistance no mFlingDistance");
        }
    }

    public void setScrollable(boolean scrollable) {
        // Read on each touch event, so a change takes effect from the next event.
        this.scrollable = scrollable;
    }
}
