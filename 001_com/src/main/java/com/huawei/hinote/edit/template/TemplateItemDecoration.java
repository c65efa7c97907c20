/*
 * Adds a fixed horizontal gap after every item except the last in a RecyclerView, placing the gap
 * on the edge that faces the next item in reading order.
 */
package com.huawei.hinote.edit.template;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.edit.utils.NoteUtils;

/**
 * 模板 ItemDecoration
 *
 */
public class TemplateItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public TemplateItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
        @NonNull Rect outRect,
        @NonNull View view,
        @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state
    ) {
        int position = parent.getChildAdapterPosition(view);
        // Position -1 marks a view with no adapter position, and the last item gets no gap. In a
        // 4-item list, positions 0 to 2 get the spacing and position 3 gets none.
        if (position < 0 || position >= parent.getAdapter().getItemCount() - 1) {
            return;
        }
        // In right-to-left layouts the next item lies to the left, so the gap goes on the left
        // edge.
        if (NoteUtils.isRtlLayout()) {
            outRect.set(spacing, 0, 0, 0);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}
