/*
 * Loads a list of layers one by one in the background and reports start, progress and finish to a
 * callback. startLoad queues an outer task on the load pool; that task submits the loop over
 * layers to the same pool and waits up to 10 seconds on a latch. The volatile task field is
 * shared: the loop checks it before each layer and stops once it is null or cancelled. Layers and
 * callback are read when the task runs, so a null or empty list ends it with only a warning.
 */
package com.huawei.hinote.edit.draw.load;

import com.huawei.hinote.common.thread.PriorityFutureTask;
import com.huawei.hinote.common.thread.PriorityRunnable;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.draw.layer.DrawLayer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 批量加载
 */
public class BatchLoader {
    private final String tag = "BatchLoader_" + hashCode();
    private List<DrawLayer> layers;
    private volatile FutureTask<?> task;
    private BatchLoadCallback callback;

    public boolean isRunning() {
        // Running means a task exists that is neither done nor cancelled.
        return !(task == null || task.isDone() || task.isCancelled());
    }

    public void setLayers(List<DrawLayer> layers) {
        this.layers = layers;
    }

    public void setCallback(BatchLoadCallback callback) {
        this.callback = callback;
    }

    public synchronized void startLoad() {
        Logger.logInfoFormatted(tag, "startLoad");
        // A second start is ignored while the current task is neither finished nor cancelled.
        if (isRunning()) {
            Logger.logWarnWithTag(tag, "previous task is running, please stop first");
            return;
        }
        task = new PriorityFutureTask("batchLoad", new MyLoadRunnable());
        LoadThreadPool.getExecutor().execute(task);
    }

    public void stop() {
        Logger.logDebugFormatted(tag, "stop");
        try {
            if (task == null || task.isDone() || task.isCancelled()) {
                return;
            }
            // After cancel(true), the loop sees isCancelled at its next layer and breaks.
            task.cancel(true);
        } catch (NullPointerException e) {
            Logger.logError(tag, "stop:exception");
        }
    }


    class MyLoadRunnable extends PriorityRunnable {
        @Override
        public void run() {
            if (layers == null || layers.isEmpty()) {
                Logger.logWarnWithTag(tag, "mLayers invalid");
                task = null;
                return;
            }
            // Covers a stop() that lands after the task was queued but before it started.
            if (task == null || task.isCancelled()) {
                Logger.logWarnWithTag(tag, "LoadRunnable canceled!");
                task = null;
                return;
            }
            if (callback != null) {
                callback.onStart(layers.size());
            }
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            long start = System.currentTimeMillis();
            Logger.logDebugFormatted(tag, "LoadRunnable start at {0}", start);

            LoadThreadPool.getExecutor().submit(() -> {
                for (int i = 0; i < layers.size(); i++) {
                    if (task == null || task.isCancelled()) {
                        Logger.logWarnFormatted(tag, "LoadRunnable canceled at {0}, total={1}", i, layers.size());
                        break;
                    }
                    DrawLayer layer = layers.get(i);
                    if (layer != null) {
                        if (!layer.isLoaded()) {
                            layer.loadInBatch();
                        }
                    }
                    if (callback != null) {
                        // Progress counts layers handled, one-based, including null or already
                        // loaded ones; three layers report 1, 2 and 3.
                        callback.onProgress(i + 1);
                    }
                }
                countDownLatch.countDown();
            });

            try {
                // If the wait times out, onFinished still fires and task is set to null below, so
                // the loop breaks at its next check.
                boolean await = countDownLatch.await(10, TimeUnit.SECONDS);
                Logger.logDebugFormatted(tag, "LoadRunnable await got {0}", await);
            } catch (InterruptedException e) {
                Logger.logWarnWithTag(tag, "LoadRunnable got exception");
            }
            long end = System.currentTimeMillis();
            Logger.logInfoFormatted(tag, "LoadRunnable finished, layerSize={0},consume={1}ms", layers.size(), (end - start));
            if (callback != null) {
                callback.onFinished();
            }
            // Clearing task makes isRunning false, so a later startLoad can run again.
            task = null;
        }
    }

    public interface BatchLoadCallback {
        void onStart(int size);
        void onProgress(int index);
        void onFinished();
    }
}
