package com.huawei.associate.optimustask

/**
 * 待执行的任务队列管理
 */
interface ITaskQueueManager
