/*
 * Linear layout manager whose scrolling is gated by a two-bit flag set and a separate vertical
 * lock. It never scrolls to bring a child into view when that child requests a rectangle or takes
 * focus. Horizontal scrolling needs the horizontal flag plus the base class's permission. Vertical
 * scrolling is refused while locked, forced on by the vertical flag, and otherwise needs the
 * horizontal flag together with the base class's permission. The flags start cleared, so nothing
 * scrolls until setScrollEnable(true) or setForceScrollY(true) is called.
 */
package com.huawei.hinote.common.utils.ui.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

/**
 * 文字布局特殊处理
 *
 */
public class NotePageLayoutManager extends HiLinearLayoutManager {
    private static final String TAG = "NotePageLayoutManager";
    private static final int FLAG_HORIZONTAL = 1;
    private static final int FLAG_VERTICAL = 1 << 1;

    /**
     * Bitmask of FLAG_HORIZONTAL (1) and FLAG_VERTICAL (2); no other bits are ever set.
     */
    private int scrollFlags = 0;

    // 是否禁止垂直方向的滑动
    private boolean verticalLocked;

    public NotePageLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }


    private boolean hasScrollFlag(int flag) {
        return (scrollFlags & flag) != 0;
    }

    /**
     * 启用或禁用滚动
     *
     * @param flag 滚动方向
     * @param enable 标志值
     */
    private void setScrollFlag(int flag, boolean enable) {
        // Example: with scrollFlags 3, setScrollFlag(FLAG_VERTICAL, false) gives setFlag 0 and
        // clears bit 2, leaving 1. Enabling it again ORs the 2 back in, giving 3.
        int setFlag = flag & (enable ? flag : 0x0);
        scrollFlags &= ~flag;
        scrollFlags |= setFlag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return hasScrollFlag(FLAG_HORIZONTAL) && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        if (verticalLocked) {
            return false;
        }
        // The vertical flag alone is enough, even when the base orientation would not allow
        // vertical scrolling.
        return hasScrollFlag(FLAG_VERTICAL) || (hasScrollFlag(FLAG_HORIZONTAL) && super.canScrollVertically());
    }

    /**
     * 允许垂直滚动
     *
     * @param forceScroll 标志值
     */
    public void setForceScrollY(boolean forceScroll) {
        Logger.logDebugFormatted(TAG, "setForceScrollY:{0}", forceScroll);
        setScrollFlag(FLAG_VERTICAL, forceScroll);
    }

    /**
     * 设置是否禁止垂直方向的滑动
     *
     * @param verticalLocked 标志值
     */
    public void setVerticalLocked(boolean verticalLocked){
        this.verticalLocked = verticalLocked;
    }

    /**
     * 允许水平方向滚动
     *
     * @param enable 标志值
     * @return 标志是否发生变化
     */
    public boolean setScrollEnable(boolean enable) {
        // Returns false without logging when the flag already matches, so the result tells callers
        // whether anything changed.
        if (hasScrollFlag(FLAG_HORIZONTAL) == enable) {
            return false;
        }
        Logger.logInfoFormatted(TAG, "setScrollEnable: flag changed->{0}", enable);
        setScrollFlag(FLAG_HORIZONTAL, enable);
        return true;
    }

    /**
     * Returning false means a child asking to be brought on screen, for example when it gains
     * focus, does not scroll the list.
     */
    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child,
                                                 @NonNull Rect rect, boolean immediate) {
        return false;
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child,
                                                 @NonNull Rect rect, boolean immediate, boolean focusedChildVisible){
        return false;
    }

    @Override
    public View onFocusSearchFailed(@NonNull View focused, int direction,
                                    @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // No view is supplied when a focus search runs past the laid-out children, so focus does
        // not move the list.
        return null;
    }
}
