package com.huawei.hinote.base.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Popup widths: a popup keeps its natural (measured) width but never grows past the window, less
 * a margin on each side.
 */
public final class PopupViewUtil {
    private static final float WINDOW_MARGIN_DP = 12f;

    private PopupViewUtil() {
    }

    /**
     * 弹窗宽度: 内容宽度, 不超过窗口宽度减去两侧边距
     *
     * @param context 上下文
     * @param width 内容测量宽度
     * @return 弹窗宽度, context为空时为-1
     */
    public static int getPopupWidth(Context context, int width) {
        if (context == null) {
            return -1;
        }
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WINDOW_MARGIN_DP,
            context.getResources().getDisplayMetrics());
        return Math.min(width, getNoMarginWindowWidth(context, Integer.MAX_VALUE) - 2 * margin);
    }

    public static int toPopupWidth(Context context, int width) {
        return getPopupWidth(context, width);
    }

    public static int getAdjustedWidth(Context context, int width) {
        return getPopupWidth(context, width);
    }

    /**
     * 弹窗宽度: 内容宽度, 不超过窗口宽度
     *
     * @param context 上下文
     * @param width 内容测量宽度
     * @return 弹窗宽度, context为空时为-1
     */
    public static int getNoMarginWindowWidth(Context context, int width) {
        if (context == null) {
            return -1;
        }
        return Math.min(width, context.getResources().getDisplayMetrics().widthPixels);
    }
}
