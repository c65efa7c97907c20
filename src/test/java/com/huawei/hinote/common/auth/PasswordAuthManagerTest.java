package com.huawei.hinote.common.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordAuthManagerTest {
    @Test
    public void theScreenGoingOffLocksTheNotesAgain() throws InterruptedException {
        PasswordAuthManager auth = PasswordAuthManager.getInstance();
        auth.saveSpState(true);
        assertTrue(auth.isAuthValid("note"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 200 && auth.isAuthValid("note"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(auth.isAuthValid("note"));
    }
}
