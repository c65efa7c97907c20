/*
 * Every factory method, whatever its name, builds a fresh CommonHandlerThread. Nothing is cached,
 * so calling getHandlerThread twice with one name returns two different threads.
 */
package com.huawei.hinote.common.thread;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Makes the app's handler threads, each under the name its caller gives.
 */
public final class CommonHandlerThreadManager {
    private static final CommonHandlerThreadManager INSTANCE = new CommonHandlerThreadManager();

    private CommonHandlerThreadManager() {
    }

    public static CommonHandlerThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uses Process.THREAD_PRIORITY_DEFAULT. The thread comes back unstarted: the caller must call
     * start() before getLooper(), and quit it when done, or its loop keeps running.
     */
    public CommonHandlerThread createHandlerThread(String name) {
        return createHandlerThread(name, Process.THREAD_PRIORITY_DEFAULT);
    }

    public CommonHandlerThread createHandlerThread(String name, int priority) {
        return new CommonHandlerThread(name, priority);
    }

    public CommonHandlerThread newHandlerThread(String name) {
        return createHandlerThread(name);
    }

    public CommonHandlerThread createThread(String name) {
        return createHandlerThread(name);
    }

    public CommonHandlerThread getHandlerThread(String name) {
        return createHandlerThread(name);
    }

    /**
     * A handler thread made by this manager.
     */
    public static class CommonHandlerThread extends HandlerThread {
        /**
         * The priority is an android.os.Process thread priority, not a java.lang.Thread priority.
         */
        public CommonHandlerThread(String name, int priority) {
            super(name, priority);
        }
    }
}
