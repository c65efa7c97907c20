/*
 * String helpers that treat null as empty. They cover equality that accepts nulls, trimming and
 * space removal, escaping for LIKE patterns, formatting with a fixed locale, UUID generation,
 * clipboard copying and bidi wrapping for display. The copy-suffix methods compare a base string
 * with a longer one and read the number in parentheses after the base. They rely on NumberUtils
 * for parsing, so bad digits come back as 0 or false rather than as exceptions.
 */
package com.huawei.hinote.common.utils.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.BidiFormatter;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用字符串工具类集合
 */
public final class StringUtils {
    /**
     * LINE_SEPARATOR 换行符，不同的平台有不同的字符。
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    private StringUtils() {
    }

    /**
     * 复制到剪贴板
     *
     * @param context 上下文
     * @param text 文本
     */
    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            // A null context makes this a no-op. A service that is not a ClipboardManager is
            // ignored, and the clip is created without a label.
            return;
        }
        Object service = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (service instanceof ClipboardManager) {
            ((ClipboardManager) service).setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 空字符串
     *
     * @return 空字符串
     */
    public static String emptyString() {
        return "";
    }

    /**
     * 判断两个字符是否相同
     *
     * @param a a
     * @param b b
     * @return 是否相同
     */
    public static boolean isSameChar(char a, char b) {
        return a == b;
    }

    /**
     * 判断两个字符串是否相同
     *
     * @param a a
     * @param b b
     * @return 是否相同
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a != null) {
            // Uses equals, so a String and a StringBuilder with the same characters compare false;
            // two nulls compare true.
            return a.equals(b);
        }
        return Objects.isNull(b);
    }

    /**
     * 不区分大小写的判断两个字符串是否相同
     *
     * @param str1 str1
     * @param str2 str2
     * @return 是否相同
     */
    public static boolean isEqualIgnoreCase(String str1, String str2) {
        if (str1 != null) {
            return str1.equalsIgnoreCase(str2);
        }
        return Objects.isNull(str2);
    }

    /**
     * 去除字符串首尾空白
     *
     * @param src src
     * @return null时返回空串""
     */
    public static String trimToEmpty(String src) {
        if (isEmpty(src)) {
            return emptyString();
        }
        return src.trim();
    }

    /**
     * 替换字符串中的不完全匹配正则正则字符
     *
     * @param pattern pattern
     * @return 替换后的正则pattern
     */
    public static String escapeLikePattern(String pattern) {
        if (Objects.isNull(pattern)) {
            return "";
        }
        String escaped = pattern.trim();
        // The backslash must be escaped first, because escaping it after % or _ would double the
        // backslashes just inserted. Example: " a_b% " trims to "a_b%" and becomes a\_b\%.
        String[] special = {"\\", "%", "_"};
        for (String specialStr : special) {
            escaped = escaped.replace(specialStr, "\\" + specialStr);
        }
        return escaped;
    }

    /**
     * 去除字符串中的空格
     *
     * @param str str
     * @return 去除空格后的字符串
     */
    public static String removeSpaces(String str) {
        if (Objects.isNull(str)) {
            return "";
        }
        return str.replace(" ", "");
    }

    /**
     * formatSafe: "%s" <br/>
     *
     * @param pattern pattern
     * @param args    格式化参数
     * @return String，pattern为空时返回空字符串
     */
    public static String formatSafe(String pattern, Object... args) {
        if (isNullOrLiteralNull(pattern)) {
            return emptyString();
        }
        try {
            // Locale.ENGLISH keeps digits and decimal marks fixed whatever the device language. A
            // pattern that does not fit its arguments is logged and yields "".
            return String.format(Locale.ENGLISH, pattern, args);
        } catch (IllegalFormatException e) {
            Logger.logErrorObject("string format error.");
            return emptyString();
        }
    }

    /**
     * format uuid
     *
     * @return blank-uuid
     */
    public static String generateUuid() {
        // UUID text is 36 characters with four hyphens, which leaves 32 hex characters here.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获取加了后缀为的文件的数字
     *
     * @param path 文件路径
     * @param filePath 文件名字
     * @return 获取加了后缀为的文件的数字
     */
    public static int getCopySuffixNumber(String path, String filePath) {
        if (isEmpty(path)) {
            return 0;
        }
        // Trace: filePath "Note (1)" gives start 5 and basePath "Note". A "(" at index 0, or none
        // at all, returns 0.
        int start = filePath.indexOf("(");
        if (start < 1) {
            return 0;
        }
        String basePath = filePath.substring(0, start).trim();
        if (!path.startsWith(basePath)) {
            return 0;
        }
        String regex = "^\\(([1-9][0-9]*)\\)$";
        Pattern pattern = Pattern.compile(regex);
        // With path "Note(3)" the rest after the base is "(3)", which matches and gives 3. The
        // regex rejects leading zeros and any space before "(".
        Matcher matcher = pattern.matcher(path.substring(basePath.length()));
        if (matcher.matches()) {
            return NumberUtils.parseIntOrZero(matcher.group(1));
        }
        // Fallback for text such as "Note (3)". It needs a "(" somewhere, a ")" as the very last
        // character and at least one character between them, then parses that span. So "Note (3)"
        // yields 3, and non-digits yield 0.
        int left = path.indexOf("(") + 1;
        int right = path.indexOf(")");
        if (left < 1 || right < 1 || path.length() <= left || path.length() != right + 1 || left >= right) {
            return 0;
        }
        return NumberUtils.parseIntOrZero(path.substring(left, right));
    }

    /**
     * 获取后缀为的文件的数字
     *
     * @param basePath 文件路径
     * @param filePath 文件名字
     * @return 获取加了后缀为的文件的数字
     */
    public static int getNumberSuffix(String basePath, String filePath) {
        if (isEmpty(basePath) || isEmpty(filePath)) {
            Logger.logError("StringUtils-", "Illegal argument.");
            return -1;
        }
        if (basePath.length() > filePath.length()) {
            Logger.logError("StringUtils-", "Note title length is illegal.");
            return -1;
        }
        // 后缀部分，如(2), 用于获取数字
        String postfix = filePath.substring(basePath.length()).trim();
        if (postfix.length() < 2) {
            return 0;
        }
        // 去除头尾字符 "(" 和 ")"
        postfix = postfix.substring(1, postfix.length()-1);
        return NumberUtils.parseIntOrZero(postfix);
    }

    /**
     * wrapInParentheses
     *
     * @param colorMask colorMask
     * @return (colorMask)
     */
    public static String wrapInParentheses(String colorMask) {
        return "(" + colorMask + ")";
    }

    /**
     * isNullOrLiteralNull
     *
     * @param source source
     * @return boolean
     */
    public static boolean isNullOrLiteralNull(String source) {
        // Matches "null" in any letter case, such as "NULL", alongside null and "".
        return isEmpty(source) || "null".equalsIgnoreCase(source);
    }

    /**
     * 判断是否为空
     *
     * @param cs cs
     * @return 是否为空
     */
    public static boolean isEmpty(CharSequence cs) {
        // contentEquals compares characters, so an empty StringBuilder or other CharSequence also
        // counts as empty.
        return Objects.isNull(cs) || "".contentEquals(cs);
    }

    /**
     * isNewline
     *
     * @param character character
     * @return boolean
     */
    public static boolean isNewline(char character) {
        return character == '\n';
    }

    /**
     * 判断字符尾是否有阿拉伯数字，
     *
     * @param originTitle 原字符串标题
     * @param suffix      后续字符串
     * @return true if has number suffix which format is "(number)" else false
     */
    public static boolean hasNumberSuffix(@NonNull String originTitle, @NonNull String suffix) {
        if (isEmpty(originTitle) || isEmpty(suffix)) {
            Logger.logError("StringUtils-", "Illegal argument.");
            return false;
        }
        if (originTitle.length() > suffix.length()) {
            Logger.logError("StringUtils-", "Note title length is illegal.");
            return false;
        }
        // 后缀部分，如(2)
        String postfix = suffix.substring(originTitle.length()).trim();
        // 不是以"("开头且以")"结尾
        if(!(postfix.startsWith("(") && postfix.endsWith(")"))){
            // Reached when the trimmed remainder lacks the parentheses, for example "Note 2". For
            // "Note (2)" the inner "2" passes isInteger and the result is true, while "Note ()"
            // and "Note (a)" fail that check.
            return false;
        }
        // 去除头尾字符 "(" 和 ")"
        postfix = postfix.substring(1, postfix.length()-1);
        // 判断是否数字
        return NumberUtils.isInteger(postfix);
    }

    /**
     * newStringBuilder
     *
     * @return StringBuilder
     */
    public static StringBuilder newStringBuilder() {
        return new StringBuilder(32);
    }

    /**
     * Empty or only white space.
     */
    public static boolean isBlank(String str) {
        // trim drops every character up to U+0020, so text made only of spaces, tabs or newlines
        // counts as blank, as does null.
        return isEmpty(trimToEmpty(str));
    }

    /**
     * Wraps text for display so that its digits keep their order beside text of either direction.
     */
    public static String toDisplayText(String text) {
        // Null text becomes "" before wrapping, so the formatter never gets null.
        return BidiFormatter.getInstance().unicodeWrap(trimToEmpty(text));
    }
}
