/*
 * Computes thumbnail card widths, span counts and layout decisions from the HwColumnSystem grid
 * for the current Context, and also holds two small helpers for number formatting and thumbnail
 * copying. Most public methods build a fresh HwColumnSystem from the Context and pass it to one of
 * three private width helpers, for two, four or six columns. On a wide tablet in portrait whose
 * display density is above CommonUtils.getDisplayDensity(), those helpers replace the grid width
 * with a density-scaled one. The public methods then add gutters and fixed dip padding to those
 * widths. Nothing is cached, so each call reflects the Context's current configuration.
 */
package com.huawei.hinote.thumbnail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.ThumbnailCopyUtils;
import com.huawei.hinote.edit.EditContext;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class ThumbnailUtils {
    private static final String TAG = "ThumbnailUtils";

    /**
     * Multiplier in the density-scaled column widths: width = densityDpi * this / designDpi *
     * columns + gutter.
     */
    private static final double TOTAL_SCREEN_WIDTH_DENSITY_DPI = 169.25;

    private ThumbnailUtils() {
    }

    /**
     * 按当前语言环境格式化数字
     *
     * @param number 待格式化的数字
     * @return 格式化后的字符串
     */
    public static String formatNumber(int number) {
        // Uses the default locale's NumberFormat, so grouping separators follow the device locale;
        // for example, 12345 may become "12,345".
        return NumberFormat.getInstance().format(number);
    }

    /**
     * Returns the two-column width from computeTwoColumnWidth, or
     * ViewGroup.LayoutParams.WRAP_CONTENT (-2) when context is null, so callers can receive a
     * negative value.
     */
    public static int getTwoColumnWidth(Context context) {
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return computeTwoColumnWidth(context, columnSystem);
    }

    /**
     * 复制页面缩略图
     *
     * @param fromNote 复制主体
     * @param toNote 被复制对象
     * @return 复制后，笔记的缩略图文件名
     */
    public static String copyPageThumbnail(NotePageEntity fromNote, NotePageEntity toNote) {
        // Delegates entirely to ThumbnailCopyUtils.copyThumbnail, and the returned file name comes
        // from there.
        return ThumbnailCopyUtils.copyThumbnail(fromNote, toNote);
    }

    /**
     * 获取笔记默认宽度
     *
     * @param context 上下文
     * @return 笔记默认宽
     */
    public static int getDefaultThumbnailWidth(Context context) {
        // Zero doubles as the result for a null context.
        int extraWidth = 0;
        if (context == null) {
            Logger.warn(TAG, "getDefaultThumbnailWidth context is null");
            return extraWidth;
        }
        // getExtraThumbnailWidth returns 0, so on non-compact screens the sum still equals
        // getDefaultWidthByColumnSystem.
        if (!ScreenUtils.isCompactScreen()) {
            extraWidth = getExtraThumbnailWidth();
        }
        return getDefaultWidthByColumnSystem(context) + extraWidth;
    }

    /**
     * 根据栅格化获取默认宽度
     *
     * @param context 上下文
     * @return 默认宽度
     */
    public static int getDefaultWidthByColumnSystem(Context context) {
        int defaultWidth = 0;
        if (context == null) {
            Logger.warn(TAG, "getDefaultWidthByColumnSystem context is null");
            return defaultWidth;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // The width is the two-column width plus a gutter on each side, then 24dp, then 16dp more
        // in split or free-form mode. Example: a two-column width of 400px, a 24px gutter and 24dp
        // = 72px at density 3 give 400 + 48 + 72 = 520, or 568 with the extra 16dp (48px).
        defaultWidth = computeTwoColumnWidth(context, columnSystem) + 2 * columnSystem.getGutter();
        Logger.info(TAG, "getDefaultWidthByColumnSystem: defaultWidth{0}", defaultWidth);
        defaultWidth = defaultWidth + DimenUtils.dipToPx(context, 24.0f);
        // Only an Activity can be asked about split or free-form mode, so other Context types
        // never get the 16dp extra.
        if (context instanceof Activity && ScreenUtils.isInSplitOrFreeForm((Activity) context)) {
            defaultWidth = defaultWidth + DimenUtils.dipToPx(context, 16.0f);
        }
        return defaultWidth;
    }

    /**
     * 获取笔记展开时横向占栅格个数
     *
     * @param context 上下文
     * @return 笔记展开时横向占栅格个数
     */
    public static int getExpandSpanCount(Context context) {
        int defaultSpanCount = 1;
        if (context == null) {
            Logger.warn(TAG, "getExpandSpanCount context is null");
            return defaultSpanCount;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int totalColumnCount = columnSystem.getTotalColumnCount();
        Logger.info(TAG, "getExpandSpanCount: totalColumnCount{0}", totalColumnCount);
        // Maps grid size to the expanded span: 4 columns gives 2, 8 gives 4 and 12 gives 5, while
        // any other total keeps the default of 1.
        if (totalColumnCount == 4) {
            defaultSpanCount = 2;
        } else if (totalColumnCount == 8) {
            defaultSpanCount = 4;
        } else if (totalColumnCount == 12) {
            defaultSpanCount = 5;
        }
        return defaultSpanCount;
    }

    /**
     * Four-column variant of computeTwoColumnWidth, using the same density rule with a factor of
     * 4; callers pass a non-null context.
     */
    private static int getFourColumnWidth(Context context, HwColumnSystem columnSystem) {
        // 默认竖屏
        boolean isPort = context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // 仅竖屏时按屏幕dpi重新计算
        if (HiNoteUtils.isWideTablet() && isPort) {
            int screenWidthDpi = context.getResources().getDisplayMetrics().densityDpi;
            int designWidthDpi = CommonUtils.getDisplayDensity();
            // Scaling applies only when the screen density exceeds the design density; an equal or
            // lower density uses the grid width.
            if (screenWidthDpi > designWidthDpi) {
                // dpi转像素得到新的四栅格宽度，screenWidthDpi,TOTAL_SCREEN_WIDTH_DENSITY_DPI
                // designWidthDpi,分别为屏幕dpi，总的屏幕宽度dpi,基准的平板出厂宽度dpi
                double resultWidth = screenWidthDpi * TOTAL_SCREEN_WIDTH_DENSITY_DPI
                        / designWidthDpi * 4 + columnSystem.getGutter();
                Logger.info(TAG, "getFourColumnWidth width = {0}", resultWidth);
                return (int) resultWidth;
            }
        }
        return (int) columnSystem.getColumnWidth(4);
    }

    /**
     * 获取半展开默认页面宽度与展开宽度的差值
     *
     * @param context 上下文
     * @return 默认宽度
     */
    public static int getHalfDifferenceValue(Context context) {
        int differenceValue = 0;
        if (context == null) {
            Logger.warn(TAG, "getHalfDifferenceValue context is null");
            return differenceValue;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // Two cards, each a two-column width plus one gutter. Example: two-column 190, four-column
        // 400, gutter 20 give twoCardWidth = 2 * (190 + 20) = 420 and defaultHalfWidth = 400 + 40
        // = 440, so the result is 20.
        float twoCardWidth = 2.0f * (computeTwoColumnWidth(context, columnSystem)
                + columnSystem.getGutter());
        // A zero twoCardWidth means the grid gave no width, so the method returns 0 instead of
        // computing a difference.
        if (Float.compare(twoCardWidth, 0.0f) == 0) {
            Logger.warn(TAG, "getHalfDifferenceValue twoCardWidth 0");
            return differenceValue;
        }
        int defaultHalfWidth = getFourColumnWidth(context, columnSystem)
                + 2 * columnSystem.getGutter();
        // The difference is never negative: when the half width is zero or smaller than the two
        // cards, the result stays 0.
        if (defaultHalfWidth != 0 && defaultHalfWidth >= (int) twoCardWidth) {
            differenceValue = defaultHalfWidth - (int) twoCardWidth;
        } else {
            Logger.warn(TAG, "getHalfDifferenceValue defaultHalfWidth 0");
        }
        return differenceValue;
    }

    /**
     * 根据栅格化获取半展开宽度
     *
     * @param context 上下文
     * @return 半展开宽度
     */
    public static int getHalfExpandWidthByColumnSystem(Context context) {
        int defaultWidth = 0;
        if (context == null) {
            Logger.warn(TAG, "getHalfExpandWidthByColumnSystem context is null");
            return defaultWidth;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        defaultWidth = getFourColumnWidth(context, columnSystem) + 2 * columnSystem.getGutter();
        Logger.info(TAG, "getHalfExpandWidthByColumnSystem: defaultWidth{0}", defaultWidth);
        // 布局模式为2或3时减去半展开差值
        int layoutMode = EditContext.getInstance(context).getStateHolder().getLayoutModeState().getMode();
        // Only an Activity can report split or free-form mode.
        boolean inSplitScreen = context instanceof Activity
                && ScreenUtils.isInSplitOrFreeForm((Activity) context);
        // Precedence groups this as (non-foldable tablet not in split) || (mode neither 2 nor 3).
        // Either case returns the full four-column width; otherwise getHalfDifferenceValue is
        // subtracted, for example 440 - 20 = 420.
        return !ScreenUtils.isFoldableDevice() && Utils.isTablet() && !inSplitScreen
                || (layoutMode != 2
                && layoutMode != 3) ? defaultWidth
                : defaultWidth - getHalfDifferenceValue(context);
    }

    /**
     * Raw four-column grid width, without the wide-tablet density scaling or gutters; returns
     * WRAP_CONTENT (-2) for a null context.
     */
    public static int getFourColumnBaseWidth(Context context) {
        if (context == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return (int) (columnSystem.getColumnWidth(4));
    }

    /**
     * 获取允许设置的缩略图最大宽度
     *
     * @param context 上下文
     * @return 缩略图最大宽度
     */
    public static int getMaxThumbnailWidth(Context context) {
        if (context == null) {
            Logger.warn(TAG, "getMaxThumbnailWidth context is null");
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // The maximum is the six-column width plus a gutter on each side.
        int maxWidth = getSixColumnWidth(context, columnSystem) + 2 * columnSystem.getGutter();
        Logger.info(TAG, "getMaxThumbnailWidth: maxWidth{0}", maxWidth);
        return maxWidth;
    }

    /**
     * Six-column variant of computeTwoColumnWidth, using the same density rule with a factor of 6.
     */
    private static int getSixColumnWidth(Context context, HwColumnSystem columnSystem) {
        // 默认竖屏
        boolean isPort = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // 仅竖屏时按屏幕dpi重新计算
        if (HiNoteUtils.isWideTablet() && isPort) {
            int screenWidthDpi = context.getResources().getDisplayMetrics().densityDpi;
            int designWidthDpi = CommonUtils.getDisplayDensity();
            if (screenWidthDpi > designWidthDpi) {
                // dpi转像素得到新的六栅格宽度，screenWidthDpi,TOTAL_SCREEN_WIDTH_DENSITY_DPI
                // designWidthDpi,分别为屏幕dpi，总的屏幕宽度dpi,基准的平板出厂宽度dpi
                double resultWidth = screenWidthDpi * TOTAL_SCREEN_WIDTH_DENSITY_DPI
                        / designWidthDpi * 6 + columnSystem.getGutter();
                Logger.info(TAG, "getFourColumnWidth width = {0}", resultWidth);
                return (int) resultWidth;
            }
        }
        return (int) columnSystem.getColumnWidth(6);
    }

    public static int getSpanCountFromWidth(Context context, int width) {
        int defaultSpanCount = 1;
        if (context == null) {
            Logger.warn(TAG, "getSpanCountFromWidth context is null");
            return defaultSpanCount;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // One card slot is a two-column width plus one gutter.
        float cardWidth = computeTwoColumnWidth(context, columnSystem) + columnSystem.getGutter();
        if (Float.compare(cardWidth, 0.0f) == 0) {
            Logger.warn(TAG, "getSpanCountFromWidth cardWidth 0");
            return defaultSpanCount;
        }
        // Truncates toward zero: a width of 1000 with a cardWidth of 300 gives 3.33, which becomes
        // 3. A width narrower than one card gives 0, which the return maps to 1.
        int spanCount = new BigDecimal(width / cardWidth).intValue();
        Logger.info(TAG, "getTotalColumnCount is {0}, getGutter is {1},cardWidth is {2}," +
                        "spanCount is {3}", columnSystem.getTotalColumnCount()
                , columnSystem.getGutter(), cardWidth, spanCount);
        return spanCount == 0 ? defaultSpanCount : spanCount;
    }

    public static int getExtraThumbnailWidth() {
        return 0;
    }

    /**
     * Two-column width used by most public methods. On a wide tablet in portrait with densityDpi
     * above the design density, it returns densityDpi * 169.25 / designDpi * 2 + gutter,
     * truncated; for example, 560 and 480 with a gutter of 24 give 394.9 + 24, which becomes 418.
     * Otherwise it returns the grid's two-column width cast to int.
     */
    private static int computeTwoColumnWidth(Context context, HwColumnSystem columnSystem) {
        // 默认竖屏
        boolean isPortrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // 仅竖屏时按屏幕dpi重新计算
        if (HiNoteUtils.isWideTablet() && isPortrait) {
            int screenWidthDpi = context.getResources().getDisplayMetrics().densityDpi;
            int designWidthDpi = CommonUtils.getDisplayDensity();
            if (screenWidthDpi > designWidthDpi) {
                // dpi转像素得到新的两栅格宽度，screenWidthDpi,TOTAL_SCREEN_WIDTH_DENSITY_DPI
                // designWidthDpi,分别为屏幕dpi，总的屏幕宽度dpi,基准的平板出厂宽度dpi
                double resultWidth = screenWidthDpi * TOTAL_SCREEN_WIDTH_DENSITY_DPI
                        / designWidthDpi * 2 + columnSystem.getGutter();
                Logger.info(TAG, "getTwoColumnWidth width = {0}", resultWidth);
                return (int) resultWidth;
            }
        }
        return (int) columnSystem.getColumnWidth(2);
    }

    /**
     * 判断是否可展示扩展形态布局样式
     *
     * @param context Activity
     * @return boolean 是否展示扩展形态样式
     */
    public static boolean shouldUseExpandLayout(Activity context) {
        if (context == null) {
            Logger.info(TAG, "context is null");
            return false;
        }
        // Tablets decide by the editor's stored expand state, and other devices by whether the
        // window is expanded; on both, document mode turns the expand layout off.
        if (Utils.isTablet()) {
            boolean isExpand = EditContext.getInstance(context)
                    .getStateHolder().getExpandState().isExpanded();
            if (!isExpand) {
                return false;
            }
            return !DisplayUtils.isInDocumentMode(context);
        }
        if (DisplayUtils.isInDocumentMode(context)) {
            return false;
        }
        return ScreenUtils.isExpandedWindow(context);
    }

    /**
     * 缩略图栏是否需要在编辑区旁占位：大屏设备上缩略图栏与内容并排
     *
     * @param context 上下文
     * @return 是否占位
     */
    public static boolean isPlaceHolderNeeded(Context context) {
        // False for a null context; otherwise true only on large-screen devices.
        return context != null && ScreenUtils.isLargeScreenDevice();
    }
}
