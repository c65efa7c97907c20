/*
 * Masks account names for display. maskAccount strips an international prefix from names without
 * "@" and passes them to maskAccountId. maskAccountId then uses isEmailAddress to choose maskEmail
 * or maskPhone. Both replace part of the name with '*', sizing the runs with BigDecimal HALF_UP
 * rounding, and maskEmail relies on maskMiddle for the local part and for its fallback. Runs of
 * stars are built by repeatByKey and repeatByIndex.
 */
package com.huawei.hinote.common.auth.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 账号字符串工具类：提供了邮箱、手机号等信息的脱敏无格式
 *
 */
public class HwAccountStringUtil {
    private HwAccountStringUtil() {
    }

    /**
     * 将帐号名称脱敏展示
     *
     * @param userInfoAccount 用户帐号名
     * @return 脱敏后的姓名
     */
    public static String maskAccount(String userInfoAccount) {
        if (TextUtils.isEmpty(userInfoAccount)) {
            return "";
        }
        String maskAccount;
        // Example: "+8613812345678" is normalized to "13812345678" and then masked by maskPhone as
        // "138******78".
        if (!userInfoAccount.contains("@")) {
            userInfoAccount = normalizePhoneNumber(userInfoAccount);
            maskAccount = maskAccountId(userInfoAccount);
        } else {
            maskAccount = maskAccountId(userInfoAccount);
        }
        return maskAccount;
    }

    /**
     * Joins length copies of content, because keepSource ignores the index; a length of zero or
     * less yields "".
     */
    private static String repeatByKey(String content, int length) {
        return IntStream.range(0, length).mapToObj(i -> keepSource(content, i)).collect(Collectors.joining());
    }

    private static String repeatByIndex(String content, int length) {
        return IntStream.range(0, length).mapToObj(i -> keepSourceAt(content, i)).collect(Collectors.joining());
    }

    /**
     * 脱敏方法
     *
     * @param accountName 账号名
     * @return 脱敏后的账号名
     */
    public static String maskAccountId(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return "";
        }
        String maskedAccountName;
        // Names that fail the email test, including already-starred ones, go through maskPhone.
        if (isEmailAddress(accountName)) {
            maskedAccountName = maskEmail(accountName);
        } else {
            maskedAccountName = maskPhone(accountName);
        }
        return maskedAccountName;
    }

    /**
     * 是否为纯数字
     *
     * @param accountName 账号名
     * @return 是否是纯数字
     */
    public static boolean isAllDigits(String accountName) {
        if (accountName == null) {
            return false;
        }
        // An empty string returns true, since allMatch over no indexes is true; Character.isDigit
        // also accepts non-ASCII digits.
        return IntStream.range(0, accountName.length()).allMatch(index -> isDigitAt(accountName, index));
    }

    private static boolean matchesPattern(String accountName, String regex) {
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(regex)) {
            return false;
        }
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(accountName).matches();
    }

    /**
     * 是否邮箱
     *
     * @param accountName 账号名
     * @return 是否邮箱
     */
    public static boolean isEmailAddress(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return false;
        }
        // Addresses in this domain and names containing "*" are never treated as email, so they
        // are masked as phone numbers.
        if (accountName.endsWith("@inner.accounts.example")) {
            return false;
        }
        if (accountName.contains("*")) {
            return false;
        }
        // Accepts dot-separated runs of letters, digits, '_' and '-', then "@", one or more labels
        // that each end in '.', and a final word, with surrounding whitespace allowed.
        String regex = "^\\s*([A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@" + "([^\\.]+\\.)+\\w+)\\s*$";
        return matchesPattern(accountName, regex);
    }

    private static String keepSource(String content, int i) {
        return content;
    }

    private static String keepSourceAt(String content, int index) {
        return content;
    }

    private static boolean isDigitAt(String content, int index) {
        return Character.isDigit(content.charAt(index));
    }

    private static String normalizePhoneNumber(String content) {
        // replace turns every '+' into "00", not only the leading one; a leading "0086" is then
        // removed once.
        if (content.startsWith("+")) {
            content = content.replace("+", "00");
        }
        if (content.startsWith("0086")) {
            content = content.replaceFirst("0086", "");
        }
        return content;
    }

    private static String maskEmail(String accountName) {
        // 邮箱账号脱敏：@前面截取1/2，@后面截取1/3
        String[] items = accountName.split("@");
        // split drops trailing empty strings, so only names with exactly two non-empty parts get
        // per-part masking; any other name falls to maskMiddle below.
        if (items.length == 2 && items[0].length() > 0 && items[1].length() > 0) {
            String userNameStrs = items[0];
            String domainNameStrs = items[1];
            // 如果用户名字符串大于六位，且都为数字，默认为手机号
            if (userNameStrs.length() > 6 && isAllDigits(userNameStrs)) {
                double rate = userNameStrs.length() >= 8 ? 0.6 : 0.5;
                int remainedLen = userNameStrs.length() >= 8 ? 4 : 3;
                userNameStrs = maskMiddle(userNameStrs, rate, remainedLen, 3);
            } else if (userNameStrs.length() > 8) {
                userNameStrs = maskMiddle(userNameStrs, 0.6, 0, 3);
            } else {
                // Example "zhangsan": 8 characters times 0.5 gives 4 stars at the end, so the
                // result is "zhan****".
                userNameStrs = maskMiddle(userNameStrs, 0.5, 0, 3);
            }
            int endIndex = new BigDecimal((domainNameStrs.length() + 1) * 0.3).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .intValue();
            StringBuilder sb = new StringBuilder();
            sb.append(userNameStrs).append("@");
            for (int j = 0, len = domainNameStrs.length(); j < len; j++) {
                if (j < endIndex) {
                    sb.append("*");
                } else {
                    sb.append(domainNameStrs.charAt(j));
                }
            }
            return sb.toString();
        }
        return maskMiddle(accountName, 0.5, 2, 3);
    }

    /**
     * 电话号码换成****格式
     *
     * @param content 账号名
     * @return 脱敏后的
     */
    public static String maskPhone(String content) {
        if (content == null) {
            return "";
        }
        // Names shorter than five characters become all stars of the same length, for example
        // "123" becomes "***".
        if (content.length() < 5) {
            int len = content.length();
            return "*****".substring(0, len);
        }
        // Example "13812345678": 11*0.5 rounds half-up to 6 stars, and the first three and last
        // two characters are kept, giving "138******78".
        int endIndex = new BigDecimal(content.length() * 0.5).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        int startIndex = content.length() - 2 - endIndex;
        int suffixStart = content.length() - 2;
        return content.substring(0, startIndex) + repeatByKey("*", endIndex) + content.substring(suffixStart);
    }

    private static String maskMiddle(String content, double rate, int remainedLen, int at) {
        // Every call here passes 3 for at, so names of zero to two characters become stars of
        // equal length.
        if (content.length() < at && content.length() <= 5) {
            int len = content.length();
            return "*****".substring(0, len);
        }
        int starLen = new BigDecimal(content.length() * rate).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        // 如果截取的长度，值大于整个长度能截取的最大值；就调整截取的长度
        if (starLen > content.length() - remainedLen) {
            starLen = content.length() - remainedLen;
        }
        int startIndex = content.length() - remainedLen - starLen;
        int endIndex = content.length() - remainedLen;
        String starStr = repeatByIndex("*", starLen);
        return content.substring(0, startIndex) + starStr + content.substring(endIndex);
    }
}
