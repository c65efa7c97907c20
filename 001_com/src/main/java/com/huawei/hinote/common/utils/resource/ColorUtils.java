package com.huawei.hinote.common.utils.resource;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.Locale;

public class ColorUtils {
    private ColorUtils() {
    }

    /**
     * 为颜色设置透明度
     * Set opacity for color
     *
     * @param color color
     * @param alpha 透明度 0-255  0为完全透明，255为不透明
     * @return int
     */
    public static int withAlpha(int color, int alpha) {
        // Alpha is clamped to 0..255 before shifting, e.g. alpha 300 becomes 0xFF; any alpha
        // already in color is dropped by getRgb.
        return ColorUtils.getRgb(color) | Math.max(0, Math.min(255, alpha)) << 24;
    }

    /**
     * getColor
     *
     * @param context  context
     * @param resColor color resource id
     * @return int 获取失败时返回白色
     */
    public static int getColor(Context context, int resColor) {
        if (context == null) {
            Logger.logDebugFormatted("ColorUtils", "context is null, return the default color white");
            return Color.WHITE;
        }
        try {
            return context.getColor(resColor);
        } catch (Resources.NotFoundException e) {
            Logger.logError("ColorUtils", "not found error, return the default color white");
            return Color.WHITE;
        }
    }

    /**
     * 为颜色设置透明度 最少设置到3
     * Set opacity for color
     *
     * @param alpha 透明度 0-255  0为完全透明，255为不透明
     * @param color value
     * @return int
     */
    public static int withAlphaMin(int alpha, int color) {
        // Alpha is clamped to 3..255, so the result never becomes fully transparent; e.g. alpha 0
        // gives 0x03 in the top byte.
        int tmp = Math.min(0xff, Math.max(0x03, alpha)) << 24;
        // Addition works like OR here because tmp holds only the top byte and the mask keeps only
        // the low 24 bits.
        return tmp + (0x00ffffff & color);
    }

    /**
     * alpha
     *
     * @param color color
     * @return int
     */
    public static int getAlpha(int color) {
        // Widening to long and masking gives 0..255 even when the sign bit is set, e.g. 0xFF000000
        // yields 255.
        return (int) (((long) color >> 24) & 0x000000ff);
    }

    /**
     * rgb
     * 获取rgb值。透明度置为0
     *
     * @param color color
     * @return int
     */
    public static int getRgb(int color) {
        return color & 0x00ffffff;
    }

    /**
     * GetThemeColor
     *
     * @param context context
     * @param attr    theme attribute
     * @return int 主题中该属性的颜色，context为null时返回0
     */
    public static int getThemeColor(Context context, int attr) {
        if (context == null) {
            return 0;
        }
        int[] themeAttr = {attr};
        TypedArray array = context.getTheme().obtainStyledAttributes(themeAttr);
        // Falls back to 0 (transparent black) when the attribute is missing from the theme.
        int backgroundColor = array.getColor(0, 0);
        // The TypedArray must be recycled after reading; the color is copied out first.
        array.recycle();
        return backgroundColor;
    }

    /**
     * parse color
     *
     * @param colorString colorString
     * @return int the parsed color
     * @throws IllegalArgumentException if the colorString is illegal
     */
    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    /**
     * toHexString
     *
     * @param color color
     * @return String 六位十六进制rgb值
     */
    public static String toHexString(int color) {
        // Alpha is dropped, so 0x80FF0000 gives "FF0000" without a leading '#'.
        return String.format("%06X", (0xFFFFFF & color));
    }

    /**
     * 16进制argb颜色转换成16进制rgba颜色
     *
     * @param argb argb
     * @return string
     */
    public static String toArgbString(int argb) {
        // Output is #RRGGBBAA with alpha moved to the end, e.g. 0x80FF0000 gives "#FF000080".
        int transAlpha = ColorUtils.getAlpha(argb);
        String hexTransAlpha = String.format(Locale.ROOT, "%02X", transAlpha);
        String hexRgb = "#" + String.format(Locale.ROOT, "%06X", (0xFFFFFF & argb));
        hexRgb = hexRgb + hexTransAlpha;
        return hexRgb;
    }

