/*
 * Masks sensitive strings for display or logging. maskSensitive picks a rule based on whether the
 * text looks like an email and on its length, then hands off to maskEmail or maskString, which
 * replace part of the text with asterisks.
 */
package com.huawei.hinote.rescenter.utils;

import android.text.TextUtils;

/**
 * 模糊敏感化工具类
 *
 */
public class FuzzyDataUtil {
    private static final String MASKING_STR = "******";

    private static final String MASKING_EMAIL_STR = "***";

    private static final int PHONE_NUM_LENGTH = 11;

    private static final int PHONE_NUM_MASKING_START = 3;

    private static final int PHONE_NUM_MASKING_END = 4;

    private static final int MIN_TOKEN_LENGTH = 18;

    private static final int MAX_TOKEN_LENGTH = 28;

    private static final int IDENTITY_ACCOUNT = 5;

    private static final int EMAIL_MAX_LEN = 64;

    private FuzzyDataUtil() {
    }

    /**
     * Keeps start characters at the front and end characters at the back, and stars out the middle
     * one star per hidden character. For example, "13812345678" with 3 and 4 gives "138****5678".
     * When the string is too short for that, it keeps only the first start characters and appends
     * six stars, or returns six stars alone.
     */
    private static String maskString(String inputString, int start, int end) {
        int strLength = inputString.length();
        StringBuilder stringBuilder = new StringBuilder(inputString);
        if (strLength > start + end) {
            int maskingLength = strLength - start - end;
            StringBuilder maskingStr = new StringBuilder();
            for (int index = 0; index < maskingLength; index++) {
                maskingStr.append("*");
            }
            stringBuilder.replace(start, strLength - end, maskingStr.toString());
            return stringBuilder.toString();
        }
        if (strLength > start) {
            return inputString.substring(0, start) + MASKING_STR;
        }
        return MASKING_STR;
    }

    /**
     * 数据脱敏处理
     *
     * @param inputString input
     * @return result
     */
    public static String maskSensitive(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return inputString;
        }
        int strLength = inputString.length();
        if (strLength <= 1) {
            return "*";
        }
        // Any string that contains both an @ and a dot anywhere is treated as an email, whatever
        // their order.
        final boolean isEmail = inputString.contains("@") && inputString.contains(".");
        if (isEmail) {
            return maskEmail(inputString);
        } else if (strLength <= IDENTITY_ACCOUNT) {
            return maskString(inputString, 1, 0);
        } else if (strLength <= PHONE_NUM_MASKING_START * 2 + PHONE_NUM_MASKING_END) {
            return maskString(inputString, 4, 0);
        } else if (strLength <= PHONE_NUM_LENGTH) {
            return maskString(inputString, PHONE_NUM_MASKING_START, PHONE_NUM_MASKING_END);
        } else if (strLength <= MIN_TOKEN_LENGTH) {
            return maskString(inputString, 6, 0);
        } else {
            return maskString(inputString, MAX_TOKEN_LENGTH / 3, 0);
        }
    }

    private static String maskEmail(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return inputString;
        }

        int length = inputString.length();
        // Addresses longer than 64 characters are replaced entirely by six stars.
        if (length > EMAIL_MAX_LEN) {
            return MASKING_STR;
        }

        int index = inputString.indexOf("@");
        // indexOf finds the first @. A one-character local part is returned unmasked. An @ at
        // position 0 gives an empty prefix, which falls into the six-star branch below.
        if (index == 1) {
            return inputString;
        }

        String sensitiveData;
        String prefix = inputString.substring(0, index);
        String suffix = inputString.substring(index, length);

        int prefixLength = prefix.length();
        if (prefixLength >= 4) {
            prefixLength = prefixLength - 3;
            sensitiveData = prefix.substring(0, prefixLength) + MASKING_EMAIL_STR + suffix;
        } else {
            sensitiveData = MASKING_STR + suffix;
        }
        return sensitiveData;
    }
}
