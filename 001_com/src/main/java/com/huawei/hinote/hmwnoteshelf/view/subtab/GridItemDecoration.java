/*
 * Computes one horizontal gap for a grid from the screen width, once at construction, and then
 * pads every item by half that gap on the left and on the right. Two neighbouring items therefore
 * sit one full gap apart.
 */
package com.huawei.hinote.hmwnoteshelf.view.subtab;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * 网格间距工具类
 *
 */
@SuppressWarnings("PMD.ReturnEmptyCollectionRatherThanNull")
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;

    /**
     * 给定网格间距
     *
     * @param context context
     */
    public GridItemDecoration(Context context) {
        int cellWidth;
        int spaceDecade;
        int spanCount;
        // Multi-window mode uses three narrower columns with a smaller side margin. Otherwise four
        // wider columns are used.
        if (ScreenUtils.isInMultiWindow()) {
            cellWidth = DimenUtils.dipToPx(context, 120.0f);
            spaceDecade = DimenUtils.dipToPx(context, 32.0f);
            spanCount = 3;
        } else {
            cellWidth = DimenUtils.dipToPx(context, 138.0f);
            spaceDecade = DimenUtils.dipToPx(context, 48.0f);
            spanCount = 4;
        }
        // Example with four columns at one pixel per dip and a 1400 px width: (1400 - 138*4 - 48)
        // / 8 = 800 / 8 = 100. Integer division drops any remainder.
        this.horizontalSpacing = (ScreenUtils.getEInkAdjustedWidth(context) - cellWidth * spanCount - spaceDecade) / (spanCount * 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // Only the left and right offsets are set; top and bottom stay zero. With an odd spacing,
        // the halving loses one pixel.
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;
    }
}
