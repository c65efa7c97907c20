/*
 * Stores tasks by task name in insertion order, because mutableMapOf is backed by a LinkedHashMap.
 */
package com.huawei.associate.optimustask

class TaskQueueManager : ITaskQueueManager {
    private val tasks = mutableMapOf<String, IOptimusTask>()

    /**
     * A task whose name already exists is rejected with false, and the first task under that name
     * is kept.
     */
    fun addTask(task: IOptimusTask): Boolean {
        if (containsTask(task)) {
            return false
        }
        tasks[task.getTaskName()] = task
        return true
    }

    fun clearTasks() {
        tasks.clear()
    }

    /**
     * Returns a live view of the map's values, so later adds or removals show through it.
     */
    fun getTasks(): Collection<IOptimusTask> {
        return tasks.values
    }

    fun getTaskCount(): Int {
        return tasks.size
    }

    fun containsTask(task: IOptimusTask): Boolean {
        return containsTaskName(task.getTaskName())
    }

    fun containsTaskName(taskName: String): Boolean {
        return tasks.containsKey(taskName)
    }

    fun removeTask(task: IOptimusTask) {
        removeTaskByName(task.getTaskName())
    }

    fun removeTaskByName(taskName: String) {
        tasks.remove(taskName)
    }
}
