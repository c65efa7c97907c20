package com.huawei.hinote.edit.toolbar;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 墨水屏的工具条：沿用平板工具条的工具与 presenter，分屏时重新布置工具视图
 */
public class InkToolBarLayout extends PadToolBarLayout implements InkToolBar {
    public InkToolBarLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * 分屏状态变化后刷新工具视图
     *
     * @param isMultiWindow 是否分屏
     */
    public void updateToolViewSizeInSplitScreen(boolean isMultiWindow) {
        updateToolViewStatus();
        requestLayout();
    }
}
