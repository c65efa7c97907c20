/*
 * Debounces repeated user actions in two independent ways. shouldHandleIntent compares an intent's
 * component class name, or else its action, with the previous one held in static fields and
 * rejects a repeat within one second. isQuickClickKey keeps a last-accepted uptime per key in a
 * static map and reports a quick click when the same key returns within the wait time. The View
 * methods use the view's hash code as that key.
 */
package com.huawei.hinote.common.utils;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;

import java.util.Map;

public class QuickClickUtils {
    private static final Map<Integer, Long> clickTimes = CollectionUtils.newHashMap();
    private static long lastClickTime;
    private static String lastActionName;

    private QuickClickUtils() {
    }

    public static boolean shouldHandleIntent(Intent intent) {
        if (intent == null) {
            Logger.logErrorObject("intent is null");
            return false;
        } else {
            String action;
            if (intent.getComponent() != null) {
                action = intent.getComponent().getClassName();
            } else {
                // An intent with neither a component nor an action is always handled and leaves
                // the stored state unchanged.
                if (intent.getAction() == null) {
                    return true;
                }

                action = intent.getAction();
            }

            long now = System.currentTimeMillis();
            // Example: the same action at 1000 and then 1500 ms tests 1000 < 500, which is false,
            // so the second is rejected; a different action always passes. Both fields are updated
            // either way, so a rejected repeat restarts the one-second window.
            boolean result = !TextUtils.equals(action, lastActionName) || lastClickTime < now - 1000L;
            lastActionName = action;
            lastClickTime = now;
            return result;
        }
    }

    private static long getLastClickTime(int key) {
        for (Map.Entry<Integer, Long> entry : clickTimes.entrySet()) {
            if (key == NumberUtils.toInt(entry.getKey())) {
                return entry.getValue().longValue();
            }
        }

        // -1 marks a key with no recorded click.
        return -1L;
    }

    private static void recordClickTime(int key, long time) {
        clickTimes.put(key, time);
    }

    public static boolean isQuickClickKey(int key, long waitTime) {
        long now = SystemClock.uptimeMillis();
        long lastClickTime = getLastClickTime(key);
        // A quick click does not update the stored time, so the window counts from the last
        // accepted click; with 800 ms, clicks at 0, 500 and 900 give false, true, false.
        if (lastClickTime != -1L && now - lastClickTime <= waitTime) {
            return true;
        } else {
            recordClickTime(key, now);
            return false;
        }
    }

    public static boolean isQuickClickViewWithin(View view, long waitTime) {
        if (view == null) {
            return false;
        } else {
            // Views with equal hash codes share one entry and therefore one timer.
            int key = view.hashCode();
            return isQuickClickKey(key, waitTime);
        }
    }

    public static boolean isQuickClickView(View view) {
        if (view == null) {
            return false;
        } else {
            return isQuickClickViewWithin(view, 800L);
        }
    }
}
