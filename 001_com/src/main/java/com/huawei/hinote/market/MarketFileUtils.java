/*
 * Static file helpers for the demo-data import: creating files, recursive directory deletion,
 * moving by rename, and zip extraction. unzipFile opens the archive, unzipStream wraps it in a
 * ZipInputStream, and unzipEntries walks the entries. It resolves each entry through
 * resolveEntryPath, so entries whose canonical path falls outside the output directory are
 * skipped. Extraction keeps files that already exist, and after each written file it stops with
 * false if the file count exceeds MAX_FILE_NUM or the running byte total exceeds MAX_FILE_SIZE.
 */
package com.huawei.hinote.market;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类
 *
 */
public class MarketFileUtils {
    private static final String TAG = "MarketFileUtils";

    /**
     * A check after a write that finds more than this many counted files ends extraction; for
     * example, a count of 1025 fails.
     */
    private static final int MAX_FILE_NUM = 1024;

    /**
     * Cap on the running total of bytes written across all entries, not on a single file.
     */
    private static final int MAX_FILE_SIZE = 310378496;

    private MarketFileUtils() {
    }

    /**
     * createNewFile
     *
     * @param file file
     * @return true if the file was created
     */
    public static boolean ensureFileExists(File file) {
        // Null and already-existing files both return false, so false does not by itself mean an
        // error; unzipEntries handles existing files before calling this.
        if (file == null || file.exists()) {
            Logger.logInfoFormatted(TAG, "createNewFile -> not need.");
            return false;
        }
        File parentFile = file.getParentFile();
        // mkdirs also returns false when the parents already exist, so only a failure to create
        // the file itself is reported.
        if (parentFile != null && parentFile.mkdirs()) {
            Logger.logInfoFormatted(TAG, "createNewFile: parentFile mkdirs success");
        }
        try {
            if (!file.createNewFile()) {
                Logger.logInfoFormatted(TAG, "createNewFile -> fail");
                return false;
            }
        } catch (IOException e) {
            Logger.logError(TAG, "createNewFile -> io error");
            return false;
        }
        return true;
    }

    /**
     * delete dir
     *
     * @param dir dir
     * @return true if the dir is gone
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }

        // A missing directory counts as already deleted.
        if (!dir.exists()) {
            return true;
        }
        // A plain file is not deleted and yields false, so deleteRedundantDirs removes only
        // directories.
        if (!dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error; in that case, and for an empty directory, a
        // direct delete decides the result.
        if (files == null || files.length <= 0) {
            return dir.delete();
        }

        // The walk stops at the first child that cannot be removed, leaving the remaining children
        // and the directory in place.
        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete()) {
                    return false;
                }
            } else if (file.isDirectory()) {
                if (!deleteDir(file)) {
                    return false;
                }
            } else {
                // An entry that is neither a file nor a directory is only logged; the final delete
                // then decides the result.
                Logger.logError(TAG, "deleteDir -> file error");
            }
        }

        return dir.delete();
    }

    /**
     * A null, empty or whitespace-only path gives an empty Optional; any other path gives a File
     * that may not exist.
     */
    public static Optional<File> optionalDirOf(String path) {
        return isBlank(path) ? Optional.empty() : Optional.of(new File(path));
    }

    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0, size = str.length(); i < size; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSizeWithinLimit(int fileCount, int totalSize) {
        // Both limits are exclusive, so exactly MAX_FILE_NUM files still passes.
        if (fileCount > MAX_FILE_NUM || totalSize > MAX_FILE_SIZE) {
            Logger.logWarnWithTag(TAG, "big files, break");
            return false;
        }
        return true;
    }

    /**
     * move file
     *
     * @param filePath file path
     * @param target   target directory
     * @return state
     */
    public static boolean moveFile(String filePath, String target) {
        boolean res = false;

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(target)) {
            Logger.logWarnWithTag(TAG, "moveFile -> params error");
            return res;
        }
        File file = new File(filePath);
        File targetFileDir = new File(target);
        if (!targetFileDir.exists()) {
            if (!targetFileDir.mkdirs()) {
                return res;
            }
        }
        // The moved item keeps its name inside target; if an item with that name already exists,
        // the move fails rather than overwriting it.
        File saveFile = new File(target + File.separator + file.getName());
        if (saveFile.exists()) {
            return res;
        }
        // renameTo moves without copying data and reports a failed rename as false.
        res = file.renameTo(saveFile);

