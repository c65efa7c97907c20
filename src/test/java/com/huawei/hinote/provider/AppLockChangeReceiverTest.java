/*
 * Checks that two lock-change broadcasts sent back to back produce exactly one
 * providerChangedEvent service start, aimed at the service card's ability. The main looper first
 * runs for a second so the app's launch work is done, and the services it started are then
 * cleared.
 */
package com.huawei.hinote.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockChangeReceiverTest {
    @Test
    public void appLockChangesNotifyTheServiceCardOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // what the start itself notified is left behind
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent("com.huawei.systemmanager.LOCKCHANGE"));
        app.sendBroadcast(new Intent("com.huawei.systemmanager.LOCKCHANGE"));
        // 100 ms of looper time delivers both broadcasts. The checks below then show they were
        // merged into a single notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent notice = shadowOf(app).getNextStartedService();
        assertEquals("com.huawei.ohos.hinote.ServiceAbility", notice.getComponent().getClassName());
        assertEquals("providerChangedEvent", notice.getAction());
        // No second start, so the repeated broadcast did not send a second notice.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
