/*
 * Static helpers for the note shelf that delegate to NoteBookUtil. One sets the shelf container's
 * width for the given activity, and the other returns the shelf's column count. The class cannot
 * be instantiated.
 */
package com.huawei.hinote.noteshelf.layout;

import android.app.Activity;
import android.view.View;

import com.huawei.hinote.noteshelf.common.NoteBookUtil;

/**
 * 笔记架布局：笔记架容器的宽度和列数
 */
public final class NoteShelfLayout {
    private NoteShelfLayout() {
    }

    /**
     * 按屏幕宽度设置笔记架容器的宽度
     *
     * @param activity 宿主界面
     * @param shelfView 笔记架容器
     */
    public static void applyLayout(Activity activity, View shelfView) {
        NoteBookUtil.updateContentWidth(activity, shelfView);
    }

    /**
     * 笔记架的列数
     *
     * @param activity 宿主界面
     * @return 列数
     */
    public static int getColumnCount(Activity activity) {
        return NoteBookUtil.getMainSpanCount(activity);
    }
}
