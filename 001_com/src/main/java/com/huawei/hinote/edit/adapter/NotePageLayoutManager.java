/*
 * A LinearLayoutManager whose scrolling is gated by a bit set of three flags: scroll enabled,
 * forced vertical scroll and stylus in use. Free scrolling in either direction needs the enabled
 * flag, no stylus operation, and edit settings that do not disable scrolling. The force flag
 * bypasses all of that for vertical scrolling only. Focus-driven and child-rectangle scrolling are
 * suppressed entirely.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.base.utils.Logger;
import com.huawei.hinote.edit.EditSettings;

/**
 * 滚动管理器
 */
public class NotePageLayoutManager extends LinearLayoutManager {
    /**
     * 判断是否可以上下滚动
     */
    private static final int FLAG_SCROLL_Y = 0x00000001;
    private static final int FLAG_SCROLL_Y_FORCE = 0x00000002;
    private static final int FLAG_STYLUS_OPERATING = 0x00000004;
    private static final String TAG = "NotePageLayoutManager";
    private final Context context;

    /**
     * 滚动标志
     */
    private int scrollFlags = 0;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param vertical 布局方向
     */
    public NotePageLayoutManager(Context context, int vertical) {
        super(context, vertical, false);
        this.context = context;
    }

    /**
     * 设置是否可以滚动
     *
     * @param scrollEnable 是否可以滚动
     */
    public void setScrollEnable(boolean scrollEnable) {
        Logger.info(TAG, "setScrollEnable: {0}", scrollEnable);

        setFlag(FLAG_SCROLL_Y, scrollEnable);
    }

    /**
     * 判断是否可以滚动
     *
     * @return 是否可以滚动
     */
    public boolean isScrollEnable() {
        return hasFlag(FLAG_SCROLL_Y);
    }

    @Override
    public boolean canScrollVertically() {

        // Checked first, so forced vertical scrolling holds even while a stylus operation is
        // flagged, the enabled flag is clear or the settings disable scrolling.
        if (hasFlag(FLAG_SCROLL_Y_FORCE)) {
            return true;
        }

        return isFreeScrollAllowed() && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {

        return isFreeScrollAllowed() && super.canScrollHorizontally();
    }

    private boolean isFreeScrollAllowed() {
        // EditSettings is queried on every check, so a change there takes effect at the next
        // scroll without touching the flags.
        return !isStylusOperating() && hasFlag(FLAG_SCROLL_Y) && !EditSettings.getInstance(context).isScrollDisabled();
    }
    public void setForceScrollY(boolean scrollY) {
        Logger.error(TAG, "setForceScrollY:{0}", scrollY);
        setFlag(FLAG_SCROLL_Y_FORCE, scrollY);
    }

    private boolean hasFlag(int flag) {
        return (scrollFlags & flag) != 0;
    }

    private void setFlag(final int flag, boolean toSet) {
        final int newBit = toSet ? flag : 0;
        // Clears the given bit and then sets it from toSet, leaving the other bits alone; for
        // example flags 0b011 with setFlag(0b010, false) become 0b001.
        scrollFlags = newBit & flag | scrollFlags & ~flag;
    }

    /**
     * 设置是否正在使用手写笔操作
     *
     * @param toSet 是否正在使用手写笔操作
     */
    public void setStylusOperating(boolean toSet) {
        Logger.error(TAG, "setStylusOperating:{0}", toSet);
        setFlag(FLAG_STYLUS_OPERATING, toSet);
    }

    private boolean isStylusOperating() {
        return hasFlag(FLAG_STYLUS_OPERATING);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Reports no fallback view when a focus search fails, so the list does not lay out or
        // scroll to further items to find one.
        return null;
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate) {
        // Returning false stops the list from scrolling to reveal a child that asks for a
        // rectangle, such as a newly focused one.
        return false;
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        // Same refusal for the overload that also reports focused-child visibility, so neither
        // path scrolls the list.
        return false;
    }

}
