/*
 * Each TaskManager owns a one-thread executor with an unbounded queue, so offered tasks run
 * strictly in order, and pending counts the queued tasks plus the running one. clearTasks and
 * cancelAll empty the queue. shutdown lets queued work finish while refusing new offers, and
 * release stops the worker at once.
 */
package com.huawei.hinote.common.thread;

import com.huawei.hinote.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the offered tasks one after another, in the order offered, on a worker thread of its own.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    private final ThreadPoolExecutor worker;

    /**
     * Raised before submit and lowered in the task's finally; clearTasks subtracts the drained
     * tasks, which never reach that finally. With one task running and three queued, pending is 4,
     * and after clearTasks it is 1.
     */
    private final AtomicInteger pending = new AtomicInteger();

    /**
     * Volatile, so cancelAll on another thread sees which worker is running a task.
     */
    private volatile Thread runningThread;

    public TaskManager() {
        worker = new ThreadPoolExecutor(1, 1, 30_000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                new CommonThreadPoolManager.MyThreadFactory(new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(TAG)));
        worker.allowCoreThreadTimeOut(true);
    }

    public Future<?> offer(Task task) {
        if (task == null || worker.isShutdown()) {
            Logger.logWarnWithTag(TAG, "offer: no task or stopped");
            return null;
        }
        pending.incrementAndGet();
        return worker.submit(() -> {
            runningThread = Thread.currentThread();
            try {
                task.doTask();
            } catch (RuntimeException e) {
                Logger.logErrorFormatted(TAG, "task {0} failed: {1}", task.getClass().getSimpleName(), e);
            } finally {
                runningThread = null;
                pending.decrementAndGet();
            }
        });
    }

    /**
     * Whether a task is queued or running.
     */
    public boolean isRunning() {
        return pending.get() > 0;
    }

    public boolean isBusy() {
        return isRunning();
    }

    /**
     * Drops the queued tasks; the running one finishes.
     */
    public void clearTasks() {
        List<Runnable> dropped = new ArrayList<>();
        worker.getQueue().drainTo(dropped);
        pending.addAndGet(-dropped.size());
        for (Runnable r : dropped) {
            if (r instanceof Future) {
                ((Future<?>) r).cancel(false);
            }
        }
    }

    /**
     * Drops the queued tasks and interrupts the running one.
     */
    public void cancelAll() {
        clearTasks();
        Thread running = runningThread;
        if (running != null) {
            // The interrupt only ends a task that checks it or blocks in an interruptible call.
            running.interrupt();
        }
    }

    /**
     * Stops the work queued so far; later offers still run.
     */
    public void stop() {
        cancelAll();
    }

    /**
     * After this, offer returns null, while the tasks already queued still run.
     */
    public void shutdown() {
        worker.shutdown();
    }

    public void release() {
        worker.shutdownNow();
    }
}
