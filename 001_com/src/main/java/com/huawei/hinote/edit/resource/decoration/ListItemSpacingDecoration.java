/*
 * Adds spacing around the items of a RecyclerView laid out in one row or one column, depending on
 * the orientation passed in. In horizontal mode, the side that gets the gap follows the
 * right-to-left flag from ViewUtils. In vertical mode it depends on the position and, without
 * edges, on the layout manager's item count, which is used to find the last item.
 */
package com.huawei.hinote.edit.resource.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.base.utils.ViewUtils;

import java.util.Optional;

public class ListItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final Orientation orientation;
    private final boolean includeEdge;

    /**
     * 列表分隔
     * @param spacing 分割线宽度
     * @param orientation HORIZONTAL横向间隔或VERTICAL上下间隔
     * @param includeEdge 是否在上下（横向）两端包含spacing
     */
    public ListItemSpacingDecoration(int spacing, Orientation orientation, boolean includeEdge) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (orientation == Orientation.HORIZONTAL) {
            // The layout direction is read on each call, so a direction change takes effect on the
            // next layout pass.
            boolean isRtlLayout = ViewUtils.isRtlLayout();
            if (includeEdge) {
                // With edges, the first item gets spacing on both sides and every later item only
                // on its trailing side (left in RTL, right otherwise). This gives both ends and
                // each gap exactly one spacing.
                if (position == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                } else {
                    if (isRtlLayout) {
                        outRect.left = spacing;
                    } else {
                        outRect.right = spacing;
                    }
                }
            } else {
                // Without edges, the first item keeps zero insets and each later item gets spacing
                // on its leading side, so only the gaps between items are filled.
                if (position == 0) {
                    return;
                }
                if (!isRtlLayout) {
                    outRect.left = spacing;
                } else {
                    outRect.right = spacing;
                }
            }
        } else {
            if (includeEdge) {
                // Each item gets bottom spacing and only the first also gets top spacing, so the
                // top edge, the bottom edge and every gap each get one spacing.
                outRect.bottom = spacing;
                if (position == 0) {
                    outRect.top = spacing;
                }
            } else {
                // Without edges, the gaps come from the top insets of items after the first, and
                // only the last item gets a bottom inset.
                if (position != 0) {
                    outRect.top = spacing;
                }
                // A null layout manager gives a count of 0 here.
                int itemCount = Optional.ofNullable(parent.getLayoutManager())
                        .map(RecyclerView.LayoutManager::getItemCount)
                        .orElse(0);
                if (position == itemCount - 1) {
                    outRect.bottom = spacing;
                }
            }
        }
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }
}
