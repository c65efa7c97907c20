/*
 * Stand-in for com.huawei.hiai.asr.util.ParamUtil (HiAI speech SDK part the tree lacks): reads the
 * language and accent a client asks for.
 */
package com.huawei.hiai.asr.util;

import android.content.Intent;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class ParamUtil {
    private static final Pattern LANGUAGE = Pattern.compile("[a-z]{2,3}_[A-Z]{2}");

    private ParamUtil() {
    }

    /**
     * The language in the engine's form ("zh-CN" becomes "zh_CN"), or "" when it is missing or no
     * language tag.
     */
    public static String resolveLanguage(String language, int engineType, String businessType) {
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        String resolved = language.replace('-', '_');
        return LANGUAGE.matcher(resolved).matches() ? resolved : "";
    }

    public static String getAccent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("speech_accent");
    }
}
