/*
 * Builds legal-page URLs and the language code they carry. buildUrl resolves the base domain from
 * a config key and appends the path. It then adds code=CN, language, contenttag, and either
 * clientVersion or version. getLanguageCode turns the default locale into a lowercase
 * language-country pair, with special cases for Chinese scripts.
 */
package com.huawei.hinote.rescenter.ui.privacy.utils;

import android.text.TextUtils;

import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

import java.util.Locale;
import java.util.Optional;

public class PrivacyUtils {
    public static String buildUrl(String domainId, String urlPath, String contentTage, String version,
        String clientVersion) {
        Logger.info(PrivacyConst.TAG_PRIVACY_UTILS, "init url");
        String domainUrl = RcAppManager.getBaseBridge().getConfigValue(domainId);
        // The path already ends in "?", so parameters follow directly, e.g. domain + path +
        // "code=CN&language=en-us&contenttag=default&version=3".
        StringBuilder sb = new StringBuilder(domainUrl + urlPath);
        String code = "CN";
        sb.append("code").append("=").append(code).append("&");
        sb.append("language").append("=").append(getLanguageCode()).append("&");
        sb.append("contenttag").append("=").append(contentTage).append("&");
        // Only one of clientVersion or version is appended, and it comes last, so the URL has no
        // trailing "&".
        if (!ObjectUtils.isEmpty(clientVersion)) {
            sb.append("clientVersion").append("=").append(clientVersion);
        } else {
            sb.append("version").append("=").append(version);
        }
        return sb.toString();
    }

    private static String toLowerCase(String country) {
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        return country.toLowerCase(Locale.ENGLISH);
    }

    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String language = Optional.of(locale).get().getLanguage();
        String country = toLowerCase(Optional.of(locale).get().getCountry());
        // An empty country still keeps the dash, e.g. language "fr" with no country gives "fr-".
        String languageCode = language + "-" + country;

        String languageTag = locale.toLanguageTag();
        boolean isContainsZhHans = Optional.of(languageTag).get().contains("zh-Hans");
        // A Simplified script overrides the country, so zh-Hans-HK still gives "zh-cn".
        if (isContainsZhHans) {
            languageCode = "zh-cn";
        }
        boolean isContainsZhHant = Optional.of(languageTag).get().contains("zh-Hant");
        if (isContainsZhHant) {
            // Traditional script maps to "zh-tw" only for country tw; any other country, e.g.
            // zh-Hant-MO, gives "zh-hk".
            languageCode = TextUtils.equals(country, "tw") ? "zh-tw" : "zh-hk";
        }
        return languageCode;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private PrivacyUtils() {
    }
}
