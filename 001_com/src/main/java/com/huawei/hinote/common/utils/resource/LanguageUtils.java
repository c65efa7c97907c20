/*
 * Formats percentages for the default locale's language and reports traits of that language.
 * formatPercent asks getLanguageType for a category: 2 for "bs", 3 for "ca" or "pt", and 4 for any
 * other or empty language code. It picks a percent formatter (the France locale for category 3),
 * formats the value with zero or one fraction digit, and then post-processes commas and spaces by
 * category. The remaining methods compare the default language code or inspect the locale's zero
 * digit.
 */
package com.huawei.hinote.common.utils.resource;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 语言相关工具类
 */
public class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * 根据当前语言格式化百分比
     * getCorrectScaleStr
     *
     * @param scale 百分比数值
     * @return 百分比字符串
     */
    public static String formatPercent(float scale) {
        NumberFormat percentFormat;
        // 2, 3 and 4 are the only values getLanguageType returns.
        int languageType = getLanguageType();
        if (languageType == 3) {
            percentFormat = NumberFormat.getPercentInstance(Locale.FRANCE); // 必须使用法国地区获取NumberFormat实例
        } else {
            percentFormat = NumberFormat.getPercentInstance();
        }
        percentFormat.setMinimumFractionDigits(0); // 设置小数位数(最小)
        percentFormat.setMaximumFractionDigits(1); // 设置小数位数(最大)
        // scale is in percent units, and the percent formatter multiplies by 100 again. So 12.34
        // becomes 0.1234, which prints as about "12.3%" in the default locale.
        String formatStr = percentFormat.format(scale/100);
        if (StringUtils.isEmpty(formatStr)) {
            Logger.logWarnWithTag("LanguageUtils", "getCorrectScaleStr scaleStr is empty");
            return formatStr; // 结果为空时，直接返回percentFormat生成的原字符串
        }
        // A formatter that is not a DecimalFormat is assumed to use '.' as its decimal separator.
        char decimalSeparator = percentFormat instanceof DecimalFormat
                ? ((DecimalFormat) percentFormat).getDecimalFormatSymbols().getDecimalSeparator() : '.';
        // Commas are stripped only when the comma is not the decimal separator. So a grouping
        // comma in "1,234%" goes, while a decimal comma in "12,5 %" stays.
        String noCommaStr = decimalSeparator == ',' ? formatStr : formatStr.replace(",", ""); // percentFormat生成的字符串可能含有逗号,需移除

        switch (languageType) {
            case 2:
                // 波斯尼亚语特殊处理方式：删除不换行空格
                return noCommaStr.replace("\u00A0", "");
            case 3:
                // 加泰罗尼亚语、葡萄牙语使用原字符串
                return formatStr;
            default:
                return noCommaStr;
        }
    }

    /**
     * 获取当前语言
     * getCurrentLanguage
     *
     * @return 当前语言
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取当前语言类型
     * getCurrentLanguageType
     *
     * @return 当前语言对应的类型数字
     */
    private static int getLanguageType() {
        String currentLang = getCurrentLanguage();
        if (StringUtils.isEmpty(currentLang)) {
            Logger.logWarnWithTag("LanguageUtils", "getCurrentLanguageType currentLanguage is empty");
            // An empty language code falls into the same category, 4, as any unlisted language.
            return 4;
        }
        switch (currentLang) {
            case "bs": { // 波斯尼亚语
                return 2;
            }
            // The empty block has no return, so "ca" falls through to the "pt" case and also
            // yields 3.
            case "ca": { // 加泰罗尼亚语
            }
            case "pt": { // 葡萄牙语
                return 3;
            }
            default: {
                return 4;
            }
        }
    }

    /**
     * 判断是否是阿拉伯语
     *
     * @return 是否是阿拉伯语
     */
    public static boolean isArabic() {
        return StringUtils.isEqualIgnoreCase(getCurrentLanguage(), "ar");
    }

    /**
     * 判断是否是泰国语
     *
     * @return 是否是泰国语
     */
    public static boolean isThai() {
        return StringUtils.isEqualIgnoreCase(getCurrentLanguage(), "th");
    }

    /**
     * 判断是否是乌尔都语
     *
     * @return 是否是乌尔都语
     */
    public static boolean isUrdu() {
        return StringUtils.isEqualIgnoreCase(getCurrentLanguage(), "ur");
    }

    /**
     * 当前语言的数字是否不是ASCII数字
     *
     * @return 是否使用本地数字
     */
    public static boolean usesLocalDigits() {
        // Returns true whenever the default locale's zero digit is any character other than ASCII
        // '0', such as a locale using native digits.
        return DecimalFormatSymbols.getInstance(Locale.getDefault()).getZeroDigit() != '0';
    }
}
