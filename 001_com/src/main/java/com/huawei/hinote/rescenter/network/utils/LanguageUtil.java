/*
 * Joins a locale's language with the service region reported by the base bridge to build a lookup
 * key, and reads the device's first system locale.
 */
package com.huawei.hinote.rescenter.network.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.huawei.hinote.rescenter.RcAppManager;

import java.util.Locale;

public class LanguageUtil {
    private LanguageUtil() {
    }

    public static String getLocaleKey(Locale locale) {
        // The region comes from RcAppManager's bridge and not from the locale, so language "en"
        // with bridge region "GB" gives "en_GB".
        return locale.getLanguage() + '_' + getServiceCountry();
    }

    public static Locale getSystemLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        LocaleList localeList = configuration.getLocales();
        // When no LocaleList is available, this falls back to the single locale field of the
        // configuration.
        if (localeList == null) {
            return configuration.locale;
        } else {
            return localeList.get(0);
        }
    }

    public static String getServiceCountry() {
        return RcAppManager.getBaseBridge().getRegion();
    }
}
