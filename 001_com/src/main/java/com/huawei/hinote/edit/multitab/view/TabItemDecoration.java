/*
 * Paints a nine-patch highlight behind the selected tab and short vertical dividers between the
 * other tabs, beneath the item views. The owner pushes state in through the setters: the selected
 * view, the item count, and, during a drag, the dragging flag and the dragged position. While
 * dragging, onDraw skips the highlight. The owner instead calls drawDraggingBackground, which
 * draws it from a rectangle captured by saveSelectedRect and shifted by the drag offset.
 */
package com.huawei.hinote.edit.multitab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

public class TabItemDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL_INSET = UiUtils.dpToPx(12f); // 增加选中态背景宽度
    private static final int DIVIDER_WIDTH = UiUtils.dpToPx(1f);
    private static final int DIVIDER_HEIGHT = UiUtils.dpToPx(16f);
    /**
     * Scratch rectangle shared by both highlight paths; it holds values only for the draw in
     * progress.
     */
    private final Rect tempRect = new Rect();
    private final NinePatch ninePatchBg;
    private final Drawable dividerDrawable;
    private View selectedView;
    private boolean dragging;
    // 选中态背景位置
    private final Rect selectedRect = new Rect();
    private int dragPosition; // 拖拽项位置
    /**
     * Set from outside rather than read from the parent; at 1 or below, onDraw draws nothing at
     * all.
     */
    private int itemCount;

    public TabItemDecoration(@NonNull Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.note_tab_bg);
        ninePatchBg = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        dividerDrawable = AppCompatResources.getDrawable(context, R.drawable.line_bg);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (itemCount <= 1) {
            return;
        }
        drawSelectedBackground(c, selectedView);
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        final int count = parent.getChildCount();
        if (count <= 1) {
            return;
        }
        // Pairs each visible child with the next one in child order, and the divider goes at the
        // first child's trailing edge. Pairs touching the selected view are skipped, so the
        // highlight has no divider on either side.
        for (int i = 0; i < count - 1; i++) {
            View current = parent.getChildAt(i);
            View next = parent.getChildAt(i + 1);
            // 跳过与选中项相邻的分隔线
            if (current == selectedView || next == selectedView) {
                continue;
            }

            drawDivider(parent, current, canvas);
        }
    }

    /**
     * 绘制选中态背景
     */
    private void drawSelectedBackground(@NonNull Canvas c, View view) {
        if (dragging) {
            return;
        }
        if (view == null) {
            return;
        }
        if (view.getMeasuredWidth() != view.getRight() - view.getLeft()) {
            // View尚未完成测量布局，位置不准确
            return;
        }
        tempRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // Widens only horizontally, by HORIZONTAL_INSET on each side, so the highlight extends
        // past the tab's own bounds.
        tempRect.left -= HORIZONTAL_INSET;
        tempRect.right += HORIZONTAL_INSET;
        ninePatchBg.draw(c, tempRect);
    }

    private void drawDivider(View parent, View current, Canvas canvas) {
        if (current == null) {
            return;
        }
        // The divider sits on the trailing edge: the right edge in left-to-right layouts, the left
        // edge in right-to-left ones.
        int x = ViewUtils.isRtlLayout() ? current.getLeft() : current.getRight();
        // Centres the divider vertically: with a parent 48px tall and a 16px divider, y is 16 and
        // the bounds run from 16 to 32.
        int y = (parent.getMeasuredHeight() - DIVIDER_HEIGHT) / 2;
        dividerDrawable.setBounds(x - DIVIDER_WIDTH / 2, y, x + DIVIDER_WIDTH / 2, parent.getMeasuredHeight() - y);
        dividerDrawable.draw(canvas);
    }

    public void drawDraggingBackground(Canvas canvas, float dx, float dy, RecyclerView.ViewHolder holder) {
        if (canvas == null) {
            return;
        }
        if (!dragging) {
            return;
        }
        if (holder.getLayoutPosition() != dragPosition) {
            // 位置与记录的拖拽项位置不一致时，重新保存选中区域
            saveSelectedRect();
        }
        if (selectedRect.isEmpty()) {
            return;
        }
        tempRect.set(selectedRect);
        // The drag offset is truncated to whole pixels, then the same horizontal widening as in
        // onDraw is applied.
        tempRect.offset((int) dx, (int) dy);
        tempRect.left -= HORIZONTAL_INSET;
        tempRect.right += HORIZONTAL_INSET;
        ninePatchBg.draw(canvas, tempRect);
    }

    public void saveSelectedRect() {
        // Cleared first, so a stale rectangle never survives when the selected view is missing or
        // not laid out.
        selectedRect.setEmpty();
        if (selectedView == null) {
            return;
        }

        if (selectedView.getMeasuredWidth() != selectedView.getRight() - selectedView.getLeft()) {
            // View尚未完成测量布局，位置不准确
            return;
        }
        selectedRect.set(
                selectedView.getLeft(),
                selectedView.getTop(),
                selectedView.getRight(),
                selectedView.getBottom()
        );
        Logger.logInfoFormatted("TabItemDecoration", "saveCurrentSelectedRect {0}", selectedRect);
    }

    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
    }

    public void setDragging(boolean dragging) { // 拖拽状态
        Logger.logInfoFormatted("TabItemDecoration", "setDragging {0}", dragging);
        this.dragging = dragging;
    }

    public void setDragItemPosition(int position) { // 拖拽项位置
        Logger.logInfoFormatted("TabItemDecoration", "setDragItemPosition {0}", position);
        this.dragPosition = position;
    }

    public void setItemCount(int itemCount) { // 列表项数量
        this.itemCount = itemCount;
    }
}
