/*
 * Shifts every RecyclerView child by a free (x, y) offset through item insets while enabled. The
 * offsets are clamped to half the parent's measured size on each layout pass.
 */
package com.huawei.hinote.edit.editor.pad.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

/**
 * 通过ItemDecoration控制RecyclerView 的子页面位移
 *
 */
public class FreeMoveDecoration extends RecyclerView.ItemDecoration {
    private boolean enabled;
    private int offsetX;
    private int offsetY;

    /**
     * With a measured width of 1000, maxX is 500, so an offsetX of 700 becomes 500 and -700
     * becomes -500. The clamped values are written back, so the getters return them after a layout
     * pass.
     */
    private void clampOffsets(RecyclerView parent) {
        final int maxX = parent.getMeasuredWidth() / 2;
        if (offsetX > 0) {
            offsetX = Math.min(maxX, offsetX);
        }
        if (offsetX < 0) {
            offsetX = Math.max(-maxX, offsetX);
        }
        final int maxY = parent.getMeasuredHeight() / 2;
        if (offsetY > 0) {
            offsetY = Math.min(maxY, offsetY);
        }
        if (offsetY < 0) {
            offsetY = Math.max(-maxY, offsetY);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // When disabled, the offsets return empty but the stored offsets are kept, so enabling
        // again restores the same shift.
        if (!enabled) {
            outRect.setEmpty();
            return;
        }
        clampOffsets(parent);
        // 按偏移量平移页面
        outRect.set(offsetX, offsetY, -offsetX, -offsetY);
        Logger.logDebugFormatted("FreeMoveDecoration", "getItemOffsets {0}", outRect);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void reset() {
        offsetX = 0;
        offsetY = 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
