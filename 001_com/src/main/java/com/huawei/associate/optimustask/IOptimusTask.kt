package com.huawei.associate.optimustask

import java.util.concurrent.PriorityBlockingQueue

/**
 * 启动优化引擎任务接口
 */
interface IOptimusTask : Comparable<IOptimusTask> {

    /**
     * 唯一标识一个任务 - 建议使用类名
     *
     * @return 任务ID
     */
    fun getTaskName(): String

    /**
     * 任务优先级, 请参考类枚举注释
     *
     * @return 优先级
     */
    fun getPriority(): TaskPriority

    /**
     * 任务执行耗时 - 为性能排序任务当前未使用参数
     *
     * @return 耗时
     */
    fun getDuration(): Long

    /**
     * 当前任务是否中断任务链
     *
     * @param isInterrupt true-中断任务链 false-不中断任务链
     */
    fun setInterrupt(isInterrupt: Boolean)

    /**
     * 启动优化引擎 执行任务
     */
    fun doTask()

    /**
     * 任务结束 在子类端触发结束动作
     */
    fun finishTask()

    /**
     * 设置通知, 当任务执行完后, 扣减信号量
     *
     * @param deferred 并发信号量
     */
    fun setDeferred(deferred: PriorityBlockingQueue<Int>)

    /**
     * 添加标识属性-任务在任务队列中的顺序 仅用于优先级(priority)相同的任务
     *
     * @param sequence 任务在管理器中的序号
     */
    fun setSequence(sequence: Int)

    /**
     * 获取任务在队列中的顺序号
     *
     * @return 任务序号
     */
    fun getSequence(): Int

    /**
     * 获取任务状态
     *
     * @return 任务状态
     */
    fun getTaskStatus(): Int

    /**
     * 修改任务状态
     * @param taskStatus 任务状态码
     */
    fun setTaskStatus(taskStatus: Int)
}
