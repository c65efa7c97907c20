/*
 * RecyclerView LayoutManager that places items left to right and wraps to a new row when the next
 * item would pass the parent's width. Each layout pass scraps all views and lays out every item
 * from position 0, so positions are computed afresh each time. Row height is the tallest item in
 * the row, margins included. Auto measure lets the RecyclerView size itself from this layout when
 * it wraps its content.
 */
package com.huawei.hinote.rescenter.ui.common.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局管理器
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items default to wrap_content in both directions, so each one measures to its own
        // content.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 分离所有View
        detachAndScrapAttachedViews(recycler);

        // 测量并布局每个子View
        int itemCount = getItemCount();
        // x is the right edge of the current row after the newest item, y is the row's top, and
        // lineMaxHeight is the tallest item so far in the row.
        int x = 0, y = 0;
        int lineMaxHeight = 0;

        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            // Children without RecyclerView params are never added or placed.
            if (!(child.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            addView(child);
            // 测量子视图
            measureChildWithMargins(child, 0, 0);
            // 获取测量后的宽度和高度
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            // width and height include margins, so all row arithmetic works on the margin box and
            // only the layout call subtracts margins back out.
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // 检查是否需要换行
            x += width;
            // Example with a width of 300 and items 120, 120 and 100 wide: x becomes 120, then
            // 240, so both fit; the third gives 340 and wraps.
            if (x <= getWidth()) {
                // 不需要换行，布局在当前行
                layoutDecorated(child, x - width + params.leftMargin, y + params.topMargin,
                        x - params.rightMargin, y + height - params.bottomMargin);
                lineMaxHeight = Math.max(lineMaxHeight, height);
            } else {
                // 需要换行，更新y坐标，重置x坐标
                x = width;
                // Only when the very first item already overflows is no row height recorded yet;
                // then that item's own height is used as the step.
                if (lineMaxHeight == 0) {
                    lineMaxHeight = height;
                }
                y += lineMaxHeight;
                // 布局在新行
                layoutDecorated(child, params.leftMargin, y + params.topMargin, width - params.rightMargin,
                        y + height - params.bottomMargin);
                // The new row's height starts from the item that opened it.
                lineMaxHeight = height;
            }
        }
    }
}
