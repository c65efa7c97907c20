/*
 * Runs queued tasks one at a time on a worker thread that the constructor starts. addTask stamps
 * each task with a rising sequence and puts it in a priority queue. The worker takes the head,
 * records it as running, hands it a signal queue and calls doTask, then blocks until the task's
 * doNextTask adds to that queue. The running-task field is shared with removeTask, which may clear
 * it while the worker is still waiting.
 */
package com.huawei.mspaint.optimustask;

import java.util.Collection;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs the added tasks one after another on its own thread, higher priority first: a task runs
 * until it calls doNextTask, which lets the next one start. A removed task that has not started
 * never runs.
 */
public class OptimusTaskManager implements ITaskQueueManager {
    private final PriorityBlockingQueue<IOptimusTask> tasks = new PriorityBlockingQueue<>();

    /**
     * Volatile because the worker writes it while other threads read or clear it.
     */
    private volatile IOptimusTask runningTask;

    private int sequence;

    public OptimusTaskManager() {
        Thread worker = new Thread(this::runTasks, "OptimusTaskManager");
        // A daemon thread, so a worker blocked waiting for tasks does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public synchronized boolean addTask(IOptimusTask task) {
        if (task == null || hasTask(task)) {
            return false;
        }
        task.setSequence(sequence++);
        return tasks.add(task);
    }

    @Override
    public void removeTask(IOptimusTask task) {
        tasks.remove(task);
        // Removes only the queued entry and clears the running field; a task already running is
        // not stopped, and the worker keeps waiting for its doNextTask.
        if (runningTask == task) {
            runningTask = null;
        }
    }

    @Override
    public void removeTask(String taskName) {
        // Every queued task with that name is removed, not only the first.
        for (IOptimusTask task : tasks) {
            if (task.getTaskName().equals(taskName)) {
                removeTask(task);
            }
        }
    }

    @Override
    public void clearTaskQueue() {
        // Drops only the queued tasks; the running task goes on.
        tasks.clear();
    }

    @Override
    public boolean hasTask(IOptimusTask task) {
        return tasks.contains(task);
    }

    @Override
    public boolean hasTask(String taskName) {
        return tasks.stream().anyMatch(task -> task.getTaskName().equals(taskName));
    }

    @Override
    public Collection<IOptimusTask> getTaskQueue() {
        // The live queue, not a copy.
        return tasks;
    }

    @Override
    public int getTaskQueueSize() {
        return tasks.size();
    }

    public IOptimusTask getRunningTask() {
        return runningTask;
    }

    private void runTasks() {
        // One signal queue serves the worker for its whole life; each task receives it in turn,
        // and the single element it adds ends one wait.
        PriorityBlockingQueue<Integer> finished = new PriorityBlockingQueue<>();
        try {
            while (true) {
                IOptimusTask task = tasks.take();
                runningTask = task;
                task.setDeferred(finished);
                task.doTask();
                // Blocks until doNextTask adds an element; if doTask already called it, take
                // returns at once.
                finished.take();
                // If removeTask already cleared the field, this check fails and the field is left
                // as it is.
                if (runningTask == task) {
                    runningTask = null;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and ends the worker, so queued tasks then never run.
            Thread.currentThread().interrupt();
        }
    }
}
