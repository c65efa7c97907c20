package com.huawei.hinote.common.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordAuthManagerTest {
    @Test
    public void anUnlockedNoteIsLockedAgainWhenTheScreenGoesOff() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PasswordAuthManager manager = PasswordAuthManager.getInstance();
        // the password was just entered: locked notes open without asking again
        manager.saveSpState(true);
        assertTrue(manager.isAuthValid("n1"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && manager.isAuthValid("n1"); i++) {
            Thread.sleep(50);
        }
        assertFalse(manager.isAuthValid("n1"));
    }
}
