/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime:
 * setVerticalScrollEnabled stores a flag that canScrollVertically checks alongside the parent
 * layout.
 */
package com.huawei.hinote.common.mall.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hinote.common.widget.HiNoteGridLayoutManager;

public class ScrollGridLayoutManager extends HiNoteGridLayoutManager {

    private boolean verticalScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Clearing the flag blocks vertical scrolling even in a vertical grid, but the flag never
        // enables scrolling that the parent refuses.
        return super.canScrollVertically() && verticalScrollEnabled;
    }
}
