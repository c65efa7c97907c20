package com.huawei.mspaint.optimustask

/**
 * The same task can be addressed by object or by taskName, so lookups by name depend on names
 * being distinct.
 */
interface ITaskQueueManager {
    /**
     * adds given task to task queue.
     * @param task given task.
     * @return true if added successfully else false.
     */
    fun addTask(task: IOptimusTask): Boolean

    /**
     * removes given task from task queue.
     * @param task task object.
     */
    fun removeTask(task: IOptimusTask)

    /**
     * removes task with given name.
     * @param taskName given task name.
     */
    fun removeTask(taskName: String)

    /**
     * clear all scheduled tasks.
     */
    fun clearTaskQueue()

    /**
     * check whether the given task is queued or not.
     * @param task given task.
     * @return true if task is queued else false.
     */
    fun hasTask(task: IOptimusTask): Boolean

    /**
     * check whether the task with given task name is queued or not.
     * @param taskName given task name.
     * @return true if task is queued else false.
     */
    fun hasTask(taskName: String): Boolean

    /**
     * get task queue.
     * @return task queue
     */
    val taskQueue: MutableCollection<IOptimusTask>

    /**
     * get task queue size.
     * @return task queue size
     */
    val taskQueueSize: Int
}
