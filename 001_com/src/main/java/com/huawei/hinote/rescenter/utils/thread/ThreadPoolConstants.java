/*
 * Sizes for the resource center pool built by ThreadPoolFactory: 30 threads, a 200-task queue and
 * a 30-second idle time.
 */
package com.huawei.hinote.rescenter.utils.thread;

public final class ThreadPoolConstants {
    /**
     * 线程池大小
     */
    static final int RESOURCE_CENTER_THREAD_POOL_SIZE = 30;

    /**
     * 工作队列长度
     */
    static final int THREAD_QUEUE_LENGTH = 200;

    /**
     * 线程空闲时的最长存活时间，单位：s
     */
    static final int THREAD_ALIVE_TIME = 30;
}
