package com.huawei.associate.optimustask

/**
 * 任务执行后的回调
 */
interface ITaskCallback {
    /**
     * 任务已完成
     *
     * @param task 已完成的任务
     */
    fun onTaskFinished(task: IOptimusTask)
}
