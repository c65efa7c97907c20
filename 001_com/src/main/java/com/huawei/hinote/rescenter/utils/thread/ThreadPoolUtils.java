/*
 * Runs tasks on one shared resource center pool created once when the class loads, returning 0
 * when the task was handed over and -1 for a null task or a rejection.
 */
package com.huawei.hinote.rescenter.utils.thread;

import com.huawei.hinote.rescenter.utils.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 *  单独维护一个线程池
 *
 */
public class ThreadPoolUtils {
    private static final ThreadPoolExecutor THREAD_POOL =
        ThreadPoolFactory.createResourceCenterPool();

    private ThreadPoolUtils() {
    }

    /**
     * 执行任务
     *
     * @param runnable 任务
     * @return 返回状态
     */
    public static int execute(Runnable runnable) {
        // A null task is logged and never reaches the pool.
        if (runnable == null) {
            Logger.debug("ThreadPoolUtils", "runnable is null");
            return -1;
        }

        try {
            ThreadPoolExecutor threadPool = THREAD_POOL;
            // When the threads and queue are all full, the caller-runs policy runs the task on
            // this thread before execute returns.
            threadPool.execute(runnable);
            Logger.debug("ThreadPoolUtils",
                "ThreadPool.getActiveCount = {0}, getPoolSize = {1}, getTaskCount = {2}", threadPool.getActiveCount(),
                threadPool.getPoolSize(), threadPool.getTaskCount());
        } catch (RejectedExecutionException e) {
            Logger.error("ThreadPoolUtils", "ThreadPool is rejected.");
            return -1;
        }
        return 0;
    }
}
