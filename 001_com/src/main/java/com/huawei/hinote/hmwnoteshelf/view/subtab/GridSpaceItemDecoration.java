/*
 * Adds a fixed left offset to every grid item and a fixed top offset to every item after the first
 * row. The first row is the first topRowCount adapter positions, so it stays flush with the top.
 */
package com.huawei.hinote.hmwnoteshelf.view.subtab;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距装饰类
 *
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int topRowCount;
    private final int leftSpace;
    private final int topSpace;

    /**
     * 给定top参数
     *
     * @param topCount  整行个数
     * @param decadePar 上边距
     * @param horizon  左边距
     */
    public GridSpaceItemDecoration(int topCount,int decadePar,int horizon) {
        this.topRowCount = topCount;
        this.leftSpace = horizon;
        this.topSpace = decadePar;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // This can be RecyclerView.NO_POSITION (-1) for a view being removed. That value is below
        // topRowCount, so such a view gets no top offset.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = leftSpace;
        if (position >= topRowCount) {
            outRect.top = topSpace;
        }
    }
}
