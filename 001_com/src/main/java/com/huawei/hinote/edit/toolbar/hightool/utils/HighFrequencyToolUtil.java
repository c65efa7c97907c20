/*
 * Picks how many columns the high-frequency toolbar shows (4, 8 or 12) by comparing one screen
 * dimension with the widths of a 5-column and a 9-column span from HwColumnSystem. getColumnCount
 * chooses the dimension from the toolbar location and logs it, and getColumnCountByLocation does
 * the bucketing. A null context skips measuring and yields 8.
 */
package com.huawei.hinote.edit.toolbar.hightool.utils;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 高频工具栏View配置的工具类
 */
public class HighFrequencyToolUtil {
    private static final String TAG = "HighFrequencyToolUtil";

    /**
     * 获取当前不同屏幕布局显示的列数
     *
     * @param context          上下文
     * @param toolBarLocation  工具栏所在的位置
     */
    public static int getColumnCount(Context context, int toolBarLocation) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "getColumnCount context is null");
            return 8;
        }

        // Width is the E-ink adjusted value, while height is the raw display height. Only one of
        // them is used below, chosen by location.
        int width = ScreenUtils.getEInkAdjustedWidth(context);
        int height = ScreenUtils.getDisplayHeight(context);
        Logger.logDebugFormatted(TAG, "getColumnCount->width is {0},height is {1},toolBarLocation is {2}",
                width, height, toolBarLocation);

        // 位置0和1按宽度计算，其余按高度计算
        if (toolBarLocation == 0 || toolBarLocation == 1) {
            int columnCountByLocation = getColumnCountByLocation(context, width);
            Logger.logDebugFormatted(TAG, "getColumnCount->columnCountByLocation is {0}", columnCountByLocation);
            return columnCountByLocation;
        }
        int columnCountByLocation = getColumnCountByLocation(context, height);
        Logger.logDebugFormatted(TAG, "getColumnCount->columnCountByLocation is {0}", columnCountByLocation);
        return columnCountByLocation;
    }

    /**
     * The parameter holds whichever dimension the caller chose, so it may be a height. Example: if
     * the 5-column span is 300 and the 9-column span is 600, then 300 gives 4, 450 gives 8 and 601
     * gives 12. Values exactly on a boundary fall into the lower bucket.
     */
    private static int getColumnCountByLocation(Context context, int width) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // 获取屏幕5列的宽度
        int fiveColumnWidth = (int) columnSystem.getColumnWidth(5);
        // 获取屏幕9列的宽度
        int nineColumnWidth = (int) columnSystem.getColumnWidth(9);
        Logger.logDebugFormatted(TAG, "getColumnCountByLocation->width is {0},"
                + "fiveColumnWidth is {1},nineColumnWidth is {2}", width, fiveColumnWidth, nineColumnWidth);
        if (width <= fiveColumnWidth) {
            return 4;
        }
        if (width > nineColumnWidth) {
            return 12;
        }
        return 8;
    }
}
