/*
 * Runs queued works one after another on a single background thread. add puts works into a shared
 * FIFO queue. execute submits one job that takes each work in order, hands it the task data and
 * listener, and calls it. The job stops and clears the queue on the first non-SUCCESS result or
 * when the cancel flag is set. isBusy shows whether that job is draining the queue, and stop shuts
 * the executor down and waits for it.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.hiai.asr.batchrecognize.batch.IBatchRecognizeListenerLocal;
import com.huawei.hiai.asr.batchrecognize.log.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkManager {

    private static final String TAG = "WorkManager";

    private static final int CORE_POOL_SIZE = 1;

    private static final int DEFAULT_QUEUE_SIZE = 200;

    private ThreadPoolExecutor executor;

    private volatile boolean isBusy;

    private volatile boolean isCancel;

    private TaskData taskData;

    private IBatchRecognizeListenerLocal listener;

    private WorkContinuation continuation;

    public WorkManager() {
        // At most 200 submitted jobs can wait behind the running one; any more are rejected.
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(DEFAULT_QUEUE_SIZE);
        // With one thread, jobs from repeated execute calls never run at the same time.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 0L,
                TimeUnit.MILLISECONDS, blockingQueue);
        continuation = new WorkContinuation();
        isBusy = false;
        isCancel = false;
    }

    /**
     * Returns this so calls can be chained. Works added while the job runs are picked up by its
     * loop.
     */
    public WorkManager add(BaseBatchWork work) {
        continuation.add(work);

        return this;
    }

    public void execute() {
        try {
            executor.execute(() -> {
                Log.i(TAG, "executor has start!");

                while (!continuation.isEmpty()) {
                    isBusy = true;
                    BaseBatchWork work = continuation.next();
                    // Task data and listener are read as each work starts, so values set after
                    // execute still reach later works.
                    work.setData(taskData);
                    work.setListener(listener);
                    if (work.call() != TaskData.TaskStatus.SUCCESS) {
                        // task is failed, destroy all other works.
                        continuation.clear();
                        break;
                    }

                    // Checked only after a work returns, so a running work finishes before the
                    // cancel takes effect.
                    if (isCancel) {
                        // task is canceled, destroy all other works.
                        continuation.clear();
                        break;
                    }
                }
                // Whatever was left at a break was dropped there, so a later execute() does not resume
                // it.
                isBusy = false;
            });
        } catch (RejectedExecutionException e) {
            // Raised when the wait queue is full or the executor has been shut down; the works
            // stay in the queue.
            Log.e(TAG, "execute RejectedExecutionException");
        }
    }

    public boolean isBusy() {
        return isBusy;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void setListener(IBatchRecognizeListenerLocal listener) {
        this.listener = listener;
    }

    public void setTaskData(TaskData taskData) {
        this.taskData = taskData;
    }

    public void stop() {
        executor.shutdown();
        try {
            while(true) {
                // Waits in two-second slices until the running job ends; jobs already queued still
                // run after shutdown.
                if (executor.awaitTermination(2, TimeUnit.SECONDS)) {
                    break;
                }
            }
            Log.i(TAG, "executor has been stoped!");
        } catch (InterruptedException e) {
            Log.e(TAG, "Shutdown executor occurs InterruptedException");
        }

        // The queue is dropped once the executor has ended.
        continuation = null;
    }

    /**
     * Synchronized because works are added from the caller's thread and taken from the executor
     * thread.
     */
    public static class WorkContinuation {

        // use queue can make work in orderly
        private Queue<BaseBatchWork> workQueue;

        public WorkContinuation() {
            workQueue = new LinkedList<>();
        }

        public synchronized void add(BaseBatchWork work) {
            workQueue.add(work);
        }

        public synchronized void clear() {
            workQueue.clear();
        }

        public synchronized boolean isEmpty() {
            return workQueue.isEmpty();
        }

        public synchronized BaseBatchWork next() {
            return workQueue.poll();
        }
    }

}
