/*
 * A side bar container that hides itself in split mode, redraws on refresh and drops its children
 * on release.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 墨水屏编辑界面侧边栏：分屏时收起
 */
public class InkSideBarView extends LinearLayout {
    public InkSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 分屏变化时更新侧边栏
     *
     * @param isSplitMode 是否分屏
     */
    public void setSplitMode(boolean isSplitMode) {
        setVisibility(isSplitMode ? GONE : VISIBLE);
    }

    /**
     * 刷新侧边栏
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 界面销毁时释放侧边栏
     */
    public void release() {
        // Removes the child views; the bar itself stays in its parent.
        removeAllViews();
    }
}
