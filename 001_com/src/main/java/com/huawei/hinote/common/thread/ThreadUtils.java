/*
 * Sends Runnables to one of three places: the main thread, through one Handler on the main Looper
 * made on first use; the shared pool CommonThreadPoolManager.EXECUTOR; or the calling thread. Most
 * public methods are aliases that forward to runOnUiThread, post, postDelayed, removeCallbacks or
 * execute, so a change to one of these reaches all of its aliases. A null Runnable is dropped
 * everywhere, and only execute logs it. executeDelayed chains two paths: the main Handler holds
 * the task for the delay, then the pool runs it.
 */
package com.huawei.hinote.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hinote.common.utils.Logger;


/**
 * Runs work on the main thread or on the common worker pool.
 */
public final class ThreadUtils {
    private static final String TAG = "ThreadUtils";

    /**
     * volatile so a thread that skips the lock in getMainHandler still sees a fully built Handler;
     * every post and removal goes through this one instance, which is what lets removeCallbacks
     * find a queued task.
     */
    private static volatile Handler mainHandler;

    private ThreadUtils() {
    }

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Its callers show windows and dialogs from it, so it runs on the main thread.
     */
    public static void runOnBackground(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Always queues, even when called on the main thread, so the task runs after the current
     * message instead of inside the caller as runOnUiThread would.
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            getMainHandler().post(runnable);
        }
    }

    public static void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            getMainHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only tasks still queued on the main Handler under this same instance; a task given
     * to executeDelayed is wrapped in a new lambda, so it can't be cancelled here.
     */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            getMainHandler().removeCallbacks(runnable);
        }
    }

    public static void removeMainThreadCallback(Runnable runnable) {
        removeCallbacks(runnable);
    }

    /**
     * Runs on the common worker pool.
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            Logger.logWarnWithTag(TAG, "execute: null runnable");
            return;
        }
        CommonThreadPoolManager.EXECUTOR.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnIoThread(Runnable runnable) {
        execute(runnable);
    }

    /**
     * Waits on the main thread's clock, then runs on the common worker pool.
     */
    public static void executeDelayed(Runnable runnable, long delayMillis) {
        // The null check happens only when the delay ends, inside execute, so a null task is still
        // queued and is logged later.
        postDelayed(() -> execute(runnable), delayMillis);
    }

    public static void runOnBackgroundDelayed(Runnable runnable, long delayMillis) {
        executeDelayed(runnable, delayMillis);
    }

    /**
     * Runs on the calling thread.
     */
    public static void runTask(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Runs on the calling thread; what it throws is logged, not passed on.
     */
    public static void runSafely(Runnable runnable) {
        // Only RuntimeException is caught; an Error still reaches the caller.
        try {
            runTask(runnable);
        } catch (RuntimeException e) {
            Logger.logErrorFormatted(TAG, "runSafely: {0}", e);
        }
    }
}
