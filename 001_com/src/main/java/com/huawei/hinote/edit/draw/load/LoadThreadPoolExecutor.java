/*
 * Runs load work from a PriorityBlockingQueue, on threads from the common factory, each with an
 * uncaught-exception handler that carries the pool's name.
 */
package com.huawei.hinote.edit.draw.load;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.PriorityFutureTask;
import com.huawei.hinote.common.thread.PriorityRunnable;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;

public class LoadThreadPoolExecutor extends CommonThreadPoolManager.MyThreadPoolExecutor {
    public LoadThreadPoolExecutor(String name, int corePoolSize, int maxPoolSize) {
        super(name, corePoolSize, maxPoolSize, new PriorityBlockingQueue<>(),
                new CommonThreadPoolManager.MyThreadFactory(new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(name)));
    }

    @Override
    public void execute(@NonNull Runnable command) {
        super.execute(command);
    }

    @Override
    public Future<?> submit(@NonNull Runnable task) {
        // A Runnable that is already a Future, such as a PriorityFutureTask, is executed as is and
        // returned, so cancelling the result cancels the queued task itself. Any other Runnable is
        // wrapped in an unnamed PriorityFutureTask first.
        if (task instanceof Future<?>) {
            super.execute(task);
            return (Future<?>) task;
        }
        PriorityFutureTask future = new PriorityFutureTask("", new PriorityRunnable() {
            @Override
            public void run() {
                task.run();
            }
        });
        super.execute(future);
        return future;
    }
}
