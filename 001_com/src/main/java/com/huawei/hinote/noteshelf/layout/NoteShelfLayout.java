package com.huawei.hinote.noteshelf.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

/**
 * 笔记架布局：笔记架容器的宽度和列数
 */
public final class NoteShelfLayout {
    private NoteShelfLayout() {
    }

    /**
     * 按屏幕内容宽度设置笔记架容器的宽度
     *
     * @param activity 宿主界面
     * @param shelfView 笔记架容器
     */
    public static void applyLayout(Activity activity, View shelfView) {
        if (activity == null || shelfView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = shelfView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = ScreenUtils.getContentWidth(activity);
        shelfView.setLayoutParams(layoutParams);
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
