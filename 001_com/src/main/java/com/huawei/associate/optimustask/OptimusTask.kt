/*
 * Gives concrete tasks a unique name, an ordering by priority and then sequence, and a completion
 * step. doNextTask runs finishTask, tells the callback, and then adds one token to the deferred
 * queue so a waiter can continue.
 */
package com.huawei.associate.optimustask

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong

abstract class OptimusTask : IOptimusTask {
    private var sequence: Int = 0
    private var taskName: String = ""
    private var priority: TaskPriority = TaskPriority.DEFAULT
    /**
     * Stays -1 until setTaskStatus is called.
     */
    private var taskStatus: Int = -1

    private var callback: ITaskCallback? = null
    private var deferred: PriorityBlockingQueue<Int>? = null

    /**
     * The counter keeps names distinct for instances of one class that are created in the same
     * millisecond.
     */
    init {
        //唯一标识任务 带包名的类名 + 实例化时的时间戳 + 自增序号
        taskName = "${javaClass.canonicalName}_${System.currentTimeMillis()}_${instanceCounter.incrementAndGet()}"
    }

    private companion object {
        private val instanceCounter = AtomicLong(0L)
    }

    /**
     * A higher ordinal sorts first: when this is HIGH (2) and the other is LOW (0), the result is
     * 0 - 2 = -2. With equal priority, sequence 3 comes before sequence 5, because 3 - 5 = -2.
     */
    override fun compareTo(other: IOptimusTask): Int {
        if (this.getPriority() == other.getPriority()) {
            return this.getSequence() - other.getSequence()
        }
        return other.getPriority().ordinal - this.getPriority().ordinal
    }

    override fun getDuration(): Long {
        return 0L
    }

    override fun getPriority(): TaskPriority {
        return priority
    }

    override fun getSequence(): Int {
        return sequence
    }

    override fun getTaskName(): String {
        return taskName
    }

    override fun getTaskStatus(): Int {
        return taskStatus
    }

    override fun setDeferred(deferred: PriorityBlockingQueue<Int>) {
        this.deferred = deferred
    }

    override fun setSequence(sequence: Int) {
        this.sequence = sequence
    }

    override fun setTaskStatus(taskStatus: Int) {
        this.taskStatus = taskStatus
    }

    /**
     * 任务执行完成后, 扣减信号量
     */
    open fun doNextTask() {
        finishTask()
        callback?.onTaskFinished(this)
        // 释放信号量非空
        deferred?.add(1)
        // Clearing the queue means a second call to doNextTask adds no further token.
        deferred = null
    }
}
