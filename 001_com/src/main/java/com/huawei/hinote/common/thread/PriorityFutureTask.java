/*
 * Wraps a PriorityRunnable so that a priority queue orders it by the priority read at
 * construction.
 */
package com.huawei.hinote.common.thread;

import java.util.concurrent.FutureTask;

/**
 * A cancellable task ordered by its runnable's priority (higher first), so that a pool with a
 * priority queue takes it in that order.
 */
public class PriorityFutureTask extends FutureTask<Object> implements Comparable<PriorityFutureTask> {
    private final String name;

    private final int priority;

    public PriorityFutureTask(String name, PriorityRunnable runnable) {
        super(runnable, null);
        this.name = name;
        this.priority = runnable.getPriority();
    }

    @Override
    public int compareTo(PriorityFutureTask other) {
        // Reversed comparison: with priorities 8 and 5, the 8 task compares as smaller and leaves
        // the queue first; equal priorities compare 0 and keep no FIFO order.
        return Integer.compare(other.priority, priority);
    }

    @Override
    public String toString() {
        return name + "[" + priority + "]";
    }
}
