package com.huawei.mspaint.optimustask

import java.util.concurrent.PriorityBlockingQueue

/**
 * Ordering comes from compareTo, so a PriorityBlockingQueue of tasks follows each implementation's
 * comparison.
 */
interface IOptimusTask : Comparable<IOptimusTask> {
    val taskName: String
    fun doTask()
    fun finishTask()
    fun doNextTask()

    /**
     * get task status.
     */
    /**
     * update task status.
     */
    var taskStatus: Int
    var priority: TaskPriority

    /**
     * update current task sequence number.
     */
    var sequence: Int

    /**
     * get current task duration time.
     */
    val duration: Long

    /**
     * Receives a shared queue of Int values; the interface alone does not fix what they mean.
     */
    fun setDeferred(deferred: PriorityBlockingQueue<Int>)
}
