/*
 * Sets the spacing around RecyclerView items from a SizeOption, choosing the rule by the type of
 * layout manager. Grids split a common gap across columns and add it above every row but the
 * first. Linear lists treat the first, middle and last items differently. Flow layouts get a fixed
 * right and bottom gap. Right-to-left layouts mirror the horizontal offsets for grids and linear
 * lists.
 */
package com.huawei.hinote.rescenter.columnsystem;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.common.widget.FlowLayoutManager;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;

/**
 * 条目布局装饰器，用于确定间距
 *
 */
public class GapItemDecoration extends RecyclerView.ItemDecoration {
    private final SizeOption sizeOption;

    public GapItemDecoration(SizeOption sizeOption) {
        this.sizeOption = sizeOption;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter != null? adapter.getItemCount() : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first, or grids
        // would get linear spacing.
        if (manager instanceof GridLayoutManager) {
            setGridOffsets(outRect, itemPosition, count, (GridLayoutManager) manager);
        } else if (manager instanceof LinearLayoutManager) {
            setLinearOffsets(outRect, itemPosition, count, (LinearLayoutManager) manager);
        } else if (manager instanceof FlowLayoutManager) {
            setFlowOffsets(outRect);
        } else {
            Logger.warn("GapItemDecoration", "not support layout manager");
        }
    }

    private void setFlowOffsets(Rect outRect) {
        outRect.right = Math.round(sizeOption.getCommonGap());
        outRect.bottom = Math.round(sizeOption.getLineGap());
    }

    private void setGridOffsets(@NonNull Rect outRect,
        int position, int itemCount, GridLayoutManager layoutManager) {
        int gap = Math.round(sizeOption.getCommonGap());
        int spanCount = layoutManager.getSpanCount();
        // A span count of zero or less leaves the offsets unchanged and avoids dividing by zero.
        if (spanCount <= 0) {
            return;
        }
        // Each column gets left = gap*col/span and right = gap - gap*(col+1)/span, so two
        // neighbours always add up to exactly one gap; with gap 12 and 3 spans the columns get
        // (0,8), (4,4) and (8,0).
        int columnPosition = position % spanCount;
        // Only rows after the first get the gap above them.
        if (position >= spanCount) {
            outRect.top = gap;
        }
        // 左间距
        int left = gap * columnPosition / spanCount;
        // 右间距
        int right = gap - (gap * (columnPosition + 1)) / spanCount;
        if (DensityUtils.isRtlLayout()) {
            outRect.right = left;
            outRect.left = right;
        } else {
            outRect.left = left;
            outRect.right = right;
        }
    }

    private void setLinearOffsets(@NonNull Rect outRect,
        int position, int itemCount, LinearLayoutManager layoutManager) {
        int orientation = layoutManager.getOrientation();
        boolean isHorizontal = orientation == LinearLayoutManager.HORIZONTAL;
        int commonGap = Math.round(sizeOption.getCommonGap());
        int endGap = Math.round(sizeOption.getEndGap());
        int sideGap = Math.round(sizeOption.getSideGap());
        boolean isLast = position == itemCount - 1;
        // This branch runs before the last-item check, so a list with one item gets the first-item
        // gaps: endGap on the leading side, which is the top in vertical lists, and commonGap
        // toward the next item.
        if (position == 0) {
            if (isHorizontal) {
                outRect.left = DensityUtils.isRtlLayout() ? commonGap : endGap;
                outRect.right = DensityUtils.isRtlLayout() ? endGap : commonGap;
            } else {
                outRect.top = endGap;
                outRect.bottom = commonGap;
            }
            return;
        }
        // The last item gets sideGap on its trailing side only, because the item before it already
        // supplies commonGap between them.
        if (isLast) {
            if (isHorizontal) {
                if (DensityUtils.isRtlLayout()) {
                    outRect.left = sideGap;
                } else {
                    outRect.right = sideGap;
                }
            } else {
                outRect.bottom = sideGap;
            }
            return;
        }
        // Middle items get commonGap on the trailing side only, so each gap between neighbours is
        // counted once.
        if (isHorizontal) {
            if (DensityUtils.isRtlLayout()) {
                outRect.left = commonGap;
            } else {
                outRect.right = commonGap;
            }
        } else {
            outRect.bottom = commonGap;
        }
    }
}
