/*
 * Spreads a fixed gap across the columns of a grid so that each column loses the same width, and
 * adds a top gap to every row except the first. spanCount must be positive, because it is used as
 * a divisor.
 */
package com.huawei.hinote.common.mall.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;

    private final int topSpacing = (int)
            AppGlobalContext.getApplication().getResources().getDimension(R.dimen.emui_corner_radius_grid);

    private final int gridSpacing = (int)
            AppGlobalContext.getApplication().getResources().getDimension(R.dimen.emui_corner_radius_grid);

    public GridItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example with spanCount 3 and gridSpacing 30: column 0 gets left 0 and right -20, column
        // 1 gets -10 and -10, column 2 gets -20 and 0. Each column's offsets sum to -20.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        outRect.left = -column * gridSpacing / spanCount;
        outRect.right = (column + 1) * gridSpacing / spanCount - gridSpacing;
        // Positions below spanCount form the first row and get no top offset.
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
