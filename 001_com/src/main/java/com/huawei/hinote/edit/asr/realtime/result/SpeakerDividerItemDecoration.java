/*
 * Draws divider lines between the rows of a vertical RecyclerView, using the theme's listDivider
 * drawable. The constructor reads the drawable, falling back to the application context when no
 * context is given. getItemOffsets reserves the divider's height below every item, and onDraw
 * paints into that space for each attached child except the last. With a null drawable or a
 * non-vertical orientation, nothing is drawn.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

public class SpeakerDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = {android.R.attr.listDivider};
    private final Drawable divider;
    private final int orientation;
    /**
     * Reused for every child in drawVertical.
     */
    private final Rect tempRect = new Rect();

    public SpeakerDividerItemDecoration(Context context, int orientation) {
        TypedArray attributes;
        if (context == null) {
            attributes = AppGlobalContext.getApplication().obtainStyledAttributes(ATTRS);
        } else {
            attributes = context.obtainStyledAttributes(ATTRS);
        }
        divider = attributes.getDrawable(0);
        if (divider == null) {
            Logger.logWarnWithTag("DividerItem", "divider is null");
        }
        // The TypedArray is recycled right after the drawable is read; divider keeps the Drawable.
        attributes.recycle();
        this.orientation = orientation;
    }

    /**
     * When clipToPadding is set, drawing is clipped to the padded area and the line runs between
     * the paddings. Otherwise it spans the full width.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int left;
        int right;

        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // 不绘制最后一条分割线
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, tempRect);
            // Adding translationY makes the line follow items that are being animated vertically.
            final int bottom = tempRect.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            int padding = 0;
            if (child.getContext() != null && child.getContext().getResources() != null) {
                padding = child.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.outline_list_divider_padding);
            }
            // The line is widened by the padding dimension on each side. For example, left 16 with
            // padding 8 starts at 8, though clipping to padding hides that overhang.
            final int divideLeft = left - padding;
            final int devideRight = right + padding;
            divider.setBounds(divideLeft, top, devideRight, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Each item reserves the divider height at its bottom, including the last one, which
            // gets no line.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        }
    }
}
