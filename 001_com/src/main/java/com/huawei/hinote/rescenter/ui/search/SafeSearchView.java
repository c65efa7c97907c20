/*
 * Wraps the standard HwSearchView so an IllegalStateException thrown while measuring is caught and
 * logged rather than propagated. Unlike the phone variant, window-focus dispatch is left
 * unguarded.
 */
package com.huawei.hinote.rescenter.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

/**
 * safe search view
 */
public class SafeSearchView extends HwSearchView {
    public SafeSearchView(@NonNull Context context) {
        super(context);
    }

    public SafeSearchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeSearchView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a fixed message is logged, and the exception's message and stack trace are dropped.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            Logger.error("SafeSearchView", "onMeasure fail");
        }
    }
}
