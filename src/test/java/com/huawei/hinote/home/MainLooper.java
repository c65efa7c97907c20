/*
 * Holds a test until a condition is true, advancing the main looper between checks so that posted
 * and delayed work can run. At worst it sleeps about 10 s of wall time and runs 100 s of looper
 * time before failing.
 */
package com.huawei.hinote.home;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test support: waits for the app's work on its own threads and on the main looper: polls the condition
 * every 10 ms of the wall clock, running the main looper's tasks of the next 100 ms in between, and fails
 * when it does not hold within 1,000 polls.
 */
public final class MainLooper {
    private MainLooper() {
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that is already true returns with no sleep.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("still waiting", i < 1000);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
