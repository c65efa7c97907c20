/*
 * Stand-in for com.huawei.android.app.LocaleStoreEx (vendor framework the tree lacks): a locale's
 * full name in the display locale, capitalised.
 */
package com.huawei.android.app;

import android.content.Context;

import java.util.Locale;

public class LocaleStoreEx {
    public static String getFullLanguageName(Context context, Locale locale, Locale displayLocale) {
        String name = locale.getDisplayName(displayLocale);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(displayLocale) + name.substring(1);
    }
}
