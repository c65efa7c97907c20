package com.huawei.hinote.rescenter.utils.thread;

import com.huawei.hinote.rescenter.utils.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 *  负责处理网络请求
 *
 */

public class RequestThreadPool {
    /**
     * 核心线程数
     */
    private static final int HTTP_THREAD_POOL_CORE_THREAD_NUM = 5;

    /**
     * 最大线程数
     */
    private static final int HTTP_THREAD_POOL_SIZE = Integer.MAX_VALUE;

    /**
     * 当线程池中的数量大于corePoolSize时，多余线程的最大存活时间
     */
    private static final long THREAD_IDLE_ALIVE_TIME = 60;

    // 线程池的工作队列长度
    private static final int HTTP_WORK_QUEUE_LENGTH = 200;
    /**
     * The core threads run up to that many requests at once; further requests wait in the bounded
     * 200-slot queue, and extra threads are only created once 200 are pending.
     */
    private static final ThreadPoolExecutor HTTP_THREAD_POOL = ThreadPoolFactory
        .createPool("rc_http", HTTP_THREAD_POOL_CORE_THREAD_NUM, HTTP_THREAD_POOL_SIZE, THREAD_IDLE_ALIVE_TIME,
            HTTP_WORK_QUEUE_LENGTH);

    private RequestThreadPool() {
    }

    /**
     * 执行任务
     *
     * @param runnable 任务
     * @return 返回状态
     */
    public static int execute(Runnable runnable) {
        if (runnable == null) {
            Logger.debug("RequestThreadPool", "runnable is null");
            return -1;
        }

        // The pool is built with CallerRunsPolicy, so a full pool normally runs the task on the
        // calling thread instead of throwing; rejection only surfaces once the pool is shut down.
        try {
            ThreadPoolExecutor threadPool = RequestThreadPool.HTTP_THREAD_POOL;
            threadPool.execute(runnable);
            Logger.debug("RequestThreadPool", "ThreadPool.getActiveCount = {0}, getPoolSize = {1}, getTaskCount = {2}",
                threadPool.getActiveCount(),
                threadPool.getPoolSize(),
                threadPool.getTaskCount());
        } catch (RejectedExecutionException e) {
            Logger.error("RequestThreadPool", "ThreadPool is rejected.");
            return -1;
        }
        // Returns 0 when the task was accepted and -1 for a null task or a rejection.
        return 0;
    }
}
