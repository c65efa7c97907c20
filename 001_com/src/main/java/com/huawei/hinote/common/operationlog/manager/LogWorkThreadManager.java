/*
 * Lazily provides a background Handler for running logging tasks. It creates the HandlerThread on
 * first use and again whenever the previous thread is no longer alive. post drops null tasks and
 * otherwise queues the task on that thread, so posted tasks run one at a time in post order.
 */
package com.huawei.hinote.common.operationlog.manager;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;

/**
 * HandlerThread 管理器
 */
public class LogWorkThreadManager {
    private static final LogWorkThreadManager instance = new LogWorkThreadManager();

    /**
     * These fields are only accessed while holding the instance lock in ensureWorkHandler.
     */
    private Handler workHandler;
    private HandlerThread workThread;

    private LogWorkThreadManager() {
    }

    public static LogWorkThreadManager getInstance() {
        return instance;
    }

    @NonNull
    private synchronized Handler ensureWorkHandler() {
        // A thread that has quit or died is replaced, and the Handler is rebuilt on the new
        // thread's looper.
        if (workThread == null || !workThread.isAlive()) {
            workThread = CommonHandlerThreadManager.getInstance().createHandlerThread("work-thread");
            workThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("ThreadUtils-Worker"));
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
            Logger.logWarnWithTag("LogWorkThreadManager", "restartWorkThread");
        }
        return workHandler;
    }

    /**
     * Post runnable for logging
     *
     * @param runnable task to run on the work thread
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The handler is fetched under the instance lock, but the post itself happens after the
        // lock is released.
        ensureWorkHandler().post(runnable);
    }
}
