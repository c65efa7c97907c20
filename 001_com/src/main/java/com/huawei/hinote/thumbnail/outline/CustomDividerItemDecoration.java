/*
 * Draws a divider drawable between RecyclerView items and reserves room for it. The drawable is
 * read once from the theme's list divider attribute. getItemOffsets adds its height below each
 * item (vertical) or its width to the right (horizontal), and onDraw paints it into that reserved
 * strip. In the vertical case, views marked as being dragged are skipped. A missing drawable turns
 * off both the offsets and the drawing.
 */
package com.huawei.hinote.thumbnail.outline;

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

import java.util.Objects;

/**
 * 定义颜色分割线 即列表中每条数据间的隔断线图片
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable divider;
    /**
     * Reused for each child's decorated bounds so drawing allocates no Rect per child per frame.
     */
    private final Rect tempRect = new Rect();
    private final int orientation;

    /**
     * 构造方法
     */
    public CustomDividerItemDecoration(Context context, final int orientation) {
        TypedArray styledAttributes;
        // A null context falls back to the application context so the theme attribute can still be
        // resolved.
        if (context == null) {
            styledAttributes = AppGlobalContext.getApplication().obtainStyledAttributes(ATTRS);
        } else {
            styledAttributes = context.obtainStyledAttributes(ATTRS);
        }
        this.divider = styledAttributes.getDrawable(0);
        if (divider == null) {
            Logger.logWarnWithTag("DividerItem", "divider is null");
        }
        // The TypedArray is recycled right after the drawable is read; the drawable itself stays
        // in the field.
        styledAttributes.recycle();
        this.orientation = orientation;
    }

    // 判断view当前是否正在拖拽中
    private boolean isDragging(View view) {
        // The drag flag lives in the view tag under outline_root_id; a missing tag or a
        // non-Boolean value counts as not dragging.
        Object valueObj = view.getTag(R.id.outline_root_id);
        if (valueObj instanceof Boolean) {
            return (Boolean) valueObj;
        }
        return false;
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int top;
        final int bottom;
        // With clipToPadding the dividers span only the padded area and drawing is clipped to it;
        // otherwise they run the full height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
            parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            Objects.requireNonNull(parent.getLayoutManager())
            .getDecoratedBoundsWithMargins(child, this.tempRect);
            // The divider sits at the right edge of the item's decorated bounds, shifted by the
            // view's current horizontal translation so it follows item animations.
            int right = this.tempRect.right + Math.round(child.getTranslationX());
            int left = right - this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(canvas);
        }

        canvas.restore();
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();

        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(),
                right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int childCount = parent.getChildCount();

        // The last attached child gets no divider, so the list ends without a trailing line.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            // 正在拖拽中的view不绘制分割线
            boolean dragging = isDragging(child);
            if (dragging) {
                Logger.logDebugFormatted("DividerItem", "is drag");
                continue;
            }

            parent.getDecoratedBoundsWithMargins(child, this.tempRect);
            // Example: a decorated bottom of 200 with translationY 4.6 rounds to 205; a 2px
            // divider then spans 203 to 205, inside the bottom offset reserved in getItemOffsets.
            int bottom = this.tempRect.bottom + Math.round(child.getTranslationY());
            int top = bottom - this.divider.getIntrinsicHeight();
            int leftPadding = child.getPaddingLeft();

            // 分割线左边界减去offset，再加上view的左内边距
            int offset = 0;
            if (child.getContext() != null && child.getContext().getResources() != null) {
                offset = child.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.outline_list_divider_padding);
            }
            // The left edge is moved left by the dimension offset and right by the child's own
            // left padding; with left 0, offset 16 and padding 48 the divider starts at 32.
            this.divider.setBounds((left - offset) + leftPadding, top, right, bottom);
            this.divider.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a drawable no space is reserved, matching onDraw, which then draws nothing.
        if (this.divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (this.orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull final Canvas canvas, final RecyclerView parent,
        @NonNull final RecyclerView.State state) {
        // Both the layout manager and the drawable must exist, which also keeps the requireNonNull
        // in drawHorizontal from throwing.
        if (parent.getLayoutManager() != null && this.divider != null) {
            if (this.orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(canvas, parent);
            } else {
                drawHorizontal(canvas, parent);
            }
        }
    }
}
