/*
 * Lets a test tap a view past the app's click guard by reading the guard's last click time and
 * moving the test clock beyond it.
 */
package com.huawei.hinote.common.aop.helper;

import android.os.SystemClock;
import android.view.View;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Test support: taps past the app's repeated-click guard (AppClickManager), which drops a tap within
 * its interval of the last one; its singleton keeps that time from earlier tests while each test's
 * clock starts again, so the clock moves past it first.
 */
public final class ClickGuard {
    private ClickGuard() {
    }

    public static void tap(View view) {
        // Example: with lastClickTime 5000 and the clock at 2000, the clock moves 3000 + 1000 ms
        // to 6000, one second past the last tap. A last time already behind the clock only moves
        // it 1000 ms.
        long last = ReflectionHelpers.getField(AppClickManager.getInstance(), "lastClickTime");
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(last - SystemClock.elapsedRealtime(), 0) + 1000));
        view.performClick();
    }
}
