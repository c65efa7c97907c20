/*
 * Grid layout manager with a switch that can veto vertical scrolling. It starts enabled; once set
 * to false, canScrollVertically returns false whatever the base class reports, and horizontal
 * scrolling is not affected.
 */
package com.huawei.hinote.common.utils.ui.recycler;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可控制垂直滚动的网格布局管理器
 */
public class ScrollGridLayoutManager extends HiNoteGridLayoutManager {

    private boolean verticalScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        this.verticalScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && verticalScrollEnabled;
    }

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
