/*
 * Checks that LanguageUtils.formatPercent follows the default locale's decimal separator. The
 * locale is saved when the test object is built and restored after each test.
 */
package com.huawei.hinote.common.utils.resource;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void aGermanPercentKeepsItsDecimalComma() {
        Locale.setDefault(Locale.GERMANY);
        // Stripping every character except digits and commas leaves only the number, so a percent
        // sign or spacing added by the locale cannot break the match: 12.5 must read 12,5.
        assertEquals("12,5", LanguageUtils.formatPercent(12.5f).replaceAll("[^0-9,]", ""));
    }
}
