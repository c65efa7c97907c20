package com.huawei.associate.optimustask

/**
 * 任务管理器的任务执行顺序:
 * 根据每个任务的优先级 高优 -> 低优
 * 优先级较高的任务, 会在低优任务前执行
 */
enum class TaskPriority {
    /**
     * 低优先级
     */
    LOW,

    /**
     * 默认优先级
     */
    DEFAULT,

    /**
     * 最高优先级
     */
    HIGH
}
