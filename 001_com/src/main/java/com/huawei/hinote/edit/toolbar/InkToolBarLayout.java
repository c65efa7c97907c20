/*
 * A thin subclass of the pad toolbar layout that adds the e-ink toolbar's split-screen refresh and
 * a delete-page setter.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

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
        // The tool status is refreshed before requestLayout, so the next layout pass measures the
        // updated views.
        updateToolViewStatus();
        requestLayout();
    }

    /**
     * 删除页按钮是否可用：沿用的平板工具中没有删除页按钮，只记录日志
     *
     * @param enable 是否可用
     */
    public void setDeletePageEnable(boolean enable) {
        Logger.logDebugFormatted("InkToolBarLayout", "setDeletePageEnable {0}, no delete-page item in the pad tools", enable);
    }
}
