/*
 * Walks every file under the app data directory on a private HandlerThread and gives the S2
 * security level to each file that has no level yet. postSetAllFileSecurityLabel starts the thread
 * on demand and queues the walk. release drops queued work, stops the thread and clears both
 * fields, so a later post starts a fresh thread. The thread and handler are instance fields, so
 * each instance drives its own worker.
 */
package com.huawei.hinote.common.handle;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * 文件安全级别管理
 */
public class FileSecurityLevelHandle {
    private static final String TAG = "FileSecurityLevelHandle";
    private HandlerThread thread;
    private Handler handler;

    private static void setAllFileSecurityLabel() {
        Logger.logDebugFormatted(TAG, "setAllFileSecurityLabel->start");
        // With no data directory the walk is skipped and only a warning is logged.
        File dataDir = ApplicationContext.getContext().getDataDir();
        if (dataDir == null) {
            Logger.logWarnWithTag(TAG, "setAllFileSecurityLabel->dataDir is null");
            return;
        }
        setSecurityLabel(dataDir);
    }

    private static void setSecurityLabel(File dataDir) {
        try {
            long start = System.currentTimeMillis();
            // Passing TRUE as both filters lists files recursively through all subdirectories, and
            // the result holds files only, not directories.
            for (File f : FileUtils.listFiles(dataDir, TrueFileFilter.TRUE, TrueFileFilter.TRUE)) {
                // An IOException from this call ends the whole remaining walk, not just this one
                // file.
                String path = f.getCanonicalPath();
                //先判断文件是否设置过安全级别，有则不再设置
                if (DataSafeUtils.hasSecurityLevel(path)) {
                    continue;
                }
                DataSafeUtils.setSecurityLevelS2(path);
            }
            long end = System.currentTimeMillis();
            // Logs the elapsed wall-clock time of the walk in milliseconds.
            Logger.logDebugFormatted(TAG, "setSecurityLabel->end,time is {0}ms", end - start);
        } catch (IOException e) {
            Logger.logError(TAG, "setSecurityLabel->error");
        }
    }

    /**
     * 释放Handler等资源
     */
    public void release() {
        if (handler != null) {
            // A null token removes every pending post, so a queued walk that has not started is
            // discarded.
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            // quitSafely lets the looper finish the messages already due and then stop.
            thread.quitSafely();
        }
        // Clearing both fields is what lets the next post restart a thread.
        thread = null;
        handler = null;
    }

    /**
     * 开启文件设置安全级别子线程
     */
    public void startThread() {
        thread = new HandlerThread("file-security-tab-thread");
        thread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("file-security-tab-thread"));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * 设置所有文件的安全级别
     */
    public void postSetAllFileSecurityLabel() {
        if (handler == null) {
            Logger.logInfoFormatted(TAG, "setAllFileSecurityLabel->mFileSecurityHandler is null");
            startThread();
        }
        // Refers to a static method, so the queued work holds no reference to this instance.
        handler.post(FileSecurityLevelHandle::setAllFileSecurityLabel);
    }
}
