/*
 * Works out whether the app is in the foreground from activity pause and resume callbacks, and
 * passes pause, resume and destroy events on to one optional ActivityListener. A pause posts a
 * delayed check on the main-thread Handler, and any resume cancels it. Switching between
 * activities within a second therefore never counts as leaving the app.
 * ForegroundListener.onForeground fires only when a resume arrives while the app is not counted as
 * foreground, which includes the first resume after startup because inForeground starts false. It
 * is a single shared instance, and its state is read and written only from lifecycle callbacks and
 * main-looper runnables.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
    private ForegroundListener foregroundListener;
    private ActivityListener activityListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recently posted background check so that a later pause or resume can cancel
     * it, which keeps at most one check queued.
     */
    private Runnable pendingResumeCheck;
    private boolean inForeground = false;
    /**
     * Starts true so that a check running before any resume would still clear inForeground.
     */
    private boolean paused = true;

    private ActivityLifecycleTracker() {}

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public interface ForegroundListener {
        void onForeground();
    }

    public interface ActivityListener {
        void onPaused(Activity activity);

        void onDestroyed(Activity activity);

        void onResumed(Activity activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activityListener != null) {
            activityListener.onDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activityListener != null) {
            activityListener.onPaused(activity);
        }
        paused = true;

        // Cancels the check from an earlier pause so that repeated pauses don't queue several
        // checks.
        if (pendingResumeCheck != null) {
            handler.removeCallbacks(pendingResumeCheck);
        }
        // If no activity resumes within a second, the app counts as backgrounded
        handler.postDelayed(pendingResumeCheck = new Runnable() {
            @Override
            public void run() {
                // Clears inForeground only if no resume has happened since the pause. For example,
                // a pause at t=0 with no resume sets inForeground to false at t=1000, so the next
                // resume fires onForeground.
                inForeground = inForeground && paused ? false : inForeground;
            }
        }, 1000);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activityListener != null) {
            activityListener.onResumed(activity);
        }
        paused = false;

        // Computed before inForeground is set to true, because otherwise a return from the
        // background would never be detected.
        boolean foregrounded = !inForeground;
        inForeground = true;
        // Cancels the pending check so that a pause followed quickly by a resume leaves the app
        // counted as foreground.
        if (pendingResumeCheck != null) {
            handler.removeCallbacks(pendingResumeCheck);
        }

        if (foregrounded && foregroundListener != null) {
            foregroundListener.onForeground();
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    public void setForegroundListener(ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

    public void setActivityListener(ActivityListener activityListener) {
        this.activityListener = activityListener;
    }
}
