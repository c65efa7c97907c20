/*
 * Holds at most one pending runnable on the main looper: schedule drops the previous one before
 * posting, and cancel removes it. The runnable runs on the main thread whatever thread scheduled
 * it.
 */
package com.huawei.agconnect.appmessaging.display;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a fixed delay, unless cancelled first.
 */
public class DelayedTask {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final long delayMillis;

    private Runnable task;

    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void schedule(Runnable runnable) {
        cancel();
        task = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    public void cancel() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
