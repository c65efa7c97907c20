/*
 * Grid layout manager that guards the layout pass: onLayoutChildren skips work when the span count
 * is below one and catches IndexOutOfBoundsException from the parent layout, logging a warning in
 * both cases instead of crashing.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

public class HiNoteGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "HiNoteGridLayoutManager";

    public HiNoteGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HiNoteGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public HiNoteGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With a span count of zero or less the children are not laid out in this pass; layout
        // proceeds once a valid count is set and layout runs again.
        if (getSpanCount() < 1) {
            Logger.warn(TAG, "onLayoutChildren -> spanCount is error");
            return;
        }
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // 捕获布局过程中的越界异常，防止闪退
            Logger.warn(TAG, "onLayoutChildren -> catch IndexOutOfBoundsException");
        }
    }
}
