/*
 * Gives every item after the first a gap on its leading side, and switches sides in right-to-left
 * layouts.
 */
package com.huawei.hinote.edit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

/**
 * 最近使用颜色横向列表的间隔：除第一项外，每项在朝向前一项的一侧留出间距（dp）
 */
public class RecentColorItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public RecentColorItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), which a view being removed
        // reports.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        // Converted from dp on each call, using the view's context.
        int space = DimenUtils.dipToPx(view.getContext(), spaceDp);
        if (ScreenUtils.isRtlLayout()) {
            // In RTL the previous item lies to the right, so the gap goes on the right edge.
            outRect.right = space;
        } else {
            outRect.left = space;
        }
    }
}
