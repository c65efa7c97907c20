/*
 * One static Handler bound to the main looper. post queues work on the main thread from any
 * thread.
 */
package com.huawei.hinote.rescenter.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class UiHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // True only on the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        // Even on the main thread the runnable is queued and runs later, not inline.
        HANDLER.post(runnable);
    }
}
