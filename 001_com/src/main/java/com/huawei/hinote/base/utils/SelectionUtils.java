/*
 * Makes one direct child of the container selected and clears every other child, so a row of
 * buttons acts as a single choice.
 */
package com.huawei.hinote.base.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Selection state of a row of option buttons.
 */
public final class SelectionUtils {
    private SelectionUtils() {
    }

    /**
     * 选中被点击的子项, 其他子项取消选中
     *
     * @param selected 被点击的子项
     * @param group 子项所在的容器
     */
    public static void updateSelection(View selected, ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Compares by reference, so a view that is not a direct child of the group leaves
            // every child unselected; a null group does nothing.
            child.setSelected(child == selected);
        }
    }
}
