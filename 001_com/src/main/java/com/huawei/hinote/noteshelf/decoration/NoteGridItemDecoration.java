/*
 * Spaces the cells of a grid. Each item gets half the horizontal spacing on its left and right.
 * Its bottom gap is lastRowSpacing for items in the final row and verticalSpacing otherwise.
 * getItemOffsets asks isLastRow, which reaches computeIsLastRow only through getGridLayoutManager.
 * So when the layout manager is not a GridLayoutManager, every item counts as not in the last row
 * and gets verticalSpacing.
 */
package com.huawei.hinote.noteshelf.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

/**
 * 网格布局item间距类
 *
 */
public class NoteGridItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;

    /**
     * This and lastRowSpacing stay 0 with the one-argument constructor, so no bottom offsets are
     * set then.
     */
    private int verticalSpacing;

    private int lastRowSpacing;

    /**
     * 构造函数
     *
     * @param horizontalSpacing 水平间距
     */
    public NoteGridItemDecoration(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * 构造函数
     *
     * @param horizontalSpacing 水平间距
     * @param verticalSpacing 垂直间距
     * @param lastRowSpacing 最后一行间距
     */
    public NoteGridItemDecoration(int horizontalSpacing, int verticalSpacing, int lastRowSpacing) {
        this(horizontalSpacing);
        this.verticalSpacing = verticalSpacing;
        this.lastRowSpacing = lastRowSpacing;
    }

    /**
     * 是最后一行
     *
     * @param parent recyclerView
     * @param view 视图
     *
     * @return 是最后一行
     */
    private boolean isLastRow(RecyclerView parent, View view) {
        return getGridLayoutManager(parent)
            .map(manager -> computeIsLastRow(parent, view, manager))
            .orElse(Boolean.FALSE);
    }

    /**
     * Items more than spanCount positions before the end return false at once. Otherwise the loop
     * sums the span sizes of all items (totalSpanSize) and of items up to and including this one
     * (pos). The last row is taken to hold the final value spans, where value is totalSpanSize mod
     * spanCount, or a full spanCount when it divides evenly. Example: spanCount 3 and five
     * one-span items give total 5 and value 2. Item 3 has pos 4 > 3, so it is in the last row;
     * item 2 has pos 3, so it is not.
     */
    private static Boolean computeIsLastRow(RecyclerView parent, View view, GridLayoutManager manager) {
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
        int position = parent.getChildAdapterPosition(view);
        int itemCount = manager.getItemCount();
        if (position < itemCount - manager.getSpanCount()) {
            return Boolean.FALSE;
        }
        int totalSpanSize = 0;
        int pos = 0;
        for (int i = 0; i < itemCount; i++) {
            totalSpanSize += spanSizeLookup.getSpanSize(i);
            if (i <= position) {
                pos += spanSizeLookup.getSpanSize(i);
            }
        }
        int mod = totalSpanSize % manager.getSpanCount();
        int value = mod == 0 ? manager.getSpanCount() : mod;
        if (pos > totalSpanSize - value) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 获取布局类型
     *
     * @param parent recyclerView
     *
     * @return 布局类型
     */
    protected Optional<GridLayoutManager> getGridLayoutManager(RecyclerView parent) {
        return Optional.ofNullable(parent)
            .map(RecyclerView::getLayoutManager)
            .filter(GridLayoutManager.class::isInstance)
            .map(GridLayoutManager.class::cast);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (outRect == null || view == null || parent == null) {
            Logger.logWarnWithTag("NoteGridItemDecoration", "getItemOffsets error");
            return;
        }

        // A zero or negative horizontalSpacing leaves the left and right offsets untouched.
        if (horizontalSpacing > 0) {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
        }

        // Bottom offsets are written only when at least one vertical value is positive, so the
        // span walk is skipped otherwise.
        if (verticalSpacing > 0 || lastRowSpacing > 0) {
            Logger.logDebugFormatted("NoteGridItemDecoration", "getItemOffsets: VerticalSpace");
            if (isLastRow(parent, view)) {
                outRect.bottom = lastRowSpacing;
            } else {
                outRect.bottom = verticalSpacing;
            }
        }
    }
}
