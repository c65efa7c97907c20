/*
 * Stand-in for com.huawei.hmf.tasks.TaskExecutors (the vendor's task library, which the tree lacks):
 * where task listeners run. immediate runs them on the thread that ends the task; uiThread posts
 * them to the main looper.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    public static Executor immediate() {
        return IMMEDIATE;
    }

    public static Executor uiThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