        return res;
    }

    private static boolean createDirectory(String filePath) {
        File dir = new File(filePath);
        // mkdirs returns false when the directory already exists, and the isDirectory check turns
        // that case into success.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            Logger.logInfoFormatted(TAG, "unZipFile: mkdirs fail");
            return false;
        }
        return true;
    }

    private static String resolveEntryPath(String name, String targetDir) throws IOException {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(targetDir)) {
            return "";
        }

        // Canonical paths resolve .. segments; for example, with target /a/b the name ../x
        // resolves to /a/x, which lacks the /a/b/ prefix and is rejected.
        String resolvedPath = new File(targetDir, name).getCanonicalPath();
        // Appending the separator also rejects a sibling such as /a/bc and an entry that resolves
        // to the target directory itself.
        if (resolvedPath.startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
            return resolvedPath;
        } else {
            // The file is outside of the targeted directory.
            Logger.logWarnWithTag(TAG, "File is outside extraction target directory.");
            return "";
        }
    }

    private static boolean unzipStream(InputStream file, String outputDir) {
        if (file == null || TextUtils.isEmpty(outputDir)) {
            Logger.logWarnWithTag(TAG, "unZipFile -> params error");
            return false;
        }
        // Closing the ZipInputStream also closes the stream passed in.
        try (ZipInputStream zipIn = new ZipInputStream(file)) {
            return unzipEntries(zipIn, outputDir);
        } catch (IOException e) {
            Logger.logError(TAG, "unZipFile -> Exception");
            return false;
        }
    }

    /**
     * 解压缩zipPath到指定目录指定目录不存在，可以自动创建
     *
     * @param zipFilePath 解压缩文件的路径
     * @param outputDir   输出目录
     * @return 解压缩状态
     */
    public static boolean unzipFile(@NonNull String zipFilePath, @NonNull String outputDir) {
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(outputDir)) {
            Logger.logWarnWithTag(TAG, "unZipFile -> params error");
            return false;
        }
        File file = new File(zipFilePath);
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return unzipStream(inputStream, outputDir);
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "unZipFile: file unzip failed");
        } catch (IOException e) {
            Logger.logError(TAG, "unZipFile: file unzip error");
        }
        return false;
    }

    private static boolean unzipEntries(ZipInputStream zipIn, String outputDir) {
        ZipEntry zipEntry;
        String filePath;
        // isOk is set to true when a directory cannot be created or a write fails, and extraction
        // continues; the method returns its negation, so any such error yields false.
        boolean isOk = false;
        byte[] buffer = new byte[1024];
        int fileNum = 0;
        int size = 0;
        try {
            zipEntry = zipIn.getNextEntry();
            while (zipEntry != null) {
                filePath = resolveEntryPath(zipEntry.getName(), outputDir);
                // Entries rejected by resolveEntryPath are skipped without being counted.
                if (TextUtils.isEmpty(filePath)) {
                    zipEntry = zipIn.getNextEntry();
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // if entry is directory, need to create directory
                    if (!createDirectory(filePath)) {
                        isOk = true;
                        Logger.logWarnWithTag(TAG, "processUnzipDir is false");
                    }
                    zipEntry = zipIn.getNextEntry();
                    continue;
                }
                File zipEntryFile = new File(filePath);
                // Existing files are kept rather than overwritten but still count toward
                // MAX_FILE_NUM.
                if (zipEntryFile.exists()) {
                    zipIn.closeEntry();
                    zipEntry = zipIn.getNextEntry();
                    fileNum++;
                    continue;
                }
                // Sizes are counted from the bytes read, so entries of unknown size (-1) are written too.
                if (ensureFileExists(zipEntryFile)) {
                    try (FileOutputStream fos = new FileOutputStream(zipEntryFile)) {
                        int len = zipIn.read(buffer);
                        // write file
                        while (size < MAX_FILE_SIZE && len != -1) {
                            size += len;
                            fos.write(buffer, 0, len);
                            len = zipIn.read(buffer);
                        }
                        fos.flush();
                    } catch (IOException e) {
                        Logger.logError(TAG, "unzipForward ->read zip exception");
                        isOk = true;
                    }
                    zipIn.closeEntry();
                    fileNum++;
                    // Limits are checked only after a written file, so counts added by skipped
                    // existing files are tested at the next write.
                    if (!isSizeWithinLimit(fileNum, size)) {
                        return false;
                    }
                }
                zipEntry = zipIn.getNextEntry();
            }
        } catch (IOException e) {
            Logger.logError(TAG, "unzipForward -> Exception");
            return false;
        }
        return !isOk;
    }
}
