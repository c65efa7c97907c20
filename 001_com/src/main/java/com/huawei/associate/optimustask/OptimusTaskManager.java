/*
 * The worker thread starts in the constructor as a daemon, so it never keeps the process alive. It
 * takes a task, hands it a private queue through setDeferred, calls doTask, then waits until
 * something is put into that queue.
 */
package com.huawei.associate.optimustask;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs the added tasks one after another on its own thread, higher priority first: a task runs
 * until it calls doNextTask, which lets the next one start. A removed task that has not started
 * never runs.
 */
public class OptimusTaskManager {
    private final PriorityBlockingQueue<IOptimusTask> tasks = new PriorityBlockingQueue<>();

    private volatile IOptimusTask runningTask;

    private int sequence;

    public OptimusTaskManager() {
        Thread worker = new Thread(this::runTasks, "OptimusTaskManager");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized boolean addTask(IOptimusTask task) {
        // contains uses equals to find duplicates; sequence numbers rise in add order under this
        // lock.
        if (task == null || tasks.contains(task)) {
            return false;
        }
        task.setSequence(sequence++);
        return tasks.add(task);
    }

    public void removeTask(IOptimusTask task) {
        tasks.remove(task);
        // Clearing runningTask does not stop a task that is already running; the worker still
        // waits for its signal.
        if (runningTask == task) {
            runningTask = null;
        }
    }

    public IOptimusTask getRunningTask() {
        return runningTask;
    }

    private void runTasks() {
        PriorityBlockingQueue<Integer> finished = new PriorityBlockingQueue<>();
        try {
            while (true) {
                IOptimusTask task = tasks.take();
                runningTask = task;
                task.setDeferred(finished);
                task.doTask();
                // Each task must put exactly one item: none blocks every later task, and an extra
                // one ends the next task's wait early.
                finished.take();
                if (runningTask == task) {
                    runningTask = null;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