    /**
     * 16进制argb颜色转换成16进制rgba颜色 ，含alpha转浮点型字符串
     *
     * @param argb argb
     * @return string
     */
    public static String[] toHexStringWithAlpha(int argb) {
        String[] colorAndAlpha = new String[2];
        int alpha = (argb >> 24) & 0xFF;
        String hexTransAlpha = String.format(Locale.ROOT, "%02X", alpha);
        String hexRgb = "#" + String.format(Locale.ROOT, "%06X", (0xFFFFFF & argb));
        hexRgb = hexRgb + hexTransAlpha;
        colorAndAlpha[0] = hexRgb;
        // Alpha as a fraction of 255, e.g. 0x80 gives "0.5019607843137255".
        colorAndAlpha[1] = String.valueOf(alpha / 255.0);
        return colorAndAlpha;
    }

    /**
     * 判断颜色是否是深色
     *
     * @param colorInt 需要判断的Color颜色
     * @return 深色返回true，浅色返回false
     */
    public static boolean isDarkColor(int colorInt) {
        // Luma weights 0.299/0.587/0.114; pure white gives darkness 0, black gives 1.
        double darkness = 1 - (0.299 * Color.red(colorInt) +
                0.587 * Color.green(colorInt) + 0.114 * Color.blue(colorInt)) / 255;
        // Rounded to two decimals before comparing, so a darkness of 0.495 or more counts as dark.
        return Math.round(darkness * 100) / 100f >= 0.5;
    }

    public static boolean isLightColor(int colorInt) {
        return !isDarkColor(colorInt);
    }

    /**
     * 颜色值合法性判断
     *
     * @param colorString colorString
     * @param callback 不合法时执行的额外处理
     * @return int 不合法时返回白色
     */
    public static int parseColorSafely(String colorString, Runnable callback) {
        if (StringUtils.isNullOrLiteralNull(colorString)) {
            return Color.WHITE;
        }
        int color;
        try {
            // An unparseable string falls back to white and runs the optional callback; null or
            // "null" input returns white without the callback.
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            Logger.logError("ColorUtils", "parseColor error");
            color = Color.WHITE;
            if (callback != null) {
                callback.run();
            }
        }
        return color;
    }

    /**
     * 转换 ARGB colorString 成int 型值
     * 返回值 int 型 int[0] 为 argb 颜色值，int[1] 为 alpha 十进制值
     *
     * @param colorString colorString
     * @return int colorString转int型值 parse colorString
     */
    public static int[] parseArgbAndAlpha(String colorString) {
        // Accepts only "#RRGGBB" or "#RRGGBBAA", with alpha at the end; anything else yields {0,
        // 0}.
        if (StringUtils.isEmpty(colorString) || !colorString.startsWith("#")) {
            return new int[]{0, 0};
        }

        if (colorString.length() == 9) {
            int[] colorAndAlpha = new int[2];
            // The last two hex digits are read as alpha and put into the top byte, e.g.
            // "#FF000080" gives {0x80FF0000, 128}.
            int color = Color.parseColor(colorString.substring(0, 7));
            int alpha = NumberUtils.parseIntWithRadix(colorString.substring(7, 9), 16);
            color = ColorUtils.withAlpha(color, alpha);
            colorAndAlpha[0] = color;
            colorAndAlpha[1] = alpha;
            return colorAndAlpha;
        }

        if (colorString.length() == 7) {
            // Without an alpha suffix the color is forced fully opaque.
            return new int[]{ColorUtils.withAlpha(Color.parseColor(colorString), 0xFF), 0xFF};
        }

        return new int[]{0, 0};
    }

    /**
     * 转换 colorString 成int, 如 #FF0000 转成 -65536
     * 返回值 int 型 int[0] 为rgb 颜色值，int[1] 为 alpha 十进制值
     *
     * @param colorString colorString
     * @return parse colorString
     */
    public static int[] parseRgbAndAlpha(String colorString) {
        if (StringUtils.isEmpty(colorString) || !colorString.startsWith("#")) {
            return new int[]{0, 0};
        }

        if (colorString.length() == 9) {
            // Unlike parseArgbAndAlpha, the alpha is returned separately and left out of the
            // color, which stays opaque from parseColor.
            int color = Color.parseColor(colorString.substring(0, 7));
            int alpha = NumberUtils.parseIntWithRadix(colorString.substring(7, 9), 16);
            return new int[]{color, alpha};
        }

        if (colorString.length() == 7) {
            return new int[]{Color.parseColor(colorString), 0xFF};
        }

        return new int[]{0, 0};
    }
}
