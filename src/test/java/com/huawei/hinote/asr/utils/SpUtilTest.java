/*
 * Checks SpUtil's preference helpers. Overloads without a file name use the default file, and
 * overloads with one use that named file. A read gives back the supplied default when the key is
 * absent from the file read, or when the context is null.
 */
package com.huawei.hinote.asr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilTest {
    @Test
    public void valuesAreReadBackFromTheFileTheyWereStoredIn() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.putBoolean(context, "agreed", true);
        SpUtil.putString("asr_prefs", context, "engine", "local");

        assertTrue(SpUtil.getBoolean(context, "agreed", false));
        assertEquals("local", SpUtil.getString("asr_prefs", context, "engine", "none"));
        // the default file and a named file are apart; a null context gives the default
        assertEquals("none", SpUtil.getString(context, "engine", "none"));
        assertFalse(SpUtil.getBoolean(null, "agreed", false));
    }
}
