/*
 * Adds horizontal gaps between grid items: each item gets spacing / 2 on its left and right, so
 * neighbours sit a full spacing apart. Integer division means an odd spacing of 9 gives 4 + 4 = 8
 * pixels.
 */
package com.huawei.hinote.search.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * grid类型的笔记列表的item拆分器
 *
 */
public class HmwSearchGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public HmwSearchGridItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
    }
}
