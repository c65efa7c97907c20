/*
 * Wraps one HandlerThread and its Handler so recognizer tasks run one at a time off the caller's
 * thread. start creates both, postTask wraps a Runnable in a Message tagged with its task type,
 * removeAllTasks clears pending ones, and destroy quits the thread. All four share mThread and
 * mHandler under the instance lock, and tasks posted before start or after destroy are dropped
 * with a warning.
 */
package com.huawei.hinote.asr.asragent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hinote.common.utils.Logger;

/**
 * asr recognizer handler handle asr events in work thread: tasks run one after another, in the
 * order posted, between start and destroy.
 */
public class AsrRecognizerHandler {
    private static final String TAG = "AsrRecognizerHandler";

    private HandlerThread mThread;

    private Handler mHandler;

    public AsrRecognizerHandler() {
    }

    public static AsrRecognizerHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Starts the work thread; a started handler stays as it is.
     */
    public synchronized void start() {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread(getClass().getSimpleName());
        mThread.start();
        // The Handler is bound to the new thread's looper, so every queued Runnable runs on that
        // thread in posting order.
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Queues a task of a kind (1 init, 2 release, 3 start listening); dropped when not started.
     */
    public synchronized void postTask(int taskType, Runnable task) {
        if (mHandler == null) {
            Logger.logWarnWithTag(TAG, "postTask " + taskType + " handler not started");
            return;
        }
        // Message.obtain with a callback runs the Runnable when the message is dispatched; what
        // only tags it with taskType.
        Message message = Message.obtain(mHandler, task);
        message.what = taskType;
        mHandler.sendMessage(message);
    }

    public synchronized void removeAllTasks() {
        if (mHandler != null) {
            // A null token removes every pending callback and message of this handler; a task that
            // is already running is not interrupted.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the work thread once the tasks already queued have run.
     */
    public synchronized void destroy() {
        if (mThread == null) {
            return;
        }
        mThread.quitSafely();
        // Clearing both fields lets a later start create a fresh thread, and makes postTask drop
        // tasks until then.
        mThread = null;
        mHandler = null;
    }

    private static class SingletonHolder {
        private static final AsrRecognizerHandler INSTANCE = new AsrRecognizerHandler();
    }
}
