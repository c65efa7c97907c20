/*
 * Collects note operation logs and writes them to a log file under the feedback log path on a
 * dedicated background thread. Each public log method rejects null arguments and then calls
 * writeTypeLog. writeTypeLog checks that a log path is available and that the locale check passes,
 * then prefixes the line with the calling thread id and the type's invoke path. sendLogMessage
 * wraps the line in a LogMessage and posts it to FileWriterHandler. That handler runs on one
 * HandlerThread, so file writes happen off the caller's thread, in post order, through the single
 * LogFileWriteHelper instance.
 */
package com.huawei.hinote.common.operationlog.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.huawei.hinote.common.operationlog.enums.CloudSyncType;
import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.model.LogMessage;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.File;

/**
 * 操作日志收集
 */
public class LogCollectHelper {
    /**
     * Handler bound to the looper of the writer thread created in the constructor; every queued
     * LogMessage is handled there.
     */
    private final FileWriterHandler fileWriterHandler;

    private final  LogFileWriteHelper fileWriteHelper;

    private LogCollectHelper() {
        fileWriteHelper = new LogFileWriteHelper();
        // start must come before getLooper, because a HandlerThread that is not yet alive has no
        // looper to hand back.
        HandlerThread handlerThread = CommonHandlerThreadManager.getInstance().createHandlerThread("fileWriterHandlerThread");
        handlerThread.setUncaughtExceptionHandler(
            new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("LogCollectHelper"));
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        fileWriterHandler = new FileWriterHandler(looper);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LogCollectHelper instance;

    public static LogCollectHelper getInstance() {
        if (instance == null) {
            synchronized (LogCollectHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance and its own writer thread.
                if (instance == null) {
                    instance = new LogCollectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 便签操作日志
     *
     * @param type 调用类型
     * @param log 日志内容
     */
    public void logInsert(InsertNoteType type, String log) {
        if (type == null || log == null) {
            Logger.logError("LogCollectHelper", "logInsert param is null");
            return;
        }
        // The action string travels in the LogMessage alongside the formatted line; the other log
        // methods follow the same pattern with their own action names.
        writeTypeLog(type.getInvokePath(), "insertNote", log);
    }

    /**
     * 便签操作日志
     *
     * @param type 调用类型
     * @param log 日志内容
     */
    public void logDelete(DeleteNoteType type, String log) {
        if (type == null || log == null) {
            Logger.logError("LogCollectHelper", "logDelete param is null");
            return;
        }
        writeTypeLog(type.getInvokePath(), "deleteNote", log);
    }

    /**
     * 便签操作日志
     *
     * @param type 调用类型
     * @param log 日志内容
     */
    public void logUpdate(UpdateNoteType type, String log) {
        if (type == null || log == null) {
            Logger.logError("LogCollectHelper", "logUpdate param is null");
            return;
        }
        writeTypeLog(type.getInvokePath(), "updateNote", log);
    }

    /**
     * 便签操作日志
     *
     * @param type 调用类型
     * @param log 日志内容
     */
    public void logCloudSync(CloudSyncType type, String log) {
        if (type == null || log == null) {
            Logger.logError("LogCollectHelper", "logCloudSync param is null");
            return;
        }
        writeTypeLog(type.getInvokePath(), "cloudSync", log);
    }

    /**
     * 便签操作日志
     *
     * @param type 调用类型
     * @param log 日志内容
     */
    public void logOther(OtherType type, String log) {
        if (type == null || log == null) {
            Logger.logError("LogCollectHelper", "logOther param is null");
            return;
        }
        writeTypeLog(type.getInvokePath(), "otherAction", log);
    }

    private void writeTypeLog(int type, String action, String log) {
        final String feedbackLogPath = OperaLogUtil.getFeedbackLogPath(AppGlobalContext.getApplication());
        if (StringUtils.isEmpty(feedbackLogPath)) {
            Logger.logError("LogCollectHelper", "log path is null");
            return;
        }

        // Logging is skipped unless AppCommonUtils.isZhCnLocale() returns true, so on other
        // locales nothing is queued.
        if (!AppCommonUtils.isZhCnLocale()) {
            Logger.logWarnWithTag("LogCollectHelper", "version is not support collect");
            return;
        }

        // Process.myTid() is read here on the caller's thread, before the hand-off, so the id
        // names the thread that logged rather than the writer thread; e.g. tid 4321, invoke path 5
        // and log "x" give "4321 5 x".
        String typeLog = Process.myTid() + " " + type + " " + log;
        Logger.logInfoFormatted("LogCollectHelper", "writeTypeLog -> log: {0}", typeLog);
        sendLogMessage(action, typeLog, new File(feedbackLogPath));
    }

    private void sendLogMessage(String action, String log, File logFile) {
        LogMessage logMessage = new LogMessage(action, log, logFile);
        // obtainMessage takes a pooled Message already targeted at fileWriterHandler.
        Message message = fileWriterHandler.obtainMessage();
        message.obj = logMessage;
        fileWriterHandler.sendMessage(message);
    }

    private class FileWriterHandler extends Handler {
        FileWriterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            // Only LogMessage payloads are written; the file receives LogMessage.toString(), and
            // getFile() gives the target directory.
            if (obj instanceof LogMessage) {
                final LogMessage logMessage = (LogMessage) obj;
                fileWriteHelper.checkAndWriteFile(logMessage.toString(), logMessage.getFile());
            }
        }
    }
}
