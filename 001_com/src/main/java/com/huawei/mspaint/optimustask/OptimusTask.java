/*
 * Holds what the task queue needs for each task: a name, a status, a priority, an insertion
 * sequence and the signal queue of the worker that runs it. compareTo orders tasks inside the
 * manager's priority queue. doNextTask finishes the task, then releases the waiting worker by
 * putting one element into that signal queue.
 */
package com.huawei.mspaint.optimustask;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * A task of the beautify queue: named by its class and creation time, ordered by priority and
 * then by the order it was added; doNextTask ends it and lets the next task run.
 */
public abstract class OptimusTask implements IOptimusTask {
    /**
     * The class name plus the creation time in milliseconds, so two tasks of one class made in the
     * same millisecond share a name, and removing by name removes both.
     */
    private final String taskName = getClass().getCanonicalName() + "_" + System.currentTimeMillis();

    /**
     * Starts at -1 until setTaskStatus is called.
     */
    private int taskStatus = -1;

    private TaskPriority priority = TaskPriority.DEFAULT;

    private int sequence;

    private PriorityBlockingQueue<Integer> deferred;

    @Override
    public int compareTo(IOptimusTask other) {
        // Equal priorities fall back to sequence, so the task added earlier comes first. Otherwise
        // the larger priority ordinal gives a negative result and goes to the queue head: this
        // ordinal 2 against 0 gives -2.
        if (getPriority() == other.getPriority()) {
            return getSequence() - other.getSequence();
        }
        return other.getPriority().ordinal() - getPriority().ordinal();
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public int getTaskStatus() {
        return taskStatus;
    }

    @Override
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    @Override
    public TaskPriority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(TaskPriority priority) {
        this.priority = priority;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public void setDeferred(PriorityBlockingQueue<Integer> deferred) {
        this.deferred = deferred;
    }

    @Override
    public void doNextTask() {
        finishTask();
        PriorityBlockingQueue<Integer> next = deferred;
        // The field is cleared before signalling, so a second call adds nothing that could end the
        // next task's wait early.
        deferred = null;
        if (next != null) {
            next.add(1);
        }
    }
}
