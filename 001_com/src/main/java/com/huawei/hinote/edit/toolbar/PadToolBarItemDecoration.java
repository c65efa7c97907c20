/*
 * Spaces the items of the pad toolbar RecyclerView and draws one-pixel-style divider lines after
 * three marked items. Those items are the picture item, or the sticker item outside E-Ink mode,
 * the restore item and the template item. The orientation field chooses both the offset rules and
 * the divider direction: horizontal lists get vertical lines, any other value gets horizontal
 * lines. Item positions come from PadToolBarAdapter's static getters and are looked up through the
 * layout manager at draw time. setOrientation can change the layout after construction.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * Item decoration of the pad toolbar
 */
public class PadToolBarItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Target length of each divider in pixels; the gap left at each end is half of what remains of
     * the toolbar's cross size after this length.
     */
    private static final int ITEM_WIDTH_PX = UiUtils.dpToPx(16.0f);

    private int orientation;
    private final int edgeInset;
    private final int itemGap;
    private final Drawable dividerDrawable;
    private final int dividerSize;

    /**
     * Construct
     *
     * @param context context
     * @param orientation orientation
     */
    public PadToolBarItemDecoration(Context context, int orientation) {
        // All sizes are converted to pixels once, at construction, so they stay fixed if the
        // display density changes later.
        this.itemGap = DimenUtils.dipToPx(context, 16.0f);
        this.edgeInset = DimenUtils.dipToPx(context, 24.0f);
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.line_bg);
        this.dividerSize = DimenUtils.dipToPx(context, 1.0f);
        this.orientation = orientation;
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // The first divider anchors on the picture item in E-Ink mode and on the sticker item
        // otherwise.
        int targetPosTop = PadToolBarAdapter.getPictureId();
        if (isPortrait()) {
            targetPosTop = PadToolBarAdapter.getStickerId();
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Without a layout manager no item can be found, so nothing is drawn.
        if (layoutManager == null) {
            return;
        }
        int parentLeftPadding = parent.getPaddingStart();
        int parentRightPadding = parent.getWidth() - parent.getPaddingEnd();
        // Centres the line across the toolbar. Example: measured width 80, item length 32 gives
        // dropShadow 24. With no padding the line spans x 24 to 56, a length of 32.
        int dropShadow = (parent.getMeasuredWidth() - ITEM_WIDTH_PX) / 2;

        // Divider below the picture or sticker item
        View mainChild = layoutManager.findViewByPosition(targetPosTop);
        // findViewByPosition returns null when the item is not laid out, for example when it is
        // scrolled out of view, and then this divider is skipped.
        if (mainChild != null) {
            // The line starts itemGap below the item. Example: a bottom of 200 with itemGap 32 and
            // dividerSize 2 draws from y 232 to 234.
            int dividerTop = mainChild.getBottom() + itemGap;
            int dividerBottom = dividerTop + dividerSize;
            dividerDrawable.setBounds(parentLeftPadding + dropShadow, dividerTop,
                    parentRightPadding - dropShadow, dividerBottom);
            dividerDrawable.draw(canvas);
        }

        // Divider below the restore item
        targetPosTop = PadToolBarAdapter.getRestoreId();
        mainChild = layoutManager.findViewByPosition(targetPosTop);
        if (mainChild != null) {
            int dividerTop = mainChild.getBottom() + itemGap;
            int dividerBottom = dividerTop + dividerSize;
            dividerDrawable.setBounds(parentLeftPadding + dropShadow, dividerTop,
                    parentRightPadding - dropShadow, dividerBottom);
            dividerDrawable.draw(canvas);

        }

        // Divider below the template item
        targetPosTop = PadToolBarAdapter.getTemplateId();
        mainChild = layoutManager.findViewByPosition(targetPosTop);
        if (mainChild != null) {
            int dividerTop = mainChild.getBottom() + itemGap;
            int dividerBottom = dividerTop + dividerSize;
            dividerDrawable.setBounds(parentLeftPadding + dropShadow, dividerTop,
                    parentRightPadding - dropShadow, dividerBottom);
            dividerDrawable.draw(canvas);
        }
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int targetPosTop = PadToolBarAdapter.getPictureId();
        if (isPortrait()) {
            targetPosTop = PadToolBarAdapter.getStickerId();
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View mainChild = layoutManager.findViewByPosition(targetPosTop);
        boolean rtlLayout = ViewUtils.isRtlLayout();
        // Same centring as the horizontal case, but taken along the height, so the line is inset
        // from top and bottom.
        int dropShadow = (parent.getMeasuredHeight() - ITEM_WIDTH_PX) / 2;
        int parentTop = parent.getPaddingTop();
        int parentBottom = parent.getHeight() - parent.getPaddingBottom();

        // Divider beside the picture or sticker item
        if (mainChild != null) {
            int dividerLeft;
            // In RTL the line goes itemGap before the item's left edge, otherwise itemGap past its
            // right edge. In both cases it extends dividerSize to the right of dividerLeft.
            if (rtlLayout) {
                dividerLeft = mainChild.getLeft() - itemGap;
            } else {
                dividerLeft = mainChild.getRight() + itemGap;
            }
            int dividerRight = dividerLeft + dividerSize;
            dividerDrawable.setBounds(dividerLeft, parentTop + dropShadow,
                    dividerRight, parentBottom - dropShadow);
            dividerDrawable.draw(canvas);
        }

        // Divider beside the restore item
        targetPosTop = PadToolBarAdapter.getRestoreId();
        mainChild = layoutManager.findViewByPosition(targetPosTop);
        if (mainChild != null) {
            int dividerLeft;
            if (rtlLayout) {
                dividerLeft = mainChild.getLeft() - itemGap;
            } else {
                dividerLeft = mainChild.getRight() + itemGap;
            }
            int dividerRight = dividerLeft + dividerSize;
            dividerDrawable.setBounds(dividerLeft, parentTop + dropShadow,
                    dividerRight, parentBottom - dropShadow);
            dividerDrawable.draw(canvas);
        }

        // Divider beside the template item
        targetPosTop = PadToolBarAdapter.getTemplateId();
        mainChild = layoutManager.findViewByPosition(targetPosTop);
        if (mainChild != null) {
            int dividerLeft;
            if (rtlLayout) {
                dividerLeft = mainChild.getLeft() - itemGap;
            } else {
                dividerLeft = mainChild.getRight() + itemGap;
            }
            int dividerRight = dividerLeft + dividerSize;
            dividerDrawable.setBounds(dividerLeft, parentTop + dropShadow,
                    dividerRight, parentBottom - dropShadow);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * Returns true whenever the screen is not in E-Ink mode; the callers use this only to switch
     * the first divider to the sticker item.
     */
    private static boolean isPortrait() {
        return !ScreenUtils.isEInkMode();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
        // The first item gets edgeInset on its leading side and half a gap on its trailing side.
        // Example: horizontal, left to right, with 16dp gap and 24dp inset gives left 24dp and
        // right 8dp, mirrored in RTL.
        if (itemPosition == 0) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.set(0, edgeInset, 0, itemGap / 2);
            } else {
                if (NoteUtils.isRtlLayout()) {
                    outRect.set(itemGap / 2, 0, edgeInset, 0);
                } else {
                    outRect.set(edgeInset, 0, itemGap / 2, 0);
                }
            }
            return;
        }
        // This check runs after the position-0 case, so a magnifier or pen item at position 0
        // would get the first-item offsets instead.
        if (itemPosition == PadToolBarAdapter.getMagnifierId() || itemPosition == PadToolBarAdapter.getPenId()) {
            // extra spacing on both sides of the magnifier and pen items
            if (orientation == RecyclerView.VERTICAL) {
                outRect.set(0, itemGap, 0, itemGap);
            } else {
                outRect.set(itemGap, 0, itemGap, 0);
            }
            return;
        }
        // Any orientation value other than VERTICAL falls through to the horizontal rules below.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, itemGap);
            return;
        }
        int rightOffset;
        // The revoke item gets only half the trailing gap, 8dp instead of 16dp at these sizes.
        if (itemPosition == PadToolBarAdapter.getRevokeId()) {
            rightOffset = itemGap / 2;
        } else {
            rightOffset = itemGap;
        }
        if (NoteUtils.isRtlLayout()) {
            outRect.set(rightOffset, 0, 0, 0);
        } else {
            outRect.set(0, 0, rightOffset, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The horizontal list gets vertical divider lines between items; every other orientation
        // value draws horizontal lines.
        if (orientation == RecyclerView.HORIZONTAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    /**
     * Only the field changes here; the RecyclerView must lay out and redraw again before new
     * offsets and dividers show.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
