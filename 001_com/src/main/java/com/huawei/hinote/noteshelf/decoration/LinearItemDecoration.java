/*
 * Spaces the items of a RecyclerView along one axis. Every item gets half the item spacing on its
 * left and right, so two neighbours end up a full itemSpacing apart. The first item's start side
 * and the last item's end side also get half the edge spacing added, and start and end swap to
 * right and left in right-to-left layouts. getItemOffsets chooses which edge, if any, applies, and
 * applyEdgeOffset writes that side.
 */
package com.huawei.hinote.noteshelf.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;

/**
 * 线性方向布局的recyclerview的装饰类
 *
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;

    private int edgeSpacing;

    /**
     * 构造函数
     *
     * @param edgeSpace 边缘间距
     * @param itemSpaceInterval item间距
     */
    public LinearItemDecoration(int edgeSpace, int itemSpaceInterval) {
        this.itemSpacing = itemSpaceInterval;
        this.edgeSpacing = edgeSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (outRect == null || view == null || parent == null) {
            Logger.logWarnWithTag("NoteGridItemDecoration", "getItemOffsets error");
            return;
        }

        // A negative itemSpacing leaves outRect untouched, so the item gets no offsets from this
        // decoration.
        if (itemSpacing >= 0) {
            // Integer division drops an odd remainder. For example, itemSpacing 10 and edgeSpacing
            // 20 give 5 on inner sides and 5 + 10 = 15 on the outer edge.
            int offset = itemSpacing / 2;
            outRect.left = offset;
            outRect.right = offset;
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int childSize = parent.getLayoutManager().getItemCount();
            // The codes are 0 for the first item, 1 for the last item and 2 for neither. With a
            // single item the first check wins, so only its start edge is widened.
            int position = 2;
            if (childAdapterPosition == 0) {
                // 第一个item增加起始边距
                position = 0;
            } else if (childAdapterPosition == childSize - 1) {
                // 最后一个item增加结束边距
                position = 1;
            }
            if (position != 2) {
                applyEdgeOffset(outRect, offset, position);
            }
        }
    }

    private void applyEdgeOffset(@NonNull Rect outRect, int left, int edgePosition) {
        // Builds on the inner half-gap so that the edge side gets both shares.
        int offset = left + edgeSpacing / 2;
        if (edgePosition == 0) {
            if (ViewUtils.isRtlLayout()) {
                outRect.right = offset;
            } else {
                outRect.left = offset;
            }
        } else {
            if (ViewUtils.isRtlLayout()) {
                outRect.left = offset;
            } else {
                outRect.right = offset;
            }
        }
    }

}
