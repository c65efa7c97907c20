/*
 * Checks the colour-picking helper end to end. Starting the picker sends a service intent to the
 * picker's package carrying the touch point. The helper's observer on a global setting turns the
 * JSON written there into a colour for its listener, and a setting cleared to null must reach the
 * listener as nothing. The observer must be registered before the setting changes.
 */
package com.huawei.hinote.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalColorPickHelperTest {
    @Test
    public void pickerServiceGetsThePointAndThePickedColourComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalColorPickHelper helper = new GlobalColorPickHelper(app);
        List<Integer> colors = new ArrayList<>();
        helper.setOnColorPickedListener(colors::add);
        // Without this registration, a change to the global setting would never reach the
        // listener.
        helper.registerColorObserver();

        assertTrue(helper.startColorPickService(12, 34));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.huawei.hiwrite.COLOR_PICKER", started.getAction());
        assertEquals("com.huawei.hiwrite", started.getPackage());
        assertEquals(12, started.getIntExtra("start_x", -1));
        assertEquals(34, started.getIntExtra("start_y", -1));

        // the picker host writes its result to the global setting
        Settings.Global.putString(app.getContentResolver(), "hw_key_picked_color", "{\"color\":\"#FF0000\"}");
        // Observer callbacks are posted to the main looper and run only once it is idled;
        // "#FF0000" must arrive as Color.RED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Color.RED), colors);
    }

    @Test
    public void aClearedPickedColourSettingIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalColorPickHelper helper = new GlobalColorPickHelper(app);
        List<Integer> colors = new ArrayList<>();
        helper.setOnColorPickedListener(colors::add);
        helper.registerColorObserver();

        // A null value still notifies the observer, which must then hand no colour on.
        Settings.Global.putString(app.getContentResolver(), "hw_key_picked_color", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(colors.isEmpty());
    }
}
