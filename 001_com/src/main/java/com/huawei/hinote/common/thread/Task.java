/*
 * TaskManager calls doTask on its single worker thread, where a RuntimeException is logged.
 */
package com.huawei.hinote.common.thread;

/**
 * One piece of work queued on a {@link TaskManager}.
 */
public interface Task {
    void doTask();
}
