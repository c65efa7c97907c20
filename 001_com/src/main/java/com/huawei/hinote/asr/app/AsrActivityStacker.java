/*
 * Singleton that mirrors activity creation and destruction into a deque, following the one
 * Application it is registered with. The methods that touch the deque or the registration are
 * synchronized on the instance. init must run before anything is recorded, and only the created
 * and destroyed events change the stack.
 */
package com.huawei.hinote.asr.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the app's live activities, newest on top, from the application's lifecycle callbacks.
 */
public final class AsrActivityStacker implements Application.ActivityLifecycleCallbacks {
    private static final AsrActivityStacker INSTANCE = new AsrActivityStacker();

    /**
     * push adds at the head, so the first element is always the newest live activity.
     */
    private final Deque<Activity> activities = new ArrayDeque<>();

    private Application application;

    private AsrActivityStacker() {
    }

    public static AsrActivityStacker getInstance() {
        return INSTANCE;
    }

    /**
     * Registers once per application; later calls with the same application change nothing.
     */
    public synchronized void init(Application app) {
        if (app == null || app == application) {
            return;
        }
        if (application != null) {
            // Switching to a different application first detaches from the old one, so its events
            // are not recorded alongside the new one's.
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.push(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Activity does not override equals, so this removes that exact instance wherever it sits.
        // An activity destroyed below newer ones still leaves cleanly.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
