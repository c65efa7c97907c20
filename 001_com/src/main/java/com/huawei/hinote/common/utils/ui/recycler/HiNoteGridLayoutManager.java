/*
 * GridLayoutManager that guards child layout: a pass is skipped when the span count is below one,
 * and an IndexOutOfBoundsException from the base layout is logged instead of propagating. The
 * constructors only forward their arguments.
 */
package com.huawei.hinote.common.utils.ui.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

/**
 * 自定义网格布局管理器
 */
public class HiNoteGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "HiNoteGridLayoutManager";

    public HiNoteGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HiNoteGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public HiNoteGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 跳过无效的spanCount，并捕获布局时的 IndexOutOfBoundsException
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With a span count of zero or less, the pass returns before the base class touches any
        // child or the recycler.
        if (getSpanCount() < 1) {
            Logger.logWarnWithTag(TAG, "onLayoutChildren -> spanCount is error");
            return;
        }
        try {
            // The exception ends this layout pass early and is logged without being re-thrown, so
            // it does not crash the caller.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logWarnWithTag(TAG, "onLayoutChildren -> catch IndexOutOfBoundsException");
        }
    }
}
