/*
 * An over-scroll layout that catches IllegalStateException from both child-measuring hooks and
 * logs it. The exception does not propagate out of the measure pass. Each override delegates to
 * the superclass and only adds the catch.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

/**
 * Over-scroll layout that swallows IllegalStateException thrown while measuring children.
 */
public class SafeOverScrollLayout extends HwOverScrollLayout {
    public SafeOverScrollLayout(@NonNull Context context) {
        super(context);
    }

    public SafeOverScrollLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeOverScrollLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Only IllegalStateException is caught; other exceptions still propagate, and the log
        // entry does not include the exception.
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (IllegalStateException e) {
            Logger.error("SafeOverScrollLayout", "onMeasure fail");
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Same handling as measureChild for the variant that accounts for margins and space
        // already used.
        try {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        } catch (IllegalStateException e) {
            Logger.error("SafeOverScrollLayout", "onMeasure fail");
        }
    }
}
