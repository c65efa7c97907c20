/*
 * Builds ThreadPoolExecutor instances whose tasks wait in a bounded deque, whose threads carry a
 * pool name and sequence number, and whose uncaught exceptions are only logged. Once the queue is
 * full and the maximum thread count is reached, CallerRunsPolicy makes the submitting thread run
 * the task itself. RequestThreadPool and ThreadPoolUtils each keep one pool made here in a static
 * field.
 */
package com.huawei.hinote.rescenter.utils.thread;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.utils.Logger;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory {
    private ThreadPoolFactory() {
    }

    /**
     * Core and maximum sizes are both 30, so the pool never grows past 30 threads and up to 200
     * further tasks queue.
     */
    static ThreadPoolExecutor createResourceCenterPool() {
        return createPool("resourceCenter", ThreadPoolConstants.RESOURCE_CENTER_THREAD_POOL_SIZE,
            ThreadPoolConstants.RESOURCE_CENTER_THREAD_POOL_SIZE, ThreadPoolConstants.THREAD_ALIVE_TIME,
            ThreadPoolConstants.THREAD_QUEUE_LENGTH);
    }

    public static ThreadPoolExecutor createPool(String name, int minThreadSize, int maxThreadSize, long aliveTimeout,
        int queueSize) {
        final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>(queueSize);
        final ThreadFactoryImpl threadFactoryImpl = new ThreadFactoryImpl(name);
        final ThreadPoolExecutor.CallerRunsPolicy callerRunsPolicy = new ThreadPoolExecutor.CallerRunsPolicy();
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(minThreadSize, maxThreadSize,
            aliveTimeout, TimeUnit.SECONDS, queue, threadFactoryImpl, callerRunsPolicy);
        return threadPoolExecutor;
    }

    private static class ThreadFactoryImpl implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String rcThreadName;

        @Override
        public Thread newThread(Runnable runnable) {
            // Each factory has its own counter starting at 1, so the first thread of the resource
            // center pool is named ThreadPool[resourceCenter]-Thread[1].
            final String tempName = "ThreadPool[" + rcThreadName + "]-" + "Thread[" + threadNumber.getAndIncrement()
                + "]";
            final Thread thread = new Thread(runnable, tempName);
            thread.setUncaughtExceptionHandler(new RcUncaughtExceptionHandler(tempName));
            return thread;
        }

        private ThreadFactoryImpl(String rcThreadName) {
            this.rcThreadName = rcThreadName;
        }

        private static class RcUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
            private final String threadName;

            RcUncaughtExceptionHandler(String threadName) {
                this.threadName = threadName;
            }

            /**
             * Logs the message at debug level and the thread name at error level, then returns
             * without rethrowing.
             */
            @Override
            public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
                Logger.debug("ThreadPoolFactory", "UncaughtException happens at {0}", throwable.getMessage());
                Logger.error("ThreadPoolFactory", "UncaughtException happens at {0}", threadName);
            }
        }
    }
}
