/*
 * Frame that builds and holds one NoteShelfRecyclerView laid out by a GridLayoutManager. Callers
 * set the adapter and the column count; the count is applied to both the layout manager and the
 * recycler view so they always agree. Callers call release to detach the adapter.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 笔记网格视图：承载笔记架列表，按列数排列笔记和文件夹
 */
public class NoteGridView extends FrameLayout {
    private final NoteShelfRecyclerView mainRecyclerView;

    private final GridLayoutManager layoutManager;

    public NoteGridView(Context context) {
        this(context, null);
    }

    public NoteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainRecyclerView = new NoteShelfRecyclerView(context);
        // Starts with one column until setMainSpanCount is called.
        layoutManager = new GridLayoutManager(context, 1);
        mainRecyclerView.setLayoutManager(layoutManager);
        addView(mainRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NoteShelfRecyclerView getMainRecyclerView() {
        return mainRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mainRecyclerView.setAdapter(adapter);
    }

    /**
     * 设置列数
     *
     * @param spanCount 列数，小于1时按1列
     */
    public void setMainSpanCount(int spanCount) {
        // Clamps the count to at least 1, so 0 or -2 becomes 1, because GridLayoutManager rejects
        // a span count below 1.
        int count = Math.max(spanCount, 1);
        layoutManager.setSpanCount(count);
        mainRecyclerView.setSpanCount(count);
    }

    /**
     * 是否允许长按列表项
     *
     * @param allowLongPress 允许长按
     */
    public void setIsAllowLongPress(boolean allowLongPress) {
        mainRecyclerView.setLongClickable(allowLongPress);
    }

    /**
     * 释放列表，解除适配器
     */
    public void release() {
        // Detaching the adapter removes the rows and unhooks the adapter from this view.
        mainRecyclerView.setAdapter(null);
    }
}
