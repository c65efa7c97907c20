/*
 * Builds two fixed-size worker pools once, at class load: a shared pool sized from the CPU count
 * and a one-thread import pool. The many public aliases are the same object as EXECUTOR, so
 * shutting down or saturating any one of them affects all. Each pool makes named daemon threads
 * through MyThreadFactory. That factory installs a MyThreadUncaughtExceptionHandler to log what
 * escapes a worker.
 */
package com.huawei.hinote.common.thread;

import com.huawei.hinote.common.utils.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared worker pools. The callers name the common pool under several names; they all
 * point at {@link #EXECUTOR}. Imports run one at a time on their own pool.
 */
public final class CommonThreadPoolManager {
    private static final String TAG = "CommonThreadPoolManager";

    private static final long KEEP_ALIVE_MILLIS = 30_000L;

    /**
     * At least four threads: 2 cores give 4, 8 cores give 8. It must stay declared above EXECUTOR;
     * static fields initialize in order, so declared below it would still read 0 and the pool
     * constructor would throw.
     */
    private static final int POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors());

    public static final MyThreadPoolExecutor EXECUTOR = newPool("common", POOL_SIZE);

    /**
     * One thread, so imports run one at a time in submission order.
     */
    public static final MyThreadPoolExecutor IMPORT_EXECUTOR = newPool("import", 1);

    public static final MyThreadPoolExecutor INSTANCE = EXECUTOR;
    public static final MyThreadPoolExecutor BACKGROUND_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor COMMON_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor DEFAULT_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor IO_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor EXECUTOR_SERVICE = EXECUTOR;
    public static final MyThreadPoolExecutor DEFAULT_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor THREAD_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor RESOURCE_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor RECOGNIZE_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor PINYIN_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor INTEGRITY_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor CLOUD_SYNC_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor BEAUTIFY_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor AUDIO_EXECUTOR = EXECUTOR;
    public static final MyThreadPoolExecutor MEDIUM_PRIORITY_POOL = EXECUTOR;
    public static final MyThreadPoolExecutor executor = EXECUTOR;
    public static final MyThreadPoolExecutor executorService = EXECUTOR;
    public static final MyThreadPoolExecutor backgroundExecutor = EXECUTOR;
    public static final MyThreadPoolExecutor commonExecutor = EXECUTOR;
    public static final MyThreadPoolExecutor dbExecutor = EXECUTOR;
    public static final MyThreadPoolExecutor fileExecutor = EXECUTOR;
    public static final MyThreadPoolExecutor audioExportExecutor = EXECUTOR;
    public static final MyThreadPoolExecutor audioConvertExecutor = EXECUTOR;

    private CommonThreadPoolManager() {
    }

    private static MyThreadPoolExecutor newPool(String name, int size) {
        // Core and maximum are equal and the queue is unbounded, so the pool never grows past size
        // threads and extra work waits in the queue instead of being rejected.
        MyThreadPoolExecutor pool = new MyThreadPoolExecutor(name, size, size, KEEP_ALIVE_MILLIS);
        // Idle pools hold no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * A thread pool whose threads carry the pool's name and log what they throw.
     */
    public static class MyThreadPoolExecutor extends ThreadPoolExecutor {
        public MyThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize, long keepAliveMillis) {
            super(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                    new MyThreadFactory(name, new MyThreadUncaughtExceptionHandler(name)));
        }

        /**
         * Takes the caller's queue and factory; keep-alive is fixed at 30 seconds, and core
         * threads do not time out unless the caller enables it.
         */
        public MyThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> queue,
                ThreadFactory threadFactory) {
            super(corePoolSize, maxPoolSize, KEEP_ALIVE_MILLIS, TimeUnit.MILLISECONDS, queue, threadFactory);
        }
    }

    /**
     * Makes named daemon threads that hand what they throw to the given handler.
     */
    public static class MyThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        private final String name;

        private final Thread.UncaughtExceptionHandler handler;

        public MyThreadFactory(MyThreadUncaughtExceptionHandler handler) {
            // The public form takes the name from the handler, so the threads and the log lines
            // carry the same name.
            this(handler.getName(), handler);
        }

        MyThreadFactory(String name, Thread.UncaughtExceptionHandler handler) {
            this.name = name;
            this.handler = handler;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named after the pool with a running count, for example common-1 and
            // common-2; daemon threads do not hold the process open.
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setUncaughtExceptionHandler(handler);
            return thread;
        }
    }

    /**
     * Logs an exception that ends a worker thread, with the name of the work it belongs to.
     */
    public static class MyThreadUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final String name;

        public MyThreadUncaughtExceptionHandler(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // Only exceptions thrown by tasks passed to execute() arrive here; submit() wraps the
            // task in a Future that keeps its exception instead. Logged under the outer class's
            // TAG.
            Logger.logErrorFormatted(TAG, "{0} thread {1} died: {2}", name, thread.getName(), throwable);
        }
    }
}
