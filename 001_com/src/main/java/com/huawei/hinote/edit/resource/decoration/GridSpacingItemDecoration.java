/*
 * Lays out RecyclerView grid cells by setting each item's offsets from its adapter position, with
 * position modulo spanCount as the column. Left and right insets are split so that the two insets
 * meeting between neighbouring columns add up to one horizontal spacing, whether or not the outer
 * edges get spacing too.
 */
package com.huawei.hinote.edit.resource.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    /**
     * Vertical spacing comes before horizontal spacing in this parameter list.
     */
    public GridSpacingItemDecoration(int spanCount, int verticalSpacing, int horizontalSpacing,
                                     boolean includeEdge) {
        this.spanCount = spanCount;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, column c gets left = s - c*s/n and right = (c+1)*s/n. For n=3 and s=30
            // the columns get 30/10, 20/20 and 10/30, so both outer edges and each inner gap
            // (10+20) measure 30. Integer division can shift this by a pixel.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Without edges the split is mirrored. For n=3 and s=30 the columns get 0/20, 10/10
            // and 20/0, so only the inner gaps of 30 remain.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // rows after the first one
            }
        }
    }
}
