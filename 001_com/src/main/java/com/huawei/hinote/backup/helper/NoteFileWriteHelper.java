/*
 * Small UTF-8 text file utilities for backup helpers. One method reads a file's first line; the
 * other replaces a file's whole contents with a string after creating its parent directory and
 * setting security level S3. Both report failure by return value and logging rather than by
 * throwing.
 */
package com.huawei.hinote.backup.helper;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class NoteFileWriteHelper {
    private static final String TAG = "HiNoteBackup::NoteFileWriteHelper";

    /**
     * 获取文本文件中的第一行
     *
     * @param filePath 需要读取的文本文件
     * @return 文本文件的第一行
     */
    protected String readFileFirstLine(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "param is error");
            return StringUtils.emptyString();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.logWarnWithTag(TAG, "file is not exists");
            return StringUtils.emptyString();
        }
        // BufferedReader.readLine returns null for an empty file, so the result is null there,
        // while a missing file, empty path or read error gives an empty string.
        try (FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(fis, StandardCharsets.UTF_8))) {
            return reader.readLine();
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, " checkAndReadFile File illegal");
        } catch (Exception e) {
            Logger.logError(TAG, " checkAndReadFile fail");
        }
        return StringUtils.emptyString();
    }

    /**
     * Synchronized on this helper, so two writes through the same instance do not interleave;
     * calls through different instances are not serialized. Empty content or a null file returns
     * false.
     */
    protected boolean checkAndWriteFile(String content, File file) {
        synchronized (this) {
            boolean paramCheckResult = (StringUtils.isEmpty(content) || file == null);
            if (paramCheckResult) {
                Logger.logError(TAG, "checkAndWriteFile -> param is error");
                return false;
            }
            if (!FileUtils.createDir(file.getParent())) {
                Logger.logError(TAG, "checkAndWriteFile -> create dir fail");
                return false;
            }
            FileOutputStream fos = null;
            BufferedWriter writer = null;
            try {
                // Continues when the path is not a regular file, does not exist, or an existing
                // file was deleted; only an existing regular file that cannot be deleted fails
                // here. A path that is a directory passes this check, then FileOutputStream throws
                // FileNotFoundException, so false is returned.
                if (!file.isFile() || !file.exists() || file.delete()) {
                    if (!file.exists() && !file.createNewFile()) {
                        Logger.logError(TAG, "checkAndWriteFile -> create file fail");
                        return false;
                    }
                    String secLevelPath = file.getCanonicalPath();
                    // The S3 level is set on the canonical path of the new, still empty file
                    // before any content is written.
                    DataSafeUtils.setSecurityLevelS3(secLevelPath);
                    fos = new FileOutputStream(file);
                } else {
                    Logger.logWarnWithTag(TAG, "checkAndWriteFile -> delete file fail");
                    return false;
                }
                writer = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
                writer.write(content);
                // The buffered text reaches the file when the finally block closes writer, which
                // happens after this true is chosen.
                return true;
            } catch (FileNotFoundException e) {
                Logger.logError(TAG, " checkAndWriteFile File illegal");
            } catch (Exception e) {
                Logger.logError(TAG, " checkAndWriteFile fail");
            } finally {
                FileUtils.closeQuietly(writer);
                FileUtils.closeQuietly(fos);
            }
            return false;
        }
    }
}
