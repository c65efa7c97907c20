/*
 * Converts strings to double or long. Instead of throwing, it returns the caller's default when
 * the text is null, empty or not a valid number, and logs each failure.
 */
package com.huawei.hinote.common.mall.util;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;

/**
 * Parse Utils
 */
public final class ParseUtils {
    private ParseUtils() {
    }

    /**
     * 转换字符串到double
     *
     * @param id  要转换的字符串
     * @param def 解析失败时的默认值
     * @return 转换之后
     */
    public static double parseDouble(String id, double def) {
        if (TextUtils.isEmpty(id)) {
            Logger.logError("ParseUtils", "parseDouble -> string is empty");
            return def;
        }
        try {
            // Double.parseDouble trims surrounding whitespace, so " 2.5" gives 2.5, while "2.5x"
            // falls back to the default.
            return Double.parseDouble(id);
        } catch (NumberFormatException e) {
            Logger.logError("ParseUtils", "parseLong: failed");
        }
        return def;
    }

    /**
     * 转换ID到long
     *
     * @param id  要转换的Id
     * @param def 解析失败时的默认值
     * @return 转换之后
     */
    public static long parseLong(String id, long def) {
        if (TextUtils.isEmpty(id)) {
            Logger.logError("ParseUtils", "parseLong -> string is empty");
            return def;
        }
        try {
            // Long.parseLong does not trim, so " 5" and "5.0" both return def; values outside the
            // long range also fail and return def.
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            Logger.logError("ParseUtils", "parseLong: failed");
        }
        return def;
    }
}
