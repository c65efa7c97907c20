/*
 * Holds one eagerly created 16-thread pool for backup work. invokeAllTasks submits a batch of
 * callables to it and blocks until every task has finished or the caller is interrupted.
 */
package com.huawei.hinote.backup.manager;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 备份线程池管理者
 */
public class BackupThreadPoolManager {
    private static final BackupThreadPoolManager instance = new BackupThreadPoolManager();

    /**
     * 线程池
     */
    private final ThreadPoolExecutor executor;

    private BackupThreadPoolManager() {
        executor = new CommonThreadPoolManager.MyThreadPoolExecutor("BackupThreadPool",
                16, 16, 300000L);
        // Core and maximum sizes are equal, so letting core threads time out is what allows an
        // idle pool to drop to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 单例
     */
    public static BackupThreadPoolManager getInstance() {
        return instance;
    }

    /**
     * 提交任务列表
     *
     * @param tasks 任务列表
     * @param <T>   任务列表的处理类型
     * @return executor.invokeAll(tasks)
     */
    public <T> List<Future<T>> invokeAllTasks(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        // An empty batch, as CollectionUtils.isEmpty judges it, returns a new empty list without
        // touching the pool.
        if (CollectionUtils.isEmpty(tasks)) {
            return CollectionUtils.newEmptyArrayList();
        }
        return executor.invokeAll(tasks);
    }
}
