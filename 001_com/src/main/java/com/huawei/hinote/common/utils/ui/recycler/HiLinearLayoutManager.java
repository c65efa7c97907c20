/*
 * LinearLayoutManager that lets a layout pass throwing IndexOutOfBoundsException end early with a
 * logged warning instead of passing the exception on.
 */
package com.huawei.hinote.common.utils.ui.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

/**
 * 自定义线性布局管理器
 */
public class HiLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "HiLinearLayoutManager";

    public HiLinearLayoutManager(Context context) {
        super(context);
    }

    public HiLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 捕获布局时的 IndexOutOfBoundsException, as HiNoteGridLayoutManager does
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the layout pass still
        // reaches RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logWarnWithTag(TAG, "onLayoutChildren -> catch IndexOutOfBoundsException");
        }
    }
}
