/*
 * Returns fixed timing and size limits for the brush type held in EditContext. The high-frequency
 * limit and maximum pen size are 16 for pencil and 10 for every other type, and the low-frequency
 * limit and minimum size are always 1.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;

import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.edit.EditContext;

/**
 * 添加防抖时间提取工具类
 */
public class HighFrequencyUtil {
    private HighFrequencyUtil() {
    }

    /**
     * 获取高频防抖的时间限制
     *
     * @param context 上下文
     * @return 高频防抖时间
     */
    public static int getHighFrequencyLimit(Context context) {
        // Every call reads the brush type fresh, and a null or unlisted type falls through to 10
        // because the comparisons are by reference.
        PenKitBrushType penKitBrushType = EditContext.get(context).getBrushType();
        if (penKitBrushType == PenKitBrushType.PEN) {
            return 10;
        } else if (penKitBrushType == PenKitBrushType.TWOB) {
            return 10;
        } else if (penKitBrushType == PenKitBrushType.PENCIL) {
            return 16;
        } else if (penKitBrushType == PenKitBrushType.BEAUTY) {
            return 10;
        }
        return 10;
    }

    /**
     * 获取低频防抖的时间限制
     *
     * @param context 上下文
     * @return 低频防抖时间
     */
    public static int getLowFrequencyLimit(Context context) {
        // Every branch returns 1, so the brush type has no effect on this result.
        PenKitBrushType penKitBrushType = EditContext.get(context).getBrushType();
        if (penKitBrushType == PenKitBrushType.PEN) {
            return 1;
        } else if (penKitBrushType == PenKitBrushType.PENCIL) {
            return 1;
        } else if (penKitBrushType == PenKitBrushType.TWOB) {
            return 1;
        } else if (penKitBrushType == PenKitBrushType.BEAUTY) {
            return 1;
        }
        return 1;
    }

    /**
     * 获取钢笔/铅笔粗细的上限
     *
     * @param context 上下文
     * @return 粗细上限
     */
    public static int getMaxPenSize(Context context) {
        PenKitBrushType penKitBrushType = EditContext.get(context).getBrushType();
        // Only pencil gets the wider range, 16 against 10 for every other type.
        if (penKitBrushType == PenKitBrushType.PENCIL) {
            return 16;
        }
        return 10;
    }

    /**
     * 获取钢笔/铅笔粗细的下限
     *
     * @param context 上下文
     * @return 粗细下限
     */
    public static int getMinPenSize(Context context) {
        // Constant, so the context argument is ignored.
        return 1;
    }
}
