package com.huawei.hinote.data.sp.toolbar;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * Quick gesture settings.
 */
public class QuickGestureSp {
    private static final SpUtils sp = SpUtils.newInstance();
    /**
     * Read once when built, so a change made by another instance is not seen.
     */
    private boolean enabled; // Cache to avoid query.
    private Runnable onGotCallback;

    {
        enabled = query().getBooleanOrDefault("isQuickGestureOpen", false);
    }

    private SpEditor editor() {
        return sp.openEditor("quick_gesture_sp");
    }

    private SpQuery query() {
        return sp.openQuery("quick_gesture_sp");
    }

    /**
     * Get the time of the statistical reporting event.
     *
     * @return Reporting event time.
     */
    public long getReportEventTime() {
        // Uses the plain getter with no default, so the value when the key is absent depends on
        // SpQuery.
        return query().getLong("reportEventTime");
    }

    /**
     * Determine if the quick gesture has been marked as got.
     *
     * @return true: got; false: not got.
     */
    public boolean isQuickGestureGot() {
        return query().getBoolean("isQuickGestureGot");
    }

    /**
     * Get quick gesture.
     *
     * @return true: Open false: Close.
     */
    public boolean isQuickGestureOpen() {
        return enabled;
    }

    /**
     * set quick gesture.
     *
     * @param newValue true: open false: close.
     */
    public void setQuickGestureOpen(boolean newValue) {
        if (enabled != newValue) {
            enabled = newValue;
            editor().putBoolean("isQuickGestureOpen", enabled);
        }
    }

    /**
     * Mark as got.
     */
    public void markQuickGestureGot() {
        // Only the first mark stores the flag and runs the callback; later calls do nothing.
        if (!query().getBooleanOrDefault("isQuickGestureGot", false)) {
            editor().putBoolean("isQuickGestureGot", true);
            // Never set inside this class, so as shown the callback does not run.
            if (onGotCallback != null) {
                onGotCallback.run();
            }
        }
    }

    /**
     * Set reporting time.
     *
     * @param l the time of the current reporting event.
     */
    public void setReportEventTime(long l) {
        editor().putLong("reportEventTime", l);
    }
}
