/*
 * Tracks which activity is in the foreground. The tracker's onResumed, onPaused and onDestroyed
 * calls forward to the onActivity hooks, which set or clear the weak reference that
 * getCurrentActivity reads.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;

import com.huawei.agconnect.appmessaging.internal.ActivityLifecycleTracker;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in the foreground, the one a message is shown over.
 */
public abstract class ActivityLifecycleListener implements ActivityLifecycleTracker.ActivityListener {
    /**
     * Weak so that a recorded activity can still be collected; it is empty until the first resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    protected Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onPaused(Activity activity) {
        onActivityPaused(activity);
    }

    @Override
    public void onDestroyed(Activity activity) {
        onActivityDestroyed(activity);
    }

    @Override
    public void onResumed(Activity activity) {
        onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity) {
        // Only the recorded activity clears it, so a late pause from an earlier activity keeps the
        // newer one. Overrides must call super to keep this tracking.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
