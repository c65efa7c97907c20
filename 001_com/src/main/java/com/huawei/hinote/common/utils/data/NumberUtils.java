/*
 * Numeric parsing and rounding helpers that do not throw on bad text. Each parse catches its
 * exception, logs it, and returns a fixed fallback: -1, 0 or a default the caller supplies. The
 * toXxx methods accept any object by turning it into text with String.valueOf, so null becomes
 * "null" and falls through to the default. Rounding goes through BigDecimal in half-up mode.
 */
package com.huawei.hinote.common.utils.data;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 数字工具类
 *
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * divideToDecimal
     *
     * @param no1 no1
     * @param no2 no2
     * @return divide
     */
    public static BigDecimal divideToDecimal(int no1, int no2) {
        // The result has exactly two decimals, rounded half-up: 2 / 3 gives 0.67 and 1 / 8 gives
        // 0.13. A zero divisor makes BigDecimal throw ArithmeticException, which is not caught
        // here.
        return new BigDecimal(no1).divide(new BigDecimal(no2), 2, RoundingMode.HALF_UP);
    }

    /**
     * isNearlyEqual
     *
     * @param a a
     * @param b b
     * @return boolean
     */
    // Float精度丢失问题
    public static boolean isNearlyEqual(float a, float b) {
        // A difference of at most 1e-6 counts as equal, with the boundary included. A NaN argument
        // always yields false, because comparisons with NaN are false.
        return Math.abs(a - b) <= 1e-6f;
    }

    /**
     * 按本地化格式解析数字
     *
     * @param number number
     * @return 数字-number
     */
    public static int parseI18nInt(String number) {
        if (TextUtils.isEmpty(number)) {
            // -1 marks empty or unparsable input, which is the same value a literal "-1" produces.
            return -1;
        }
        // Uses the default locale's format, so grouping and decimal marks follow the device. In an
        // English locale "1,234.9" parses to 1234.9, and intValue truncates it to 1234. Parsing
        // stops at the first unusable character, so "12abc" gives 12.
        NumberFormat format = NumberFormat.getInstance();
        try {
            Number parseNumber = format.parse(number);
            if (parseNumber == null) {
                Logger.logWarnWithTag("NumberUtils", "getI18NNumeric->parseNumber is null");
                return -1;
            }
            return parseNumber.intValue();
        } catch (ParseException e) {
            Logger.logError("NumberUtils", "getI18NNumeric->parse error");
            return -1;
        }
    }

    /**
     * isInteger
     *
     * @param string string
     * @return bool
     */
    public static boolean isInteger(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            // parseInt rejects anything beyond the int range, so "2147483648" returns false, while
            // signed text such as "+5" or "-5" passes.
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * String parse to int
     *
     * @param string string
     * @return int value if illegal, return 0
     */
    public static int parseIntOrZero(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        int value = 0;
        try {
            value = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            Logger.logErrorObject( " int parse exception ");
        }
        return value;
    }

    /**
     * String parse to int
     *
     * @param string string
     * @param radix radix
     * @return int value if illegal, return 0
     */
    public static int parseIntWithRadix(String string, int radix) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        int value = 0;
        try {
            // Digits are read in the given radix, so "ff" with radix 16 gives 255. A radix outside
            // the range parseInt supports also throws NumberFormatException and yields 0.
            value = Integer.parseInt(string, radix);
        } catch (NumberFormatException e) {
            Logger.logErrorObject( " int parse exception ");
        }
        return value;
    }

    private static void logNumberFormatError() {
        Logger.logErrorObject("number format exception");
    }

    /**
     * roundFloat
     *
     * @param data data
     * @param newScale newScale
     * @return float
     */
    public static float roundFloat(float data, int newScale) {
        int setScale = BigDecimal.ROUND_HALF_UP;
        // 确保1位精度
        int scale = Math.max(newScale, 1);
        BigDecimal finalData = new BigDecimal(data);
        finalData = finalData.setScale(scale, setScale);
        return finalData.floatValue();
    }

    /**
     * 将对象类型转换为float类型
     *
     * @param o o
     * @return float
     */
    public static float toFloat(Object o) {
        return toFloatOrDefault(o, 0.0f);
    }

    /**
     * 将对象类型转换为float类型, 转换失败返回指定值
     *
     * @param o              o
     * @param defaultNumber if exception, get this number
     * @return float
     */
    public static float toFloatOrDefault(Object o, float defaultNumber) {
        try {
            return Float.parseFloat(String.valueOf(o));
        } catch (NumberFormatException e) {
            logNumberFormatError();
            return defaultNumber;
        }
    }

    /**
     * 将对象类型转换为int类型
     *
     * @param o o
     * @return int
     */
    public static int toInt(Object o) {
        return toIntOrDefault(o, 0);
    }

    /**
     * 将对象类型转换为int类型,转换失败返回指定值
     *
     * @param o o
     * @param defaultNumber if exception, get this number
     * @return int
     */
    public static int toIntOrDefault(Object o, int defaultNumber) {
        try {
            // Parsing as a double first lets "3.9" become 3 and "-3.9" become -3, truncating
            // toward zero. "NaN" casts to 0, and values beyond the int range clamp to
            // Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            logNumberFormatError();
            return defaultNumber;
        }
    }

    /**
     * 将对象类型转换为long类型
     *
     * @param o o
     * @return long
     */
    public static long toLong(Object o) {
        return toLongOrDefault(o, 0L);
    }

    /**
     * 将对象类型转换为long类型,转换失败返回指定值
     *
     * @param o             o
     * @param defaultNumber if exception, get this number
     * @return long
     */
    public static long toLongOrDefault(Object o, long defaultNumber) {
        try {
            // Only whole-number text is accepted, so "3.0" falls back to the default.
            return Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            logNumberFormatError();
            return defaultNumber;
        }
    }
}
