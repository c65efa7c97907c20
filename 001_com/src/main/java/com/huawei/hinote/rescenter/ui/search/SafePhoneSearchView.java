/*
 * Wraps the phone variant of HwSearchView so that an UnsupportedOperationException during
 * window-focus dispatch and an IllegalStateException during measuring are caught and logged
 * instead of propagating up the view hierarchy.
 */
package com.huawei.hinote.rescenter.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

/**
 * safe phone search view
 */
public class SafePhoneSearchView extends HwSearchView {
    public SafePhoneSearchView(@NonNull Context context) {
        super(context);
    }

    public SafePhoneSearchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafePhoneSearchView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // When the exception is caught, whatever the dispatch would have done after the throw is
        // skipped, and only a log entry records it.
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (UnsupportedOperationException e) {
            Logger.error("SafeSearchView", "dispatchWindowFocusChanged fail");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Logs under the "SafeSearchView" tag, the same tag used by the non-phone wrapper.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            Logger.error("SafeSearchView", "onMeasure fail");
        }
    }
}
