/*
 * Enumerates paper sizes as pairs of long and short pixel sides and converts between them, integer
 * type codes, ratios and screen dimensions. Every ratio here is the short side divided by the long
 * side, so it lies in (0, 1]. fromType and toType map stored integer codes to constants and back,
 * with device-dependent defaults for unknown codes, and getDefaultForDevice picks a size from the
 * screen mode. fromDimensions returns the constant with the nearest ratio, whereas fromRatio
 * returns the first constant within 0.01, or null.
 */
package com.huawei.hinote.common.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.math.BigDecimal;

/**
 * 纸张尺寸类型
 */
public enum PageSize {
    /**
     * A4 pad 纸张尺寸
     */
    HI_NOTE_A4(1754, 1240),

    /**
     * 电子墨水屏 纸张尺寸
     */
    HMW(1680, 1404),

    /**
     * HMW 旧版纸张尺寸
     */
    HMW_OLD(1460, 1404),

    /**
     * phone 纸张尺寸
     */
    PHONE(2052, 1080),

    /**
     * 平板 纸张尺寸
     */
    TABLET(1984, 1240),

    /**
     * 缩略图 纸张尺寸
     */
    THUMBNAIL(1280, 900);

    private final int mLongSide;

    private final int mShortSide;

    /**
     * @param longSide 长边长
     * @param shortSide 短边长
     */
    PageSize(int longSide, int shortSide) {
        this.mLongSide = longSide;
        this.mShortSide = shortSide;
    }

    /**
     * 根据屏幕宽度和高度计算并获取PageSize实例
     *
     * @param width 宽度
     * @param height 高度
     * @return pageSize 纸张尺寸
     */
    public static PageSize fromDimensions(int width, int height) {
        // A zero width returns null instead of dividing by zero.
        if (width == 0) {
            return null;
        }
        float fHeight = height;
        float fWidth = width;
        // The ratio is height over width and is compared against short over long; e.g. width 2052
        // and height 1080 give 0.526, which is closest to PHONE. A portrait size gives a ratio
        // above 1 and selects HMW_OLD, the constant with the largest ratio (about 0.962).
        final float ratio = fHeight / fWidth;
        PageSize minSize = values()[0];
        float minSub = Math.abs(ratio - minSize.getRatio());
        PageSize temp;
        for (int index = 1; index < values().length; index++) {
            temp = values()[index];
            float sub = Math.abs(ratio - temp.getRatio());
            // The strict comparison keeps the earlier constant on a tie.
            if (sub < minSub) {
                minSub = sub;
                minSize = temp;
            }
        }
        return minSize;
    }

    /**
     * 获取启动程序时的默认纸张类型
     * @return 纸张类型
     */
    @NonNull
    public static PageSize getDefaultForDevice() {
        // E-ink mode takes priority over the foldable and screen-size checks.
        if (ScreenUtils.isEInkMode()) {
            return HMW;
        }

        if (ScreenUtils.isFoldableDevice()) {
            return ScreenUtils.isFoldScreenFullMode() ? HMW : PHONE;
        }

        return HiNoteUtils.isSmallScreen(AppGlobalContext.getApplication()) ? PHONE : TABLET;
    }

    /**
     * 工具方法，返回纸张尺寸宽高比
     *
     * @param type   纸张尺寸类型
     * @return 纸张宽高比
     *
     */
    public static float ratioOfType(int type) {
        return fromType(type).getRatio();
    }

    /**
     * 根据type值实例化对应的 PageSize 枚举
     * @param type 纸张类型值
     * @return PageSize 枚举
     */
    public static PageSize fromType(int type) {
        // Codes 2 and 4 both map to HMW, but toType maps HMW back to 2 only.
        switch (type) {
            case 0:
                return TABLET;
            case 1:
                return HI_NOTE_A4;
            case 2:
            case 4:
                return HMW;
            case 3:
                return PHONE;
            case 5:
                return THUMBNAIL;
            case 6:
                return HMW_OLD;
            default:
                Logger.logWarnWithTag("PageSize", "default Page Type.");
                // Unknown codes use the device default without the foldable check that
                // getDefaultForDevice makes.
                if (ScreenUtils.isEInkMode()) {
                    return HMW;
                }
                return HiNoteUtils.isSmallScreen(AppGlobalContext.getApplication()) ? PHONE : TABLET;
        }
    }

    /**
     * 根据传入的宽高比获取对应的纸张尺寸类型。
     *
     * @param ratio 屏幕宽高比
     * @return 匹配的宽高纸张尺寸类型 如果未匹配到则返回null
     */
    @Nullable
    public static PageSize fromRatio(float ratio) {
        // new BigDecimal(float) keeps the exact binary value of the float. Each paper ratio is
        // rounded half-up to three decimals before the difference is taken.
        BigDecimal mRatio = new BigDecimal(ratio);
        for (PageSize padPaperSize : PageSize.values()) {
            BigDecimal mLongSide = new BigDecimal(padPaperSize.getLongSide());
            BigDecimal mShortSide = new BigDecimal(padPaperSize.getShortSide());
            BigDecimal ret = mShortSide.divide(mLongSide, 3, BigDecimal.ROUND_HALF_UP).subtract(mRatio).abs();
            // Returns the first match in declaration order, not the nearest: 0.70 is within 0.01
            // of HI_NOTE_A4's 0.707 and returns it, even though THUMBNAIL's 0.703 is closer.
            if (Float.compare(ret.floatValue(), 0.01f) < 0) {
                return padPaperSize;
            }
        }
        return null;
    }

    /**
     * 将 PageSize 枚举转换为相关文件中记录的对应整数值
     *
     * @param pageSize 对应的枚举
     * @return int 枚举类值
     */
    public static int toType(PageSize pageSize) {
        // Null maps to 0, the same code as TABLET.
        if (pageSize == null) {
            Logger.logWarnWithTag("PageSize", "got null pageSize");
            return 0;
        }

        switch (pageSize) {
            case HI_NOTE_A4:
                return 1;
            case HMW:
                return 2;
            case PHONE:
                return 3;
            case TABLET:
            default:
                return 0;
            case THUMBNAIL:
                return 5;
            case HMW_OLD:
                return 6;
        }
    }

    /**
     * @return 纸张长边长
     */
    public int getLongSide() {
        return mLongSide;
    }

    /**
     * @return 纸张宽高比
     */
    public float getRatio() {
        return (float) mShortSide / (float) mLongSide;
    }

    /**
     * @return 纸张短边长
     */
    public int getShortSide() {
        return mShortSide;
    }
}
