/*
 * Runs one named HandlerThread with a Handler on its looper, so messages posted to handler are
 * processed one at a time, off the caller's thread. Each message is passed to the owner's
 * MsgCallback through ThreadUtils.runSafely. release() stops the thread and clears both fields.
 */
package com.huawei.hinote.edit.stylus.pad.ai.fwk.stage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;

/**
 * AiWorker
 *
 */
class AiWorker {
    // 工作线程
    HandlerThread thread;

    // 工作句柄，安排在线程中运行的任务
    Handler handler;

    AiWorker(MsgCallback callback) {
        this.thread = new HandlerThread("stylus-ai-work-thread");
        this.thread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("stylus-ai-work-thread"));
        // The thread must be started before getLooper(), which returns null for a thread that is
        // not alive.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper()) {
            private void dispatchMessage(MsgCallback callback, Message message) {
                callback.handleMessage(message);
            }

            @Override
            public void handleMessage(@NonNull Message message) {
                ThreadUtils.runSafely(() -> dispatchMessage(callback, message));
            }
        };
    }

    void release() {
        if (this.handler != null) {
            // quitSafely lets messages that are already due run before the looper stops; clearing
            // the handler makes a second release() do nothing.
            this.thread.quitSafely();
            this.thread = null;
            this.handler = null;
        }
    }

    interface MsgCallback {
        /**
         * handleMessage
         *
         * @param message argument Message
         * @return boolean
         */
        boolean handleMessage(Message message);
    }
}
