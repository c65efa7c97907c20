/*
 * Lazily created singleton of three single-thread executors, so the tasks on each run one at a
 * time in submission order.
 */
package com.huawei.associate.recognize;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engines' background threads: one for disk work (model loading, records), one for the
 * network, and the shared executor of the association work. shutDownNow stops them all; the next
 * getInstance starts new ones.
 */
public class ThreadExecutors {
    private static ThreadExecutors instance;

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();

    private final ExecutorService networkIO = Executors.newSingleThreadExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThreadExecutors getInstance() {
        if (instance == null) {
            instance = new ThreadExecutors();
        }
        return instance;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void shutDownNow() {
        // Uses the same class lock as getInstance and clears only the current instance, so
        // shutting down an old instance keeps a newer one.
        synchronized (ThreadExecutors.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // shutdownNow interrupts running tasks and drops queued ones; anyone still holding these
        // executors has later submissions rejected.
        diskIO.shutdownNow();
        networkIO.shutdownNow();
        executor.shutdownNow();
    }
}
