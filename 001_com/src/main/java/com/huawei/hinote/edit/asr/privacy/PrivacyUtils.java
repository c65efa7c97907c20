/*
 * Builds agreement page URLs whose language parameter comes from the device default locale, mapped
 * to lowercase language-country codes with special cases for the Chinese scripts.
 */
package com.huawei.hinote.edit.asr.privacy;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;

import java.util.Locale;
import java.util.Optional;

/**
 * 隐私协议工具类
 */
public class PrivacyUtils {
    private PrivacyUtils() {

    }

    /**
     * 获取语言代码
     *
     * @return 返回语言代码
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        // Example: a tag of zh-Hant-HK gives country hk and base code zh-hk; the Hant branch then
        // sets zh-tw and, since hk is not tw, zh-hk. en-US gives en-us, and a locale with no
        // country gives a code such as fr-.
        String country = normalizeCountry(Optional.of(locale).get().getCountry());
        String languageCode = Optional.of(locale).get().getLanguage() + "-" + country;
        String languageTag = Optional.of(locale.toLanguageTag()).get();
        if (languageTag.contains("zh-Hans")) {
            languageCode = "zh-cn";
        }

        if (languageTag.contains("zh-Hant")) {
            languageCode = "zh-tw";
            if (!TextUtils.equals(country, "tw")) {
                languageCode = "zh-hk";
            }
        }
        return languageCode;
    }

    /**
     * 构建不同页面链接
     *
     * @param baseUrl base链接
     * @param contentTag 内容tag
     * @param version 协议版本
     * @return url
     */
    public static String buildUrl(String baseUrl, String contentTag, String version) {
        Logger.info("PrivacyUtils", "init url");
        // baseUrl must already end with a query separator, since country= is appended directly;
        // country and branchid are fixed values.
        return baseUrl + "country=CN&language=" + getLanguageCode()
            + "&branchid=0&contenttag=" + contentTag + "&version=" + version;
    }

    private static String normalizeCountry(String country) {
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        return country.toLowerCase(Locale.ENGLISH);
    }
}
