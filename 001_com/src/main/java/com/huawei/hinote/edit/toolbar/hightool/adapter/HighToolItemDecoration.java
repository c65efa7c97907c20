/*
 * Adds a fixed gap after every item in a RecyclerView except the last. The gap goes below items in
 * a vertical list and on the trailing side in a horizontal one: right normally, left under
 * right-to-left layout. The spacing is given in dp and converted to pixels on each call.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.utils.NoteUtils;

public class HighToolItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int spacing;

    public HighToolItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        // With no adapter the count defaults to 1, so position 0 counts as the last item and gets
        // no gap.
        int itemCount = 1;
        if (parent.getAdapter() != null) {
            itemCount = parent.getAdapter().getItemCount();
        }
        // 最后一项不加间距
        if (itemPosition == itemCount - 1) {
            return;
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, DimenUtils.dipToPx(AppGlobalContext.getApplication(), spacing));
        } else {
            boolean isRtlLayout = NoteUtils.isRtlLayout();
            if (isRtlLayout) {
                outRect.set(DimenUtils.dipToPx(AppGlobalContext.getApplication(), spacing), 0, 0, 0);
            } else {
                outRect.set(0, 0, DimenUtils.dipToPx(AppGlobalContext.getApplication(), spacing), 0);
            }
        }
    }

    /**
     * Changes which side gets the gap on later offset queries.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
