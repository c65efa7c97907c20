/*
 * Delivers names from naming strategies to a callback, tagged with one note key, until stopNaming
 * is called. One lock guards the stopped flag, and strategies are started and results dispatched
 * while holding it. So once stopNaming returns, no further result reaches the callback.
 */
package com.huawei.hinote.edit.autoname;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

import java.util.function.Consumer;

/**
 * 执行命名管理类
 *
 */
public class NoteNamingManager {
    private static final String LOG_TAG = "NoteNamingManager";

    private final Object lock = new Object();
    private final String noteKey;
    private final Consumer<String> resultConsumer;
    private boolean stopped;

    public NoteNamingManager(String noteKey, @NonNull NamingCallback callback) {
        this.noteKey = noteKey;
        // This is the consumer handed to strategies. A strategy that calls it synchronously inside
        // addStrategy re-enters the lock, which Java monitors allow.
        resultConsumer = name -> dispatchResult(callback, name);
    }

    private void dispatchResult(NamingCallback callback, String name) {
        synchronized (lock) {
            if (!stopped) {
                Logger.logDebugFormatted(LOG_TAG, "naming result {0}", name);
                callback.onNamed(noteKey, name);
            }
        }
    }

    /**
     * 添加命名策略
     *
     * @param strategy 命名策略
     */
    public void addStrategy(NamingStrategy strategy) {
        if (strategy == null) {
            Logger.logWarnWithTag(LOG_TAG, "strategy is null");
            return;
        }
        synchronized (lock) {
            if (!stopped) {
                strategy.startNaming(resultConsumer);
            }
        }
    }

    /**
     * 停止正在执行+未执行的命名回调操作
     */
    public void stopNaming() {
        Logger.logInfoFormatted(LOG_TAG, "stopNaming");
        synchronized (lock) {
            if (!stopped) {
                // The flag is never cleared, so a stopped manager ignores later strategies and
                // results for good.
                stopped = true;
            }
        }
    }

    public interface NamingCallback {
        void onNamed(String noteKey, String name);
    }
}
