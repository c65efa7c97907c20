/*
 * Builds zip archives from files and directory trees, reads an archive's comment, and extracts
 * archives into a destination directory with limits on archive size, file count and bytes per
 * entry. zipFilesWithComment walks each source through zipFileRecursive, which descends
 * directories and hands each regular file to addFileToZip. unZipFile and unZipResource share one
 * pipeline: isFileCanUnZip prepares and checks the target, getZipEntry pulls each entry,
 * getUnZipFilePath confines and resolves the output path, createUnZipFile makes the file,
 * writeUnZipFile copies capped bytes, and setFileSafeLabel labels the result. unZipResource
 * decodes names as GBK and passes no ZipInjector, so unlike unZipFile it never skips names that
 * already exist.
 */
package com.huawei.hinote.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final String TAG = "HwHiNoteCloud: ZipUtils";

    /**
     * 1 MiB (1,048,576 bytes), used both as the copy buffer and as the buffer size of the buffered
     * streams; each copy allocates its own array.
     */
    private static final int MAX_BUF_SIZE = 1024 * 1024;

    /**
     * The count covers only files actually written, and the check runs after writing, so the
     * 100,001st written file is already on disk when extraction aborts.
     */
    private static final int MAX_FILE_COUNT = 100000;

    /**
     * 1000 MiB = 1,048,576,000 bytes per extracted entry, small enough that the int byte counter
     * in writeUnZipFile cannot overflow.
     */
    private static final int MAX_FILE_SIZE = 1000 * 1024 * 1024;

    private ZipUtils() {

    }

    /**
     * 检查文件是否存在
     *
     * @param context  context 当前应用上下文
     * @param injector injector zip数据注入器
     * @param fileName fileName 文件名
     * @return true:存在 false:不存在
     */
    private static boolean checkFileExist(Context context, ZipInjector injector, String fileName) {
        // A missing context, injector or name counts as "not existing", so extraction goes ahead
        // and writes the entry instead of skipping it.
        if (context == null || injector == null || StringUtils.isEmpty(fileName)) {
            Logger.logInfoFormatted(TAG, "checkFileExist params error");
            return false;
        }
        if (injector.isFileExist(context, fileName)) {
            Logger.logInfoFormatted(TAG, "file is exist");
            return true;
        }
        return false;
    }

    /**
     * Copies one file into a new entry named pathName; only ZipException becomes false, while
     * other IOExceptions propagate to zipFilesWithComment, and the input stream is closed in
     * either case.
     */
    private static boolean addFileToZip(File resFile, ZipOutputStream out, String pathName)
            throws IOException {
        BufferedInputStream originalStream = null;
        try {
            final byte[] data = new byte[MAX_BUF_SIZE];
            originalStream = new BufferedInputStream(new FileInputStream(resFile),
                    MAX_BUF_SIZE);
            ZipEntry entry = new ZipEntry(pathName);
            out.putNextEntry(entry);
            int count;
            do {
                count = originalStream.read(data);
                if (count > 0) {
                    out.write(data, 0, count);
                }
            } while (count != -1);
            out.flush();
            // Closing the entry finishes it so the next putNextEntry starts a separate entry.
            out.closeEntry();
        } catch (ZipException e) {
            Logger.logError(TAG, "zipFile: zip exception");
            return false;
        } finally {
            CloudFileUtils.closeQuietly(originalStream);
        }
        return true;
    }

    /**
     * 获取Zip文件注释
     *
     * @param zipFile zipFile 压缩文件
     * @return 压缩文件注释 Zip文件注释
     */
    public static String getZipComment(File zipFile) {
        // Returns "" for a null or missing file or on read errors; for an archive with no comment,
        // ZipFile.getComment returns null, which is passed through.
        String zipComment = "";
        if (zipFile == null || !zipFile.exists()) {
            return zipComment;
        }
        try (ZipFile archive = new ZipFile(zipFile)) {
            zipComment = archive.getComment();
        } catch (ZipException e) {
            Logger.logError(TAG, "getZipComment -> catch zip exception");
        } catch (IOException e) {
            Logger.logError(TAG, "getZipComment -> catch io exception");
        }
        return zipComment;
    }

    /**
     * Yields an empty Optional when nextElement throws IllegalArgumentException or returns a
     * non-ZipEntry; both extract methods then stop and return false.
     */
    @Nullable
    private static Optional<ZipEntry> getZipEntry(Enumeration<?> entries) {
        Object entry = null;
        try {
            entry = entries.nextElement();
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "getZipEntry error");
        }
        if (entry instanceof ZipEntry) {
            return Optional.ofNullable((ZipEntry) entry);
        }
        return Optional.empty();
    }

    /**
     * Creates the destination directory as a side effect before the size check; a failed mkdirs is
     * only logged and surfaces later when files are created.
     */
    private static boolean isFileCanUnZip(File zipFile, String unZipPath) {
        if (zipFile == null || StringUtils.isEmpty(unZipPath)) {
            Logger.logWarnWithTag(TAG, "isFileCanUnZip -> param error");
            return false;
        }
        File unZipDir = new File(unZipPath);
        if (!unZipDir.exists()) {
            if (!unZipDir.mkdirs()) {
                Logger.logInfoFormatted(TAG, "mkdir failed (for file doesn't exist)");
            }
        }
        long length = zipFile.length();
        // 5 * 1024 * 1024 is computed as int (5,242,880) and then multiplied by 1024L in long,
        // giving 5,368,709,120 bytes without overflow.
        if (length > 5 * 1024 * 1024 * 1024L) {
            Logger.logWarnFormatted(TAG, "file is too big, total length {0}",
                    length);
            return false;
        }
        return true;
    }

    /**
     * Returns "" (entry skipped) for an empty name, for an existing name per the injector, or when
     * the stripped name does not start with a separator; an entry resolving outside the target
     * throws, which aborts the whole extraction.
     */
    private static String getUnZipFilePath(
            Context context, String entryFileName, String unZipPath, ZipInjector injector)
            throws IOException {
        if (TextUtils.isEmpty(entryFileName) || TextUtils.isEmpty(unZipPath)) {
            return "";
        }

        File entryFile = new File(unZipPath, entryFileName);
        String canonicalEntryPath = entryFile.getCanonicalPath();
        String canonicalDestPath = new File(unZipPath).getCanonicalPath();
        if (!canonicalEntryPath.startsWith(canonicalDestPath)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }

        // The canonical entry path is made relative by stripping the canonical destination path,
        // so a non-canonical unZipPath (symlink, trailing separator, "..") still gives the same name.
        String tempPath = canonicalEntryPath.replace(canonicalDestPath, "");
        tempPath = new File(tempPath).getCanonicalPath();
        // Example: unZipPath "/data/out" and entry "a/b.txt" give canonical "/data/out/a/b.txt",
        // stripped to "/a/b.txt", which is the name given to the injector; the result
        // "/data/out//a/b.txt" has its doubled separator collapsed by File normalization when the
        // caller builds the File.
        if (tempPath.startsWith(File.separator)) {
            String unZipFilePath = unZipPath + File.separator + tempPath;
            if (checkFileExist(context, injector, tempPath)) {
                return "";
            } else {
                return unZipFilePath;
            }
        }
        return "";
    }

    /**
     * A failure to resolve the path is only logged; the extracted file stays in place unlabeled.
     */
    private static void setFileSafeLabel(File desFile) {
        try {
            DataSafeUtils.setSecurityLevelS2(desFile.getCanonicalPath());
        } catch (IOException e) {
            Logger.logError(TAG, "setFileSafeLabel->error");
        }
    }

    /**
     * 解压zip
     *
     * @param context     context 当前应用上下文
     * @param zipFile     zipFile 需要解压的zip文件
     * @param unZipPath   unZipPath 解压后文件的保存路径
     * @param zipInjector zip数据注入器
     * @return 解压结果
     */
    public static boolean unZipFile(Context context, File zipFile, String unZipPath,
            ZipInjector zipInjector) {
        if (!isFileCanUnZip(zipFile, unZipPath)) {
            return false;
        }

        // try-with-resources closes the archive on every exit, including the early false returns,
        // but files extracted before a failure are left on disk.
        try (ZipFile zipFileObj = new ZipFile(zipFile)) {
            Enumeration<?> entries = zipFileObj.entries();
            int fileCount = 0;
            while (entries.hasMoreElements()) {
                Optional<ZipEntry> entryOptional = getZipEntry(entries);
                if (!entryOptional.isPresent()) {
                    return false;
                }
                ZipEntry entry = entryOptional.get();
                // Directory entries are skipped here as they are in unZipResource. Parent
                // directories are created when the entry files are written.
                if (entry.isDirectory()) {
                    // Only file entries are counted toward MAX_FILE_COUNT.
                    continue;
                }
                String unZipFile = getUnZipFilePath(context, entry.getName(), unZipPath, zipInjector);
                if (StringUtils.isEmpty(unZipFile)) {
                    continue;
                }
                File desFile = new File(unZipFile);
                if (!createUnZipFile(desFile)) {
                    continue;
                }
                // FileOutputStream truncates a file that createUnZipFile found already present, so
                // such files are overwritten; both streams close before the security label is set.
                try (OutputStream outputStream = new FileOutputStream(desFile);
                    InputStream inputStream = zipFileObj.getInputStream(entry)) {
                    writeUnZipFile(outputStream,inputStream);
                }
                setFileSafeLabel(desFile);
                fileCount++;
                if (fileCount > MAX_FILE_COUNT) {
                    Logger.logWarnWithTag(TAG, "the file count of zip is bigger than limit.");
                    throw new IllegalStateException("the file count of zip is bigger than limit.");
                }
            }
            return true;
        } catch (IOException | IllegalStateException e) {
            Logger.logError(TAG, "unZipFile: error");
            return false;
        }
    }

    /**
     * Returns false only for a null file or a file without a parent; failed mkdirs or
     * createNewFile are just logged, and the caller's FileOutputStream then raises the error that
     * aborts extraction.
     */
    private static boolean createUnZipFile(File desFile) throws IOException {
        if (desFile == null) {
            Logger.logWarnWithTag(TAG, "unZipFileCreateFile -> desFile is null");
            return false;
        }
        if (!desFile.exists()) {
            File fileParentDir = desFile.getParentFile();
            if (fileParentDir == null) {
                Logger.logError(TAG, " fileParentDir is null ");
                return false;
            }
            if (!fileParentDir.exists() && !fileParentDir.mkdirs()) {
                Logger.logInfoFormatted(TAG, "mkdir failed or fileParentDir not exist)");
            }
            if (!desFile.createNewFile()) {
                Logger.logInfoFormatted(TAG, "create new file failed");
            }
        }
        return true;
    }

    /**
     * 解压zip （中文名称gbk编码解码）
     *
     * @param context   context 当前应用上下文
     * @param zipFile   zipFile 需要解压的zip文件
     * @param unZipPath unZipPath 解压后文件的保存路径
     * @return 解压结果
     */
    public static boolean unZipResource(Context context, File zipFile, String unZipPath) {
        if (!isFileCanUnZip(zipFile, unZipPath)) {
            return false;
        }

        // Entry names are decoded as GBK rather than the default UTF-8 used by unZipFile.
        try (ZipFile zipFileObj = new ZipFile(zipFile, Charset.forName("GBK"))) {
            Enumeration<?> entries = zipFileObj.entries();
            int fileCount = 0;
            while (entries.hasMoreElements()) {
                Optional<ZipEntry> entryOptional = getZipEntry(entries);
                if (!entryOptional.isPresent()) {
                    return false;
                }
                ZipEntry entry = entryOptional.get();
                if (entry.isDirectory()) {
                    continue;
                }

                // With a null injector, checkFileExist always reports false, so every entry inside
                // the target is written.
                String unZipFile = getUnZipFilePath(context, entry.getName(), unZipPath, null);
                if (StringUtils.isEmpty(unZipFile)) {
                    continue;
                }
                File desFile = new File(unZipFile);
                if (!createUnZipFile(desFile)) {
                    continue;
                }
                try (OutputStream outputStream = new FileOutputStream(desFile);
                    InputStream inputStream = zipFileObj.getInputStream(entry)) {
                    writeUnZipFile(outputStream,inputStream);
                }
                setFileSafeLabel(desFile);
                fileCount++;
                if (fileCount > MAX_FILE_COUNT) {
                    Logger.logWarnWithTag(TAG, "the resource count of zip is bigger than limit.");
                    throw new IllegalStateException("the resource count of zip is bigger than limit.");
                }
            }
            return true;
        } catch (IOException | IllegalStateException e) {
            Logger.logError(TAG, "unZipResource: error");
            return false;
        }
    }

    /**
     * The loop stops once fileSize reaches the cap: with full 1 MiB reads, an entry of exactly
     * 1000 MiB hits 1,048,576,000 after 1000 reads and is rejected, since the check uses >=, and
     * the bytes already written remain.
     */
    private static void writeUnZipFile(OutputStream outputStream, InputStream zipIn) throws IOException {
        if (outputStream == null || zipIn == null) {
            Logger.logWarnWithTag(TAG, "writeUnZipFile params error");
            return;
        }
        final byte[] data = new byte[MAX_BUF_SIZE];
        int count;
        int fileSize = 0;
        final int maxFileSize = MAX_FILE_SIZE;
        while (fileSize < maxFileSize) {
            count = zipIn.read(data);
            // A count of -1 marks end of stream; a zero count also ends the copy.
            if (count <= 0) {
                break;
            }
            outputStream.write(data, 0, count);
            fileSize += count;
        }
        if (fileSize >= maxFileSize) {
            Logger.logWarnWithTag(TAG, "the file size is bigger than limit.");
            throw new IllegalStateException("the file size is bigger than limit.");
        }
        outputStream.flush();
    }

    /**
     * Entry names are built from the source's own name down, e.g. a directory "notes" holding
     * "a.txt" gives "notes/a.txt"; empty directories add no entry, and a directory that cannot be
     * listed fails the whole archive.
     */
    private static boolean zipFileRecursive(File resFile, ZipOutputStream out, String inZipPath)
            throws FileNotFoundException, IOException {
        String pathName = inZipPath + ((inZipPath.trim().length() == 0) ? "" : File.separator)
                + resFile.getName();
        if (resFile.isDirectory()) {
            Logger.logInfoFormatted(TAG, "zipFile: attachment dir include inner dir");
            File[] subFile = resFile.listFiles();
            if (subFile == null) {
                return false;
            }
            for (File value : subFile) {
                Logger.logInfoFormatted(TAG, "zipFile: iterator inner dir");
                if (!zipFileRecursive(value, out, pathName)) {
                    return false;
                }
            }
            return true;
        }
        return addFileToZip(resFile, out, pathName);
    }

    /**
     * Passes a null comment, so no comment is set; the delegate catches IOExceptions itself and
     * reports them as false.
     */
    public static boolean zipFiles(List<File> resFileList, File zipFile) throws IOException {
        return zipFilesWithComment(resFileList, zipFile, null);
    }

    /**
     * Null or missing list items are skipped but still counted in fileNum; on any failure the
     * partly written zip file is left on disk.
     */
    public static boolean zipFilesWithComment(List<File> resFileList, File zipFile, String comment) {
        if (zipFile == null || resFileList == null) {
            Logger.logError(TAG, "zipFiles: zipFile or resFileList null.");
            return false;
        }
        long timeStart = System.currentTimeMillis();
        ZipOutputStream out = null;
        BufferedOutputStream bos = null;
        int fileNum = 0;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(zipFile),
                    MAX_BUF_SIZE);
            out = new ZipOutputStream(bos);
            int resFileLength = resFileList.size();
            for (int i = 0; i < resFileLength; i++) {
                fileNum += 1;
                File resFile = resFileList.get(i);
                if (resFile == null || !resFile.exists()) {
                    Logger.logError(TAG, "zipFiles: file doesn't exist, continue.");
                    continue;
                }
                if (!zipFileRecursive(resFile, out, "")) {
                    Logger.logError(TAG, "zipFiles: failed.");
                    return false;
                }
            }
            if (!TextUtils.isEmpty(comment)) {
                // The comment must be set before close, because closing writes the archive's final
                // directory record that holds it.
                out.setComment(comment);
            }
            // Closing here writes the remaining archive structure, so a failure surfaces through
            // the IOException branch; the later quiet closes then run on already-closed streams.
            out.close();
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "zipFiles: not found.");
            return false;
        } catch (IOException e) {
            Logger.logError(TAG, "zipFiles: io exception.");
            return false;
        } finally {
            CloudFileUtils.closeQuietly(out);
            CloudFileUtils.closeQuietly(bos);
        }
        Logger.logInfoFormatted(TAG,
                "Zip attachments files usage {0}, file numbers: "
                        + "{1}", System.currentTimeMillis() - timeStart, fileNum);
        return true;
    }

    /**
     * Lets unZipFile skip entries: isFileExist receives the relative entry name with a leading
     * separator, such as "/a/b.txt", and true means the entry is not written.
     */
    public interface ZipInjector {
        /**
         * 文件是否存在
         *
         * @param context  context 当前应用上下文
         * @param fileName fileName 文件名称
         * @return true:存在 false:不存在
         */
        boolean isFileExist(Context context, String fileName);
    }
}
