/*
 * Appends log records to a main file named hinote_log_main.txt in a given directory and rotates
 * that file once it reaches 2 MB. checkAndWriteFile creates the directory and the main file as
 * needed. When the main file is full, getBackupFileName picks a backup name and
 * overwriteBackupFile deletes that backup, renames the main file to a timestamped name and creates
 * an empty main file; the record is then written. Backups are named hinote_log_<millis>.txt, and
 * compareFileTimestamp orders them by that millisecond value. checkAndWriteFile is synchronized,
 * so two callers cannot rotate or write the same file at once.
 */
package com.huawei.hinote.common.operationlog.helper;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 操作日志文件写入类
 */
public class LogFileWriteHelper {
    /**
     * 文件名格式
     */
    private String fileNameFormat = "hinote_log_%s.txt";

    /**
     * 获取处理过的文件名
     *
     * @param file 原文件名
     * @return -String 文件名
     */
    private String getBackupFileName(File file) {
        // list() returns null when the path is not a directory or cannot be read, and that case is
        // handled like having few files.
        String[] files = file.list();

        // 备份文件数量
        int backUpLogFileCount = 10;
        // 备份小于10个
        if (files == null || files.length < backUpLogFileCount) {
            return String.format(fileNameFormat, System.currentTimeMillis());
        }
        // 备份不少于10个
        return Arrays.stream(files)
            .filter(LogFileWriteHelper::isLogFile)
            .min(LogFileWriteHelper::compareFileTimestamp)
            .orElse(String.format(fileNameFormat, System.currentTimeMillis()));
    }

    /**
     * 是否是日志文件
     *
     * @param file 文件
     * @return boolean
     */
    private static boolean isLogFile(String file) {
        // The main file is excluded, so it is never chosen as the backup to delete.
        return file.endsWith(".txt") && file.startsWith("hinote_log_") && !TextUtils.equals(file, "hinote_log_main.txt");
    }

    /**
     * 比较文件时间戳
     *
     * @param file1 文件1
     * @param file2 文件2
     * @return int
     */
    private static int compareFileTimestamp(String file1, String file2) {
        long time1 = 0;
        long time2 = 0;
        try {
            // Takes the text between the last underscore and the first dot; for hinote_log_123.txt
            // that is "123".
            time1 = Long.parseLong(file1.substring(file1.lastIndexOf('_') + 1, file1.indexOf('.')));
            time2 = Long.parseLong(file2.substring(file2.lastIndexOf('_') + 1, file2.indexOf('.')));
        } catch (NumberFormatException e) {
            // 无需报错
            Logger.logWarnWithTag("LogFileWriteHelper",
                "getBackUpFileName -> file parse timestamp fail, file1:" + file1 + ", file2:" + file2);
        }
        // Never returns 0: equal timestamps count as greater.
        return time1 >= time2 ? 1 : -1;
    }

    /**
     * 创建目录
     *
     * @param file 原文件
     * @return boolean
     */
    private boolean makeDirIfNeed(File file) {
        // A return of true means failure here, so a null directory stops the caller.
        if (file == null) {
            Logger.logError("LogFileWriteHelper", "makeDirIfNeed -> get null dir");
            return true;
        }
        // 如果不存在需要创建一次
        return !file.exists() && !file.mkdir();
    }

    /**
     * 覆盖备份文件
     *
     * @param file 原文件
     * @param existBackupFile 存在的操作日志备份文件
     * @return boolean
     */
    private boolean overwriteBackupFile(File file, File existBackupFile) throws IOException {
        // 1. 删除旧的备份文件
        if (existBackupFile.exists() && !existBackupFile.delete()) {
            Logger.logError("LogFileWriteHelper", "overwriteBackupFile -> delete backup file fail");
            return true;
        }

        // 2. 把存在的主文件重命名
        File newName = new File(file.getParent(), String.format(fileNameFormat, System.currentTimeMillis()));
        if (!file.renameTo(newName)) {
            return true;
        }

        // 3. 新建主文件
        return !file.createNewFile();
    }

    protected synchronized void checkAndWriteFile(String record, File dir) {
        if (StringUtils.isEmpty(record)) {
            Logger.logError("LogFileWriteHelper", "checkAndWriteFile -> record is empty");
            return;
        }
        if (makeDirIfNeed(dir)) {
            Logger.logError("LogFileWriteHelper", "checkAndWriteFile -> make dir fail");
            return;
        }
        // 2M
        int maxFileSize = 1024 * 1024 * 2;
        File existFile;
        FileOutputStream fileOutputStream = null;
        BufferedWriter bw = null;
        try {
            existFile = new File(dir.getCanonicalPath(), "hinote_log_main.txt");
            if (!existFile.exists()) {
                // 如果不存在主日志文件，新建文件并申请存在结构权限，再给予写入
                if (!existFile.createNewFile()) {
                    Logger.logError("LogFileWriteHelper", "checkAndWriteFile -> create main file fail");
                    return;
                }
                DataSafeUtils.setSecurityLevelS3(existFile.getCanonicalPath());
                // The file was just created and is empty, so opening it without append writes from
                // the start.
                fileOutputStream = new FileOutputStream(existFile);
            } else {
                // 存在主日志文件, 查看文件大小进一步决策
                if (existFile.length() >= maxFileSize) {
                    // 主日志文件大小超过限制，需要把主文件重命名，并焕新, 取原日志文件内命名
                    File backupFile = new File(dir.getCanonicalPath(), getBackupFileName(dir));
                    if (overwriteBackupFile(existFile, backupFile)) {
                        // 不成功则不继续写入
                        Logger.logError("LogFileWriteHelper", "checkAndWriteFile -> overwrite backup file fail");
                        return;
                    }
                    // The recreated main file gets the same security level as a newly created one
                    // before anything is written to it.
                    DataSafeUtils.setSecurityLevelS3(existFile.getCanonicalPath());
                    fileOutputStream = new FileOutputStream(existFile);
                } else {
                    // 主日志文件存在且大小小于限制，继续延续写入
                    fileOutputStream = new FileOutputStream(existFile, true);
                }
            }
            bw = new BufferedWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8));
            Logger.logDebugFormatted("LogFileWriteHelper", record);
            bw.write(record);
            bw.newLine();
        } catch (FileNotFoundException fnfe) {
            Logger.logError("LogFileWriteHelper", " checkAndWriteFile. File illegal.");
        } catch (SecurityException securitye) {
            Logger.logError("LogFileWriteHelper", " checkAndWriteFile SecurityException");
        } catch (IOException ioe) {
            Logger.logError("LogFileWriteHelper", " checkAndWriteFile IOException");
        } catch (Exception e) {
            Logger.logError("LogFileWriteHelper", " checkAndWriteFile exception");
        } finally {
            // Closing the writer first flushes the buffered record into the stream; closing the
            // stream afterward also covers the case where the writer was never created.
            closeQuietly(bw);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * 关闭IO流
     *
     * @param io 任意IO
     */
    private void closeQuietly(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                Logger.logError("LogFileWriteHelper", "Stream io exception");
            }
        }
    }
}
