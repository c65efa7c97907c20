/*
 * Subclasses supply run() and fix a priority at construction, 5 unless given; PriorityFutureTask
 * reads it once to order queued work.
 */
package com.huawei.hinote.common.thread;

/**
 * Work with a priority; a higher priority runs first on a pool with a priority queue.
 */
public abstract class PriorityRunnable implements Runnable {
    private static final int DEFAULT_PRIORITY = 5;

    private final int priority;

    public PriorityRunnable() {
        this(DEFAULT_PRIORITY);
    }

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
