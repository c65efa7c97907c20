/*
 * Shared tab margin, computed once when the class loads.
 */
package com.huawei.hinote.edit.multitab.view;

import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

public class TitleTabConstants {
    /**
     * 标题栏视图左右边距
     */
    public static final int TAB_MARGIN = UiUtils.dpToPx(15f);
}
