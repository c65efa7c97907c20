/*
 * A FrameLayout that guards the measuring of its children. An IllegalStateException thrown while
 * measuring one child is caught and logged, so the rest of the measure pass goes on.
 */
package com.huawei.hinote.rescenter.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.utils.Logger;

/**
 * safe search view group
 */
public class SafeSearchViewGroup extends FrameLayout {
    public SafeSearchViewGroup(@NonNull Context context) {
        super(context);
    }

    public SafeSearchViewGroup(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeSearchViewGroup(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (IllegalStateException e) {
            Logger.error("SafeSearchViewGroup", "onMeasure fail");
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        try {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } catch (IllegalStateException e) {
            Logger.error("SafeSearchViewGroup", "onMeasure fail");
        }
    }
}
