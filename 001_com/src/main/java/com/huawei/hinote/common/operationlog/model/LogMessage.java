/*
 * Holds one operation-log entry's title and content with its file; toString stamps the current
 * time when it is called, not when the entry was made, so each call may show a different time.
 */
package com.huawei.hinote.common.operationlog.model;

import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;

import java.io.File;

/**
 * log消息类，包含操作日志消息和操作日志File对象。
 *
 */
public class LogMessage {
    private final String title;

    private final String content;

    private final File file;

    public LogMessage(String title, String content, File file) {
        this.title = title;
        this.content = content;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return OperaLogUtil.getCurrentTime() + " " + title + " " + content;
    }
}
