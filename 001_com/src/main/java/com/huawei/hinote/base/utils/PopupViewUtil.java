/*
 * Sizes popup windows and builds the single-entry "Edit" popups used for text and images. A width
 * is capped at the display width, and getPopupWidth also leaves a 12dp margin on each side. The
 * create methods return an empty Optional and the width methods return -1 when the context is
 * null. Several methods are plain aliases of one another.
 */
package com.huawei.hinote.base.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;

import java.util.Optional;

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
        // The dp margin becomes pixels with the current display density, so it scales with the
        // screen. For example, 12dp at density 3 gives 36px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WINDOW_MARGIN_DP,
            context.getResources().getDisplayMetrics());
        // Passing Integer.MAX_VALUE returns the full display width. For example, with width 1080
        // and margin 36 the cap is 1008: a width of 1200 gives 1008, and 500 stays 500.
        return Math.min(width, getNoMarginWindowWidth(context, Integer.MAX_VALUE) - 2 * margin);
    }

    public static int toPopupWidth(Context context, int width) {
        // Same result as getPopupWidth.
        return getPopupWidth(context, width);
    }

    public static int getAdjustedWidth(Context context, int width) {
        // Same result as getPopupWidth.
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
        // The cap comes from DisplayMetrics.widthPixels of the context's resources.
        return Math.min(width, context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * 文本框的“编辑”入口弹窗，点击入口回调 listener
     *
     * @param context 上下文
     * @param listener 入口点击回调
     * @return 弹窗, context为空时为空
     */
    public static Optional<HiNotePopupWindow> createPopupWindow(Context context, View.OnClickListener listener) {
        if (context == null) {
            return Optional.empty();
        }
        TextView entry = new TextView(context);
        entry.setText(R.string.hinote_edit);
        entry.setOnClickListener(listener);
        // Measured with unspecified specs, so the entry view takes its natural size before the
        // popup wraps it.
        entry.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // WRAP_CONTENT in both directions. The final argument is passed as false to the
        // HiNotePopupWindow constructor.
        HiNotePopupWindow popupWindow = new HiNotePopupWindow(entry, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Touches outside the popup are enabled.
        popupWindow.setOutsideTouchable(true);
        return Optional.of(popupWindow);
    }

    /**
     * 图片的“编辑”入口弹窗，点击入口回调 listener
     *
     * @param context 上下文
     * @param listener 入口点击回调
     * @return 弹窗, context为空时为空
     */
    public static Optional<HiNotePopupWindow> createImageEditPopupWindow(Context context, View.OnClickListener listener) {
        // Builds the same popup as the text-box entry: same layout, label and listener handling.
        return createPopupWindow(context, listener);
    }
}
