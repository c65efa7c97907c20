/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil (feedback SDK the tree lacks):
 * tells a second tap on the same view within a short time from a new one.
 */
package com.huawei.phoneservice.faq.base.util;

import android.os.SystemClock;
import android.view.View;

public final class NoDoubleClickUtil {
    private static final long INTERVAL_MS = 500;

    private static int lastViewId = View.NO_ID;

    private static long lastClickTime;

    private NoDoubleClickUtil() {
    }

    public static synchronized boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean isDouble = id == lastViewId && now - lastClickTime < INTERVAL_MS;
        lastViewId = id;
        lastClickTime = now;
        return isDouble;
    }
}
