package com.huawei.hinote.common.utils.file;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件工具类
 *
 */
@SuppressWarnings({"checkstyle:OverloadMethodsDeclarationOrder", "checkstyle:MissingJavadocType",
        "checkstyle:EmptyLineSeparator", "PMD.AvoidFileStream", "PMD.NullAssignment", "PMD.AvoidUsingOctalValues"})
public class FileUtils {
    // Data prefix for user 0. adaptUserPath rewrites it to the current user's directory,
    // normalizeFilePath maps it to plainDataDirPrefix, and toUserZeroPath maps the other way.
    private static final String userZeroDataPrefix = File.separator + "data" + File.separator + "user"
            + File.separator + "0";
    private static final String userTenDataPrefix = File.separator + "data" + File.separator + "user"
            + File.separator + "10";
    // The /data/data prefix, treated by the path-rewriting methods as another spelling of the
    // user-0 data directory.
    private static final String plainDataDirPrefix = File.separator + "data" + File.separator + "data";

    // Characters removed by removeIllegalChars: backslash, slash, colon, asterisk, question mark,
    // double quote, angle brackets and vertical bar.
    private static final Pattern illegalFileNameChars = Pattern.compile("[\\\\/:*?\"<>|]");
    // Whitelist used by filterValidChars. Any character outside this ASCII class, including every
    // CJK or other non-ASCII character, is dropped from the filtered path.
    private static final Pattern validFileNameChars = Pattern.compile("[0-9a-zA-Z-=\\[\\];',./ ~!@#$%^&*()_+\"{}|:<>?]");

    private static final String SCHEMES_FILE = "file";

    // URI text containing this prefix makes getFileNameFromUriPath return an empty name.
    private static final String SCHEMES_FILE_MANAGER = "content://media/external";

    // Stands in for a null or empty scheme so getFileNameByUri can switch on it, because a switch
    // on a null String throws NullPointerException.
    private static final String SCHEMES_EMPTY = "";

    private static final String TAG = "FileUtils";

    // Headroom that must stay free on top of any requested size: 100 * 1024 * 1024 = 104,857,600
    // bytes. The int product fits before it widens to long.
    private static final long MIN_AVAILABLE_STORAGE_SIZE = 100 * 1024 * 1024;

    // Total number of attempts, not extra retries, made by copyFileWithRetry and
    // deleteFileWithRetry.
    private static final int MAX_RETRY_COUNT = 3;

    // Authority passed to FileProvider.getUriForFile in getFileUri. It has to match a provider the
    // app declares.
    private static final String FILE_PROVIDER_AUTHORITY = "com.huawei.hinote";
    private FileUtils() {
    }

    /**
     * 判断文件大小是否有效
     *
     * @param fileSize 文件大小
     * @return valid  大小不小于0返回true
     */
    public static boolean isValidSize(long fileSize) {
        // Zero counts as valid, so an empty file passes. Only negative values, such as the -1 the
        // size helpers return, fail.
        return fileSize >= 0;
    }

    /**
     * 判断文件是否存在、可读、且不为空
     *
     * @param srcFile   srcFile
     * @return return boolen
     */

    public static boolean isReadableNonEmptyFile(File srcFile) {
        // The length check rejects zero-byte files even when they exist and are readable, and
        // isFile rejects directories.
        return srcFile != null && srcFile.exists() && srcFile.canRead() && srcFile.isFile() && srcFile.length() > 0;
    }

    /**
     * Copy the file
     *
     * @param oldPath oldPath
     * @param newPath newPath
     * @return true If the copy is successful
     */
    public static boolean copyFileBuffered(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            Logger.logWarnWithTag(TAG, "copyFile : oldPath or newPath is empty");
            return false;
        }

        String sourcePath = oldPath;
        String targetPath = newPath;

        // For a process that is not the primary user, both paths go through adaptUserPath first,
        // so /data/data and /data/user/0 paths point into the current user's data directory before
        // anything is opened.
        if (!CommonUtils.isPrimaryUser()) {
            sourcePath = adaptUserPath(sourcePath);
            targetPath = adaptUserPath(targetPath);
        }

        // Only the source is checked. FileOutputStream does not create directories, so a missing
        // target parent ends in the IOException branch and returns false.
        if (!new File(sourcePath).exists()) {
            Logger.logWarnWithTag(TAG, "copyFile : oldFile not exist");
            return false;
        }
        try (InputStream inputStream = new FileInputStream(sourcePath);
             FileOutputStream fos = new FileOutputStream(targetPath)) {
            // Copies in 1 KB chunks. read returns -1 only at end of stream, and each write uses
            // byteRead so a short final chunk is written at its real length.
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }
        } catch (IOException ex) {
            // Open, read and write failures all become false instead of an exception;
            // copyFileWithRetry uses this boolean to decide whether to try again.
            Logger.logErrorAndCollect(TAG, "copyFile file input or output fail");
            return false;
        }
        return true;
    }

    /**
     * 使用缓冲流拷贝文件
     *
     * @param srcFile 源文件
     * @param destFile 目标文件
     * @throws IOException 读写失败
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        // Null arguments return without copying or throwing.
        if (srcFile == null || destFile == null) {
            Logger.logWarnWithTag(TAG, "copy -> oldFile or newFile is null");
            return;
        }
        // checkSourceFile and prepareDestFile only log problems and never stop the copy. A missing
        // source therefore surfaces as the FileNotFoundException from opening the input stream,
        // which propagates as an IOException.
        checkSourceFile(srcFile);
        // overwrite is passed as true, so an existing destination is truncated and replaced;
        // prepareDestFile also creates missing parent directories.
        prepareDestFile(destFile, true);
        try (InputStream inputStream = new FileInputStream(srcFile);
             FileOutputStream outputStream = new FileOutputStream(destFile)) {
            // 8 KB buffer. try-with-resources closes both streams even when read or write throws,
            // and the exception then reaches the caller.
            byte[] buffer = new byte[8192];
            int byteRead;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteRead);
            }
            outputStream.flush();
        }
    }

    /**
     * 移动文件，重命名失败时先拷贝再删除源文件
     *
     * @param srcFile 源文件
     * @param destFile 目标文件
     * @param overwrite 是否允许目标文件已存在
     * @throws IOException 拷贝失败
     */
    public static void moveFile(File srcFile, File destFile, boolean overwrite) throws IOException {
        if (srcFile == null || destFile == null) {
            Logger.logWarnWithTag(TAG, "moveFile -> srcFile or destFile is null");
            return;
        }
        checkSourceFile(srcFile);
        prepareDestFile(destFile, overwrite);
        // prepareDestFile only logs an existing destination, so this check is what enforces
        // overwrite == false: it throws before anything is moved.
        if (!overwrite && destFile.exists()) {
            throw new IOException("Destination file already exists");
        }
        // renameTo moves without copying bytes, so it is tried first. When it returns false (for
        // example across file systems), the file is copied and the source is deleted.
        if (!srcFile.renameTo(destFile)) {
            copyFile(srcFile, destFile);
            // If the source cannot be deleted after a successful copy, the method still returns
            // normally and the data stays in both places, with only an error logged.
            if (!deleteFileWithRetry(srcFile)) {
                Logger.logError(TAG, "Failed to delete original file srcFile after copy to destFile");
            }
        }
    }

    // Logs a missing source or a directory source without throwing. The early return means a
    // missing file is logged once, not twice.
    private static void checkSourceFile(File srcFile) {
        if (!srcFile.exists()) {
            Logger.logError(TAG, "Source file srcFile is not exists");
            return;
        }
        if (srcFile.isDirectory()) {
            Logger.logError(TAG, "Source file srcFile is directory");
        }
    }

    // Logs a null destination, an existing one when overwrite is false, or a directory, without
    // throwing; callers continue whatever is logged.
    private static void checkDestFile(File destFile, boolean overwrite) {
        if (destFile == null) {
            Logger.logError(TAG, "Destination file is null");
            return;
        }
        if (!overwrite && destFile.exists()) {
            Logger.logError(TAG, "Destination file destFile already exists");
            return;
        }
        if (destFile.isDirectory()) {
            Logger.logError(TAG, "Destination file destFile is directory");
        }
    }

    /**
     * 检查目标文件并创建其父目录
     *
     * @param destFile 目标文件
     * @param overwrite 是否允许目标文件已存在
     */
    public static void prepareDestFile(File destFile, boolean overwrite) {
        checkDestFile(destFile, overwrite);
        File parentFile = destFile.getParentFile();
        // mkdirs returns false both on failure and when the directory already exists, so
        // isDirectory separates the two and only a real failure is logged. A destination without a
        // parent component skips this step.
        if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
            Logger.logError(TAG, "Destination parentFile directory cannot be created");
        }
    }

    /**
     * 关闭流，忽略异常
     *
     * @param closeable closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, and an IOException from close is logged and swallowed, so a finally
        // block can close several resources one after another.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.logError(TAG, "close error");
            }
        }
    }

    /**
     * 判断是否有可处理该intent的activity
     *
     * @param context context
     * @param intent intent
     * @return 有返回true
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean isResolvable = false;
        if (context != null && intent != null) {
            // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the
            // ones an implicit startActivity can reach. A null context or intent gives false.
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                isResolvable = true;
            }
        }
        return isResolvable;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath file path
     * @return boolean
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "isFileExists->filePath is null");
            return false;
        }

        // toOptionalFile also rejects whitespace-only text, which TextUtils.isEmpty above lets
        // through.
        Optional<File> optFile = toOptionalFile(filePath);
        if (!optFile.isPresent()) {
            return false;
        }
        if (optFile.get().exists()) {
            return true;
        }
        return isFileExistsApi29(filePath);
    }

    /**
     * 是否存在外部存储卷
     *
     * @param context context
     * @return  true  是,否则：false
     */
    public static boolean isExternalStorageExists(Context context) {
        // A null context, or a service that is not a StorageManager, becomes null here and makes
        // the method return false.
        StorageManager storageManager = Optional.ofNullable(context).map(ctx -> getStorageService(ctx))
                                                .filter(StorageManager.class::isInstance)
                                                .map(StorageManager.class::cast).orElse(null);
        if (storageManager == null) {
            return false;
        }

        try {
            // getVolumeList(int, int) is looked up by reflection. If it is absent, the
            // NoSuchMethodException branch logs and the method returns false.
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", int.class, int.class);
            UserHandle userHandle = UserHandle.getUserHandleForUid(Process.myUid());
            // The first argument is the current UserHandle's hash code and the second is 0. The
            // result is read as an array, and any non-empty array counts as an existing volume.
            Object result = getVolumeList.invoke(storageManager, userHandle.hashCode(), 0);
            if (result == null) {
                return false;
            }

            if (Array.getLength(result) > 0) {
                return true;
            }
        } catch (IllegalArgumentException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Logger.logWarnWithTag(TAG, "isExistsStorage fail to get file state");
        }
        return false;
    }

    // A separate method so the Optional chain above can map a context to its storage service.
    private static Object getStorageService(Context context) {
        return context.getSystemService(Context.STORAGE_SERVICE);
    }

    // Null, empty and whitespace-only paths give an empty Optional; any other text is wrapped
    // without touching the file system.
    public static Optional<File> toOptionalFile(String filePath) {
        return isBlank(filePath) ? Optional.empty() : Optional.of(new File(filePath));
    }

    // True for null, empty and all-whitespace text as judged by Character.isWhitespace. The first
    // non-whitespace character ends the scan with false.
    private static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // Parses the path as a URI and asks the content resolver for a read-only descriptor. A
    // non-null descriptor means the content exists and is readable; it is closed right away
    // because only its existence matters.
    private static boolean isFileExistsApi29(String filePath) {
        try {
            Uri uri = Uri.parse(filePath);
            AssetFileDescriptor descriptor =
                    AppGlobalContext.getApplication().getContentResolver().openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
                return false;
            }
            try {
                descriptor.close();
            } catch (IOException e) {
                Logger.logError(TAG, "isFileExistsApi29 IOException");
            }
            return true;
        } catch (FileNotFoundException | SecurityException e) {
            // A missing target and a denied permission both give false.
            return false;
        }
    }

    // Null or the literal text "null" becomes an empty string. Otherwise every whitelisted
    // character is kept in order, so /data/文件/a.txt comes out as /data//a.txt.
    private static String filterValidChars(String filePath) {
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            return "";
        }
        Matcher matcher = validFileNameChars.matcher(filePath);
        StringBuilder stringBuilder = new StringBuilder();
        while (matcher.find()) {
            stringBuilder.append(matcher.group());
        }
        return stringBuilder.toString();
    }

    /**
     * 获取规范化后只含合法字符的路径
     *
     * @param filePath 文件路径
     * @return path
     */
    public static String getSavePath(String filePath) {
        File file = new File(filePath);
        String canonicalPath;
        try {
            // The canonical form resolves "." and ".." segments and symbolic links before
            // filtering. On an IOException the path stays null, which filterValidChars turns into
            // an empty string.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.logError(TAG, "getSavePath IOException");
            canonicalPath = null;
        }
        return filterValidChars(canonicalPath);
    }

    /**
     * 去除文件名中的非法字符
     *
     * @param fileName 文件名
     * @return 处理后的文件名
     */
    public static String removeIllegalChars(String fileName) {
        // Trims first, then deletes every illegal character: " a:b?.txt " becomes "ab.txt". Null
        // or empty input gives an empty string.
        return !StringUtils.isEmpty(fileName) ? illegalFileNameChars.matcher(fileName.trim()).replaceAll("") : "";
    }

    /**
     * 清空目录
     *
     * @param clearDir 文件路径
     */
    public static void clearDirectory(File clearDir) {
        if (clearDir == null || !clearDir.exists()) {
            Logger.logWarnWithTag(TAG, "the directory is not exit");
            return;
        }

        if (!clearDir.isDirectory()) {
            Logger.logWarnWithTag(TAG, "the file is not a directory");
            return;
        }

        // false keeps clearDir itself while every child below it is deleted.
        deleteRecursively(clearDir, false);
    }

    /**
     * 删除文件或文件夹
     *
     * @param file 文件路径
     */
    public static void deleteFileRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // true removes the directory itself once its children are gone; a plain file is deleted
        // directly.
        deleteRecursively(file, true);
    }

    /**
     * 检查剩余
     *
     * @return ...
     */
    public static long getAvailableStorageSize() {
        // With no external volume the result is zero bytes, and hasSpaceForUris treats zero as no
        // space.
        if (!isExternalStorageExists(AppGlobalContext.getApplication())) {
            return 0;
        }

        File externalDir = Environment.getExternalStorageDirectory();
        StatFs fileStats;
        try {
            fileStats = new StatFs(externalDir.getCanonicalPath());
        } catch (IllegalArgumentException | IOException e) {
            Logger.logWarnWithTag(TAG, "getAvailStorageSize fail to get file state");
            return 0;
        }

        long blockSize = fileStats.getBlockSizeLong();
        long availBlocks = fileStats.getAvailableBlocksLong();
        // Free bytes are the blocks available to the app times the block size; for example, 25,600
        // blocks of 4,096 bytes give 104,857,600 bytes.
        return availBlocks * blockSize;
    }


    /**
     * 检查是否足够存一个字节
     */

    public static boolean hasStorageForOneByte() {
        // Requests 1 byte on top of the 100 MB headroom, so this is true only when at least
        // 104,857,601 bytes are free, or when the StatFs lookup fails.
        return hasStorageSpace(1L);
    }


    /**
     * 检查是否有足够空间
     *
     * @param storageSize 存储空间大小
     */

    public static boolean hasStorageSpace(long storageSize) {
        // The inverse of checkStorageLow. A zero size, or a StatFs failure, therefore reports that
        // space is available.
        return !checkStorageLow(storageSize);
    }

    /**
     * 检查存储空间容量是否还顶
     *
     * @param storageSize 存储空间大小
     * @return ...
     */
    public static boolean checkStorageLow(long storageSize) {
        // A zero request is answered as "not low" without reading the disk. isStorageLowDefault
        // calls isStorageLow directly and so skips this guard.
        if (storageSize == 0) {
            Logger.logWarnWithTag(TAG, "isStorageFull : params is wrong.");
            return false;
        }
        return isStorageLow(storageSize);
    }

    /**
     * 判断存放这些URI内容后存储空间是否不足
     *
     * @param uriList ...
     * @return 空间不足返回true
     */
    public static boolean hasSpaceForUris(List<Uri> uriList) {
        // Returns true when free space, reduced by each URI's size in turn, drops below the 100 MB
        // headroom. A null or empty list gives false.
        if (CollectionUtils.isEmpty(uriList)) {
            return false;
        }

        long availSize = getAvailableStorageSize();
        if (availSize == 0) {
            Logger.logWarnWithTag(TAG, "availSize is 0");
            return true;
        }

        for (Uri uri :uriList) {
            if (uri == null) {
                continue;
            }
            // Example: with 300 MB free and URIs of 150 MB and 100 MB, 150 MB remain after the
            // first and 50 MB after the second. That is below 100 MB, so true is returned and
            // later URIs are not measured. A -1 size adds one byte back.
            long uriSize = getUriContentSize(uri);
            availSize -= uriSize;
            Logger.logDebugFormatted(TAG, "available size: {0}", availSize);
            if (availSize < MIN_AVAILABLE_STORAGE_SIZE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件容量
     *
     * @param uri ...
     * @return ...
     */
    public static long getUriContentSize(Uri uri) {
        if (uri == null) {
            Logger.logWarnWithTag(TAG, "get file name from uri, the uri is null.");
            return -1;
        }

        long length = -1;
        int dataIndex;
        Cursor cursor = null;
        try {
            // Reads the SIZE column of the first row. The result is -1 for a null uri, an empty or
            // null cursor, or a missing SIZE column.
            cursor =
                    AppGlobalContext.getApplication().getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                Logger.logWarnWithTag(TAG, "get file name from uri, the cursor is null or cursor.count is zero");
                return -1;
            }
            if (cursor.moveToFirst()) {
                dataIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (dataIndex == -1) {
                    Logger.logWarnWithTag(TAG, "the dataIndex is illegal.");
                    return -1;
                }
                length = cursor.getLong(dataIndex);
            }
            Logger.logDebugFormatted(TAG, "get file length is {0}", length);
            // A reported size of 0 is not taken as final: the content is opened and measured with
            // getUriFileSize, which may itself return -1.
            if (length == 0) {
                length = getUriFileSize(uri);
            }
        } catch (SecurityException | SQLException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "getFileSizeFromUri exception");
            // When the query throws, the result restarts at 0 and is replaced by the backing
            // file's length if ReflectionUtils.getFileFromUri maps the uri to a file.
            length = 0L;
            File file = ReflectionUtils.getFileFromUri(uri);
            if (file != null) {
                length = file.length();
            }
        } finally {
            // The cursor is closed on every path, including the early returns inside the try.
            closeQuietly(cursor);
        }
        return length;
    }

    /**
     * 获取uri文件容量
     *
     * @param uri ...
     * @return ...
     */
    public static long getUriFileSize(Uri uri) {
        if (uri == null) {
            return -1L;
        }

        long fileSize = -1L;
        InputStream inputStream = null;
        try {
            inputStream =
                    AppGlobalContext.getApplication().getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                // available() is the number of bytes readable without blocking, taken here as the
                // content size of a freshly opened stream. The value stays -1 when no stream can
                // be opened.
                fileSize = inputStream.available();
            }
        } catch (IOException e) {
            Logger.logError(TAG, "getFileSize IO error");
        } catch (SecurityException e) {
            Logger.logError(TAG, "getFileSize Se error, No permission. The request is rejected.");
        } finally {
            closeQuietly(inputStream);
        }
        return fileSize;
    }

    /**
     * 获取文件容量
     *
     * @param filePath ...
     * @return ...
     */
    public static long getFileLength(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is null");
            return -1L;
        }

        File file = new File(filePath);
        // -1 for a missing path or a directory; otherwise the length in bytes, which can be 0.
        return file.exists() && file.isFile() ? file.length() : -1;
    }

    /**
     * 获取总空间
     *
     * @param uris ...
     * @return size
     */
    public static long getTotalUriSize(List<Uri> uris) {
        if (CollectionUtils.isEmpty(uris)) {
            Logger.logWarnWithTag(TAG, "get file name from uri, the uris null or empty");
            return -1;
        }
        long pageFileSize = 0L;
        for (Uri imageUri : uris) {
            // Entries are added as returned, so a failed lookup adds -1: sizes 100 and -1 give 99.
            // A null entry also adds -1.
            pageFileSize += getUriContentSize(imageUri);
        }
        return pageFileSize;
    }

    /**
     * 保存json内容到内部存储目录，写入失败时删除文件
     *
     * @param content json内容
     * @param dirName 目录名
     * @param fileName 文件名
     */
    public static void saveJsonFile(String content, String dirName, String fileName) {
        // Empty content writes nothing and leaves any existing file as it is.
        if (StringUtils.isEmpty(content)) {
            return;
        }
        String filePath = getJsonFilePath(dirName, fileName);
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        // createNewFile returns true for an existing file as well as a new one, so the S3 level is
        // applied on every save that reaches this point.
        if (createNewFile(filePath)) {
            DataSafeUtils.setSecurityLevelS3(filePath);
            Logger.logWarnWithTag(TAG, "saveJsonFile create file success");
        }
        boolean isWritten = false;
        // FileOutputStream truncates the file, so the new content replaces the old instead of
        // being appended.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath),
                StandardCharsets.UTF_8))) {
            writer.write(content);
            isWritten = true;
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "saveJsonFile : file not found");
        } catch (IOException e) {
            Logger.logError(TAG, "saveJsonFile : io error");
        }
        // A failed write deletes the file instead of leaving partial content, and any earlier
        // version at the same path is gone too.
        if (!isWritten) {
            Logger.logWarnWithTag(TAG, "saveJsonFile : write failed");
            deleteFile(filePath);
        }
    }

    /**
     * 获取内部存储目录下的文件路径，目录不存在时创建
     *
     * @param dirName 目录名
     * @param fileName 文件名
     * @return path
     */
    public static String getJsonFilePath(String dirName, String fileName) {
        // dirName is resolved under the app's internal files directory. An empty result means the
        // canonical-path lookup failed.
        String dirPath = getInternalFilePath(dirName);
        if (StringUtils.isEmpty(dirPath)) {
            Logger.logWarnWithTag(TAG, "saveJsonFile dir is empty");
            return "";
        }
        File dir = new File(dirPath);
        // mkdir creates only one level, so a nested dirName works only when its parent already
        // exists.
        if (!dir.exists() && !dir.mkdir()) {
            Logger.logWarnWithTag(TAG, "saveJsonFile dir mkdir failed");
            return "";
        }
        // The file name is appended as given, with no check for separators or emptiness.
        return dirPath + File.separator + fileName;
    }

    /**
     * 读取文件文本内容
     *
     * @param filePath 文件路径
     * @return 文件内容，失败返回空串
     */
    public static String readFileContent(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }
        // A missing file gives an empty string, the same as an empty or unreadable one.
        if (!new File(filePath).exists()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
                StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            if (builder.length() == 0) {
                return "";
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "getCoverConfig : file not found");
        } catch (IOException e) {
            Logger.logError(TAG, "getCoverConfig : io error");
        }
        return "";
    }

    /**
     * 根据源文件类型生成目标文件名
     *
     * @param name 文件名
     * @param filePath 源文件路径
     * @param attachmentId pdf或图片使用的id
     * @param ownerId 大纲使用的id，name为空时也用作文件名
     * @return 目标文件名，源文件不存在返回空串
     */
    public static String buildTargetFileName(String name, String filePath, String attachmentId, String ownerId) {
        // A missing source gives an empty name. isFileExists also accepts readable content URIs.
        if (!isFileExists(filePath)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // The markers are checked in order on the source's last path component, so a name
        // containing both "_pdf" and "_image" is handled as pdf.
        String fileName = getFileName(filePath);
        if (fileName.contains("_pdf")) {
            // Example: source "abc_pdf.pdf" with attachmentId "42" gives "42_pdf.pdf".
            builder.append(attachmentId);
            builder.append("_pdf");
        } else if (fileName.contains("_image")) {
            builder.append(attachmentId);
            builder.append("_image");
        } else if (fileName.contains("_outline")) {
            builder.append(ownerId);
            builder.append("_outline");
        } else if (fileName.contains(".shading")) {
            builder.append(ownerId);
            builder.append("_");
            // Shading files get a millisecond timestamp between ownerId and "_outline", so
            // repeated builds for one owner get different names.
            builder.append(System.currentTimeMillis());
            builder.append("_outline");
        } else {
            // ownerId is used when name is empty, and getHwFileName replaces a null or "null"
            // value with a timestamp.
            builder.append(getHwFileName(StringUtils.isEmpty(name) ? ownerId : name));
            // Images get an extra UUID: name "note" with source "x.png" gives "note_<uuid>.png".
            if (fileName.contains(".jpg") || fileName.contains(".png")) {
                builder.append("_");
                builder.append(getHwFileName(StringUtils.generateUuid()));
            }
        }
        // getSuffix keeps the dot, so the source's extension is carried over unchanged, or nothing
        // is added when the source name has no dot.
        return builder.append(getSuffix(fileName)).toString();
    }

    /**
     * 获取文件后缀
     *
     * @param fileName 文件名或路径
     * @return 后缀，包含点
     */
    @NonNull
    public static String getSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "getSuffix the file name is empty");
            return "";
        }
        String name = fileName;
        if (name.contains(File.separator)) {
            int separatorIndex = name.lastIndexOf(File.separator);
            if (separatorIndex < 0 || separatorIndex >= name.length()) {
                Logger.logWarnFormatted(TAG, "separator index is error {0}", separatorIndex);
                return "";
            }
            // Only the text after the last separator is searched for a dot, so a dot in a
            // directory name does not count: "/a/b.c/file" gives "".
            name = name.substring(name.lastIndexOf(File.separator) + 1);
        }
        // The last dot wins: "photo.tar.gz" gives ".gz", and a name ending in a dot gives ".".
        int dotIndex = name.lastIndexOf(".");
        if (dotIndex >= 0 && dotIndex < name.length()) {
            return name.substring(dotIndex);
        }
        Logger.logWarnFormatted(TAG, "dot index is error {0}", dotIndex);
        return "";
    }

    /**
     * 重命名文件
     *
     * @param pageId path
     * @return name
     */
    public static String getHwFileName(String pageId) {
        StringBuilder fileName = new StringBuilder();
        if (!StringUtils.isNullOrLiteralNull(pageId)) {
            fileName.append(pageId);
        } else {
            Logger.logInfoFormatted(TAG, "getHwFileName notePageId is null");
            // A null or literal "null" id is replaced by the local time formatted as
            // yyyyMMddHHmm_ssSSS. Names are distinct to the millisecond, but two calls in the same
            // millisecond collide.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm_ssSSS");
            LocalDateTime dateTime = LocalDateTime.now();
            String formattedDate = formatter.format(dateTime);
            fileName.append(formattedDate);
        }

        return fileName.toString();
    }

    /**
     * 重命名文件
     *
     * @param fileName path
     * @return name
     */
    public static String getBinFileName(String fileName) {
        // Same naming as getHwFileName with ".bin" appended, so a null name becomes a timestamp
        // plus ".bin".
        return getHwFileName(fileName) +".bin";
    }


    /**
     * 获取缩略图名称
     *
     * @param pageId 文件名称
     * @return path name
     */
    public static String getThumbnailName(String pageId) {
        // Same fallback rule as getHwFileName, and the result always ends in ".jpg" whatever the
        // source format.
        StringBuilder fileName = new StringBuilder();
        if (!StringUtils.isNullOrLiteralNull(pageId)) {
            fileName.append(pageId);
        } else {
            Logger.logInfoFormatted(TAG, "getThumbnailName notePageId is null");
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm_ssSSS");
            LocalDateTime dateTime = LocalDateTime.now();
            String formattedDate = formatter.format(dateTime);
            fileName.append(formattedDate);
        }
        fileName.append(".jpg");

        return fileName.toString();
    }

    /**
     * 获取图片保存路径
     *
     * @param sourceFilePath path
     * @return path
     */
    public static String getPictureSavePath(String sourceFilePath) {
        if (StringUtils.isEmpty(sourceFilePath)) {
            Logger.logWarnWithTag(TAG, "getPictureSaveFileDir->sourceFilePath is null");
            return "";
        }

        String directoryPath;
        try {
            // Only the path is built here; neither the image directory nor the file is created.
            directoryPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "getPictureSaveFileDir->directoryPath is error");
            return "";
        }

        String fileName = getLastSegment(sourceFilePath);
        String pictureSuffix = ".jpg";
        // The suffix is ".png" when the last segment contains ".png" anywhere, otherwise ".jpg".
        if (fileName != null && fileName.contains(".png")) {
            pictureSuffix = ".png";
        }

        // A fresh UUID for each call keeps repeated saves of the same source from colliding.
        String uuid = StringUtils.generateUuid();
        return directoryPath + File.separator + "image" + File.separator + uuid + pictureSuffix;
    }

    /**
     *内部存储目录
     *
     * @param fileName name
     * @return path and file name
     */
    @NonNull
    private static String getInternalFilePath(String fileName) {
        // An empty string is returned when the files directory cannot be canonicalized. A null
        // name is appended as the text "null" by string concatenation.
        String filePath = "";
        try {
            filePath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator
                    + fileName;
        } catch (IOException e) {
            Logger.logError(TAG, "getFilePath is error,IOEx");
        }

        return filePath;
    }

    /**
     * 获取分隔数据
     *
     * @param filePath 文件路径
     * @return ...
     */
    public static String getLastSegment(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // split drops trailing empty strings, so "a/b/" gives "b", and "/" gives an empty array
        // and therefore null.
        String[] segments = filePath.split("/");
        String targetSegment = null;
        if (segments.length > 0) {
            targetSegment = segments[segments.length - 1];
        }
        return targetSegment;
    }

    /**
     * 获取文件名
     *
     * @param filePath 文件路径
     * @return ...
     */
    public static String getFileName(String filePath) {
        // File.getName returns the text after the last separator, or the whole string when there
        // is none.
        return StringUtils.isEmpty(filePath) ? "" : new File(filePath).getName();
    }

    /**
     * 获得文件名uri
     *
     * @param uri uri
     * @return file name
     */
    public static String getFileNameFromUri(Uri uri) {
        if (uri == null) {
            Logger.logError(TAG, "uri is null");
            return "";
        }
        // getFileNameByUri repeats the null check; this wrapper logs a null uri at error level.
        return getFileNameByUri(uri);
    }

    /**
     * 获取文件名称
     * @param uri uri
     * @return name
     */
    @SuppressLint("Range")
    private static String getFileNameByUri(Uri uri) {
        if (uri == null) {
            Logger.logWarnWithTag(TAG, "getFileNameByUri -> uri empty");
            return "";
        }
        String scheme = uri.getScheme();
        if (StringUtils.isEmpty(scheme)) {
            scheme = SCHEMES_EMPTY;
        }
        String fileName;
        // Dispatch by scheme: no scheme means a raw path, "file" is decoded from the URI text, and
        // any other scheme, content included, is looked up through a resolver query for the
        // display name.
        switch(scheme) {
            case SCHEMES_EMPTY:
                fileName = getFileNameFromRawPath(uri);
                break;
            case SCHEMES_FILE:
                fileName = getFileNameFromUriPath(uri);
                break;
            default:
                fileName = getFileNameFromFileManager(uri);
                break;
        }

        return fileName;
    }

    @NonNull
    private static String getFileNameFromRawPath(Uri uri) {
        if (uri == null) {
            Logger.logWarnWithTag(TAG, "getFileNameFromSchemeEmpty -> uri empty");
            return "";
        }

        String path = uri.getPath();
        if (StringUtils.isNullOrLiteralNull(path)) {
            Logger.logWarnWithTag(TAG, "getFileNameFromSchemeEmpty -> path empty");
            return "";
        }

        // A path that ends in a separator gives an empty name.
        return path.contains(File.separator)
                ? path.substring(path.lastIndexOf(File.separator) + 1)
                : path;
    }

    @SuppressLint("Range")
    private static String getFileNameFromFileManager(Uri uri) {
        if (uri == null) {
            Logger.logWarnWithTag(TAG, "getFileNameFromFileManger -> uri empty");
            return "";
        }
        String result = null;
        // try-with-resources closes the cursor when the query returns one; a null resource is
        // skipped at close.
        try (Cursor cursor = AppGlobalContext.getApplication().getContentResolver()
            .query(uri, null, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                Logger.logWarnWithTag(
                        TAG, "getFileNameFromFileManger, the cursor is null or cursor.count is zero");
            } else {
                // Only the first row's DISPLAY_NAME is read.
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } catch (SecurityException | SQLException | CursorIndexOutOfBoundsException
                | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "getFileNameFromFileManger exception");
            // When the query throws, the name comes from the backing file if ReflectionUtils can
            // resolve one; otherwise the method falls through with a null result.
            File file = ReflectionUtils.getFileFromUri(uri);
            if (file != null) {
                return file.getName();
            }
        }

        // A null or empty display name falls back to parsing the URI text.
        return StringUtils.isEmpty(result) ? getFileNameFromUriPath(uri) : result;
    }

    /**
     * 获取文件名称
     * @param uri uri
     * @return name
     */
    private static String getFileNameFromUriPath(Uri uri) {
        String uriPath = uri.toString();
        // Text containing the external media prefix is rejected with an empty name.
        if (StringUtils.isEmpty(uriPath) || uriPath.contains(SCHEMES_FILE_MANAGER)) {
            return "";
        }

        String decodeUri = Uri.decode(uriPath);
        if (StringUtils.isEmpty(decodeUri)) {
            Logger.logWarnWithTag(TAG, "getFileName->decodeUri is null");
            return "";
        }
        Uri parseUri = Uri.parse(decodeUri);
        if (parseUri == null) {
            Logger.logWarnWithTag(TAG, "getFileName->parseUri is null");
            return "";
        }

        // getLastPathSegment returns null when the parsed URI has no path segments.
        return parseUri.getLastPathSegment();
    }

    /**
     * 获取应用占用空间
     *
     * @param ctx context
     * @return ...
     */
    public static long getAppStorageSize(Context ctx) {
        if (ctx == null || ctx.getDataDir() == null || ctx.getPackageManager() == null) {
            return 0;
        }

        PackageManager packManager = ctx.getPackageManager();
        if (packManager == null) {
            Logger.logError(TAG, "getPkgSize getPackageManager() is null");
            return 0;
        }

        String pkgName = ctx.getPackageName();
        // The directory checked is the data directory's parent joined with the package name. If it
        // is absent, the size is 0 and no stats are queried.
        File file = new File(ctx.getDataDir().getParent(), pkgName);
        if (!file.exists()) {
            return 0;
        }

        long packageSize = 0L;
        Object storageManager = ctx.getSystemService(Context.STORAGE_SERVICE);
        Object storageStatsManager = ctx.getSystemService(Context.STORAGE_STATS_SERVICE);
        if (storageManager != null && storageStatsManager != null && StorageManager.class.isInstance(storageManager)
                && StorageStatsManager.class.isInstance(storageStatsManager)) {
            StorageManager storageManagerobj = StorageManager.class.cast(storageManager);
            StorageStatsManager storageStatsManagerobj = StorageStatsManager.class.cast(storageStatsManager);
            try {
                int uid = packManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).uid;
                // getUuidForPath finds the storage volume that holds the directory, and the stats
                // are then queried for the app's uid on that volume.
                UUID volumeUuid = storageManagerobj.getUuidForPath(file);
                if (volumeUuid == null) {
                    return 0;
                }
                StorageStats ss = storageStatsManagerobj.queryStatsForUid(volumeUuid, uid);
                if (ss != null) {
                    // Code, data and cache bytes are summed. A null StorageStats leaves 0.
                    packageSize = ss.getAppBytes() + ss.getDataBytes() + ss.getCacheBytes();
                }
            } catch (IOException | PackageManager.NameNotFoundException e) {
                Logger.logError(TAG, "getPkgSize failed");
                return 0;
            }
        }
        return packageSize;
    }

    /*
     * 由绝对路径获取相对路径
     */
    public static String getRelativeFilePath(String absoluteFilePath) {
        if (StringUtils.isEmpty(absoluteFilePath)) {
            Logger.logWarnWithTag(TAG, "getRelativeFilePath->absoluteFilePath is null");
            return "";
        }

        if (!absoluteFilePath.contains("com.huawei.hinote")) {
            Logger.logWarnWithTag(TAG, "getRelativeFilePath->absoluteFilePath is not contains com.huawei.hinote");
            return "";
        }

        int index = absoluteFilePath.indexOf("com.huawei.hinote");
        // Returns everything after the package name, so "/data/data/<package>/files/a.jpg" gives
        // "/files/a.jpg". A path that starts with the package name at index 0 returns empty.
        if (index <= 0) {
            Logger.logWarnWithTag(TAG, "getRelativeFilePath->indexOf is error");
            return "";
        }

        return absoluteFilePath.substring(index + "com.huawei.hinote".length());
    }

    /**
     * 检测空间是否小于指定值
     *
     * @param storageSize 存储空间大小
     * @return ...
     */
    private static boolean isStorageLow(long storageSize) {
        // Without an external volume, storage counts as low. A failing StatFs, by contrast,
        // reports "not low".
        if (!isExternalStorageExists(AppGlobalContext.getApplication())) {
            return true;
        }
        File externalDir = Environment.getExternalStorageDirectory();
        StatFs statFs;
        try {
            statFs = new StatFs(externalDir.getCanonicalPath());
        } catch (IllegalArgumentException | IOException e) {
            Logger.logWarnWithTag(TAG, "isStorageFull : fail to get file state");
            return false;
        }
        long blockSize = statFs.getBlockSizeLong();
        long availableAvailableBlocks = statFs.getAvailableBlocksLong();
        long availStorageSize = blockSize * availableAvailableBlocks;
        Logger.logInfoFormatted(TAG, "Current data storage available size: {0}", availStorageSize);
        // Storage is low when free space is below the request plus 100 MB: with 150 MB free and a
        // 60 MB request, 150 < 160, so the result is true.
        return availStorageSize < storageSize + MIN_AVAILABLE_STORAGE_SIZE;
    }

    /**
     * 检测空间是否为默认值
     * 100M
     * @return ...
     */
    public static boolean isStorageLowDefault() {
        // Bypasses checkStorageLow's zero guard, so free space is compared against the plain 100
        // MB headroom.
        return isStorageLow(0L);
    }

    /**
     * 判断 文件夹是否存在，如果不存在则创建文件夹
     *
     * @param dir 文件夹路径
     */
    public static boolean createDir(String dir) {
        if (StringUtils.isNullOrLiteralNull(dir)) {
            Logger.logWarnWithTag(TAG, "the dir is blank.");
            return false;
        }
        File cacheDir = new File(dir);
        // An existing path returns true even if it is a regular file and not a directory.
        if (cacheDir.exists()) {
            Logger.logWarnWithTag(TAG, "the dir is exit");
            return true;
        }

        // mkdirs also creates any missing parents.
        if (!cacheDir.mkdirs()) {
            Logger.logWarnWithTag(TAG, "make dir failed");
            return false;
        }

        return true;
    }

    /**
     * 文件不存在时创建新文件
     *
     * @param filePath 文件路径
     * @return 文件已存在或创建成功返回true
     */
    public static boolean createNewFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        // Existence is checked through isFileExists, so an existing directory or a readable
        // content URI returns true without anything being created.
        if (isFileExists(filePath)) {
            return true;
        }
        File file = new File(filePath);
        try {
            // createNewFile returns false if something appears at the path after the check. A
            // missing parent directory throws IOException and gives false.
            return file.createNewFile();
        } catch (IOException e) {
            Logger.logError(TAG, "create new file failed");
            return false;
        }
    }


    /**
     * create directory Recurrent
     *
     * @param dirFile directory in phone
     * @param depth current recurrent depth
     * @param maxDepth max depth
     */
    public static void createDirRecursive(File dirFile, int depth, int maxDepth) {
        // depth counts how many parents have been walked; recursion stops once depth exceeds
        // maxDepth.
        if (dirFile == null || depth > maxDepth) {
            Logger.logWarnWithTag(TAG, "createDirRecurrent->the dir is blank or invalid depth");
            return;
        }

        if (dirFile.exists()) {
            return;
        }

        if (dirFile.getParentFile() == null) {
            Logger.logWarnWithTag(TAG, "createDirRecurrent->getParentFile invalid");
            return;
        }

        if (!dirFile.getParentFile().exists()) {
            // Ancestors are handled first, but mkdirs below creates every missing parent anyway,
            // so the depth limit bounds the recursion, not what gets created.
            createDirRecursive(dirFile.getParentFile(), depth + 1, maxDepth);
        }

        // Example: creating /a/b/c with only /a present and maxDepth 0, the call for b at depth 1
        // returns at the guard, and mkdirs for c then creates both b and c.
        if (!dirFile.mkdirs()) {
            Logger.logWarnWithTag(TAG, "createDirRecurrent->make dir failed");
        }
    }

    /**
     * 使用递归删除文件夹
     *
     * @param filePath 文件路径
     * @return ...
     */
    public static boolean deleteDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "deleteDirectory : context is null or originalFilePath is empty.");
            return false;
        }

        boolean ifFileExist = true;
        // File drops the added trailing slash, so the directory found is the same either way.
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Logger.logError(TAG, "file dir is not exist.");
            return false;
        }
        File[] files = dirFile.listFiles();
        // An empty or unlistable directory is deleted at once, and that delete's result is
        // returned.
        if (files == null || files.length == 0) {
            boolean isDirDelete = dirFile.delete();
            Logger.logError(TAG, "file dir is blank, isDirDelete : " + isDirDelete);
            return isDirDelete;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectory results are not checked; a child that remains only shows up when
                // this directory's own delete fails.
                deleteDirectory(file.getPath());
                continue;
            }
            if (!file.isFile()) {
                continue;
            }
            try {
                // Only a failed canonical-path lookup clears ifFileExist. A file that deleteFile
                // cannot remove is only logged.
                deleteFile(file.getCanonicalPath());
            } catch (IOException e) {
                Logger.logError(TAG, "delete file failed.");
                ifFileExist = false;
            }
        }
        // The directory delete succeeds only when every child is gone, so its result covers most
        // failures below it.
        if (!dirFile.delete()) {
            Logger.logError(TAG, "fail to delete file dir");
            return false;
        }
        return ifFileExist;
    }

    /**
     * 递归删文件夹
     * <br>删除文件夹及文件夹下的所有文件<br/>
     *
     * @param folderPath 文件夹路径
     */
    public static void deleteDirectoryRecursive(String folderPath) {
        // Same walk as deleteDirectory, but it returns nothing and failures are only logged.
        if (TextUtils.isEmpty(folderPath)) {
            Logger.logError(TAG, "recurrenceDeleteDirectory-> : context is null or originalFilePath is empty.");
            return;
        }

        if (!folderPath.endsWith("/")) {
            folderPath = folderPath + "/";
        }

        File dirFile = new File(folderPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Logger.logError(TAG, "recurrenceDeleteDirectory->file dir is not exist.");
            return;
        }

        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            boolean isDirDelete = dirFile.delete();
            Logger.logError(TAG, "recurrenceDeleteDirectory->file dir is blank, isDirDelete : " + isDirDelete);
            return;
        }

        for (File file : files) {
            // Entries that are neither regular files nor directories are left alone.
            if (file.isFile()) {
                try {
                    deleteFile(file.getCanonicalPath());
                } catch (IOException e) {
                    Logger.logError(TAG, "recurrenceDeleteDirectory->delete file failed.");
                }
            }

            if (file.isDirectory()) {
                deleteDirectoryRecursive(file.getPath());
            }
        }
        if (!dirFile.delete()) {
            Logger.logError(TAG, "fail to delete file dir");
        }
    }

    /**
     * 获取文件夹下一级的所有文件及文件夹路径
     *
     * @param folderPath 文件夹地址
     * @return all File Path
     */
    public static List<String> listEntryPaths(String folderPath) {
        // true lists every direct child, files and directories alike, without descending.
        return listPaths(folderPath, true);
    }

    /**
     * 递归获取文件夹下的所有文件路径
     *
     * @param folderPath 文件夹地址
     * @return all File Path
     */
    public static List<String> listFilePaths(String folderPath) {
        // false descends into subdirectories and returns regular files only.
        return listPaths(folderPath, false);
    }

    /**
     * 获取文件夹下的路径
     *
     * @param folderPath 文件夹地址
     * @param addFolder 为true时只列出下一级条目，否则递归列出文件
     * @return all File Path
     */
    public static List<String> listPaths(String folderPath, boolean addFolder) {
        List<String> result = new ArrayList<>();
        if (StringUtils.isEmpty(folderPath)) {
            Logger.logWarnWithTag(TAG, "getAllFilePaths -> empty folderPath");
            return result;
        }

        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory()) {
            Logger.logWarnWithTag(TAG, "getAllFilePaths -> folder not take");
            return result;
        }

        File[] nFiles = folder.listFiles();
        if (nFiles == null) {
            Logger.logWarnWithTag(TAG, "getAllFilePaths -> files null");
            return result;
        }

        // One IOException from getCanonicalPath ends the scan, and the paths collected so far are
        // returned.
        try {
            for (File file : nFiles) {
                if (addFolder) {
                    result.add(file.getCanonicalPath());
                } else {
                    if (file.isFile()) {
                        result.add(file.getCanonicalPath());
                    } else if (file.isDirectory()) {
                        // Recursion uses the canonical path, so a symbolic link to a directory is
                        // followed under its resolved name.
                        result.addAll(listFilePaths(file.getCanonicalPath()));
                    }
                }
            }

        } catch (IOException e) {
            Logger.logError(TAG, "getAllFilePaths occurs error");
        }

        return result;
    }

    // deleteOnExit decides whether dir itself is removed after its children; it has nothing to do
    // with File.deleteOnExit. Children are always removed. An unlistable directory returns with
    // nothing deleted.
    private static void deleteRecursively(File dir, boolean deleteOnExit) {
        File[] fileList;
        File[] subFiles;

        if (dir.isDirectory()) {
            subFiles = dir.listFiles();
            if (subFiles != null) {
                fileList = subFiles;
            } else {
                return;
            }

            for (File file : fileList) {
                deleteRecursively(file, true);
            }

            if (deleteOnExit) {
                deleteFileQuietly(dir);
            }
        } else {
            deleteFileQuietly(dir);
        }
    }

    /**
     * 删除指定文件
     *
     * @param filePath file path
     * @return true if delete success
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "filePath is error.");
            return false;
        }

        File file = new File(filePath);
        // Only regular files are deleted; a directory or a missing path returns false.
        if (!file.exists() || !file.isFile()) {
            Logger.logError(TAG, "delete fail");
            return false;
        }

        boolean isDelete = file.delete();
        if (!isDelete) {
            Logger.logError(TAG, "fail to delete single file.");
        }
        return isDelete;
    }

    /**
     * 删除单个文件
     *
     * @param file 文件
     */
    public static void deleteSingleFile(File file) {
        // Missing entries and directories are skipped without logging.
        if (file == null) {
            Logger.logWarnObject("file is null.");
            return;
        }
        if (file.exists() && file.isFile() && !file.delete()) {
            Logger.logWarnObject("fail to delete single file.");
        }
    }

    // When delete fails, the file is registered with File.deleteOnExit so it is removed when the
    // VM terminates normally.
    public static void deleteFileQuietly(File file) {
        if (file != null && file.exists()) {
            if (!file.delete()) {
                Logger.logWarnWithTag(TAG, "Failed to delete file");
                file.deleteOnExit();
            }
        }
    }

    /**
     * 获取当前用户下的文件路径
     *
     * @param filePath 文件路径
     * @return path
     */
    public static String adaptUserPath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return "";
        }

        // The Android user id is the uid divided by 100000: uid 1010123 gives user 10 and userDir
        // "/data/user/10".
        int userId = Process.myUid() / 100000;
        String userDir = File.separator + "data" + File.separator + "user" + File.separator + userId;
        String userDataPath = AppGlobalContext.getApplication().getDataDir().getAbsolutePath();
        String userFilePath = AppGlobalContext.getApplication().getFilesDir().getAbsolutePath();

        // Nothing is rewritten unless the app's data and files directories both lie under that
        // user directory.
        if (StringUtils.isEmpty(userDataPath) || StringUtils.isEmpty(userFilePath)
                || !userDataPath.startsWith(userDir) || !userFilePath.startsWith(userDir)) {
            return filePath;
        }

        if (filePath.startsWith(userDir)) {
            return filePath;
        } else if (filePath.startsWith(userZeroDataPrefix)){
            // "/data/user/0/<pkg>/files/x" becomes "/data/user/10/<pkg>/files/x" for user 10.
            // replaceFirst treats the prefix as a regex, and it contains no special characters.
            return filePath.replaceFirst(userZeroDataPrefix, userDir);
        } else if (filePath.startsWith(plainDataDirPrefix)) {
            return filePath.replaceFirst(plainDataDirPrefix, userDir);
        }
        // Paths under other roots, such as external storage, are returned unchanged.
        return filePath;
    }

    /**
     * 将用户0的数据路径转换为/data/data路径
     *
     * @param filePath 文件路径
     * @return path
     */
    public static String normalizeFilePath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "normalizationFilePath->filePath is null");
            return "";
        }

        // replace swaps every occurrence of the prefix, not only the leading one.
        if (filePath.startsWith(userZeroDataPrefix)) {
            return filePath.replace(userZeroDataPrefix, plainDataDirPrefix);
        }

        return filePath;
    }

    public static String getFileManagerPackage() {
        String packageName = "com.huawei.filemanager";
        String packageNameMinorVersion = "com.huawei.hidisk";
        // Returns the first package name when the package manager knows it, otherwise the second
        // one.
        return getInstalledPackage(packageName, packageNameMinorVersion);
    }

    /**
     * getApkPackageName
     * @param packageName fileManager or  fileManagerMinorVersion
     * @param packageNameMinorVersion is use for HwPhone
     * @return packageName
     */
    private static String getInstalledPackage(String packageName, String packageNameMinorVersion) {
        PackageManager pm = AppGlobalContext.getApplication().getPackageManager();
        if (pm == null) {
            return packageNameMinorVersion;
        }
        ApplicationInfo info;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
            // NameNotFoundException leads to the fallback name.
            info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logWarnWithTag(TAG, "getApkPackageName NameNotFoundException.");
            return packageNameMinorVersion;
        }
        if (info == null) {
            return packageNameMinorVersion;
        }
        return packageName;
    }

    /**
     * 设置文件标签-与同步后文件同样的标签
     *
     * @param file 文件
     */
    public static void setFileLabelS3(File file) {
        if (file == null) {
            return;
        }
        try {
            // The label is set on the canonical path, with symbolic links resolved.
            setFileLabelS3ForPath(file.getCanonicalPath());
        } catch (IOException e) {
            Logger.logErrorObject("setFileLabel:setFileLabelS3 IOException");
        }
    }

    // Level "S3" and label type 0 are fixed; this path is not canonicalized.
    public static void setFileLabelS3ForPath(String filePath) {
        String type = "S3";
        int labelSetType = 0;
        setFileLabel(filePath, type, labelSetType);
    }

    /**
     * 设置文件标签-与同步后文件同样的标签
     *
     * @param toPath 文件存放路径
     * @param level 等级
     * @param labelSetType 标签设置类型
     */
    public static void setFileLabel(String toPath, String level, int labelSetType) {
        Application application = AppGlobalContext.getApplication();
        String attrSecurityLevel = "SecurityLevel";
        // Invalid parameters or a missing file are only logged.
        if (TextUtils.isEmpty(toPath) || TextUtils.isEmpty(level)) {
            Logger.logErrorObject("setFileLabel param is invalid");
            return;
        }
        File file = new File(toPath);
        if (!file.exists()) {
            Logger.logErrorObject("setFileLabel file don't exist");
            return;
        }
        // The label is read and written on the /data/user/0 form of the path.
        String userZeroPath = toUserZeroPath(toPath);
        String label = HwSfpPolicyManager.getDefault().getLabel(application, userZeroPath, attrSecurityLevel);
        // The label is written only when the current SecurityLevel differs, so a call on a file
        // that already has this level changes nothing.
        if (!level.equals(label)) {
            int resultCode = HwSfpPolicyManager.getDefault()
                    .setLabel(application, userZeroPath, attrSecurityLevel, level, labelSetType);
            Logger.logInfoFormatted(TAG, "setFileLabel resultCode:{0}", resultCode);
        }
    }

    // Uses contains, so the /data/data prefix is replaced wherever it occurs in the path.
    private static String toUserZeroPath(String filePath) {
        String newStr = filePath;
        if (newStr.contains(plainDataDirPrefix)) {
            newStr = newStr.replace(plainDataDirPrefix, userZeroDataPrefix);
        }
        return newStr;
    }

    /**
     * 拷贝文件- 失败重试
     *
     * @return boolean
     */
    public static boolean copyFileWithRetry(String oldPath, String newPath) {
        if (StringUtils.isEmpty(oldPath) || StringUtils.isEmpty(newPath)) {
            return false;
        }

        // The source check and parent creation run once; only the copy itself is repeated.
        if (!isFileExists(oldPath)) {
            return false;
        }

        // createDir also returns true when the parent already exists.
        String parentDirPath = new File(newPath).getParent();
        if (!createDir(parentDirPath)) {
            Logger.logError(TAG, "retryCopy -> create dir fail");
            return false;
        }

        int retryTimes = 0;
        boolean ret;
        // The do-while makes at most MAX_RETRY_COUNT copy attempts and stops at the first success;
        // each attempt reopens and truncates the target.
        do {
            ret = FileUtils.copyFileBuffered(oldPath, newPath);
            retryTimes++;
        } while (!ret && retryTimes < MAX_RETRY_COUNT);
        return ret;
    }

    /**
     * 删除文件
     *
     * @return boolean
     */
    public static boolean deleteFileWithRetry(File file) {
        // A null or already missing file counts as deleted.
        if (file == null || !file.exists()) {
            return true;
        }

        int retryTimes = 0;
        // Each failed delete adds one. retryTimes reaches 3 only when all three attempts fail;
        // success on the third try leaves it at 2, and the method returns true.
        while (retryTimes < MAX_RETRY_COUNT && !file.delete()) {
            retryTimes++;
        }
        boolean isDeleteSuccess = (retryTimes != MAX_RETRY_COUNT);
        if (!isDeleteSuccess) {
            Logger.logWarnWithTag(TAG, "Failed to delete file");
        }
        return isDeleteSuccess;
    }

    /**
     * 拷贝文件到指定路径
     * @param sourceFile 原文件
     * @param destFile  目标文件
     * @return true 拷贝成功
     */
    public static boolean copyFileWithCreate(File sourceFile, File destFile) {
        if (sourceFile == null || destFile == null) {
            return false;
        }
        if (!sourceFile.exists()) {
            Logger.logInfoFormatted(TAG, "intent to copy file but the source or the target is not available!");
            return false;
        }
        // A missing destination is created first. An IOException there is logged, and the copy is
        // still attempted.
        if (!destFile.exists()) {
            try {
                boolean createNewFileStatus = destFile.createNewFile();
                if (!createNewFileStatus) {
                    Logger.logWarnWithTag(TAG, "create file fail");
                    return false;
                }
            } catch (IOException e) {
                Logger.logWarnWithTag(TAG, "create target file failed when copy file");
            }
        }
        // enableChmod true makes the copy owner-readable and owner-writable where it is not
        // already.
        return copyFileNio(sourceFile, destFile, true);
    }

    /**
     * copyFileNio
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @param enableChmod 修改权限标识
     * @return 成功返回true 否则返回false
     */
    public static boolean copyFileNio(File srcFile, File destFile, boolean enableChmod) {
        if (srcFile == null || destFile == null) {
            return false;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            // FileOutputStream truncates an existing destination before the transfer.
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            inputChannel = fis.getChannel();
            outputChannel = fos.getChannel();
            // A single transferTo call may move fewer bytes than requested, so it is repeated until
            // the whole source has been moved; a copy that stops short fails.
            long size = inputChannel.size();
            long position = 0;
            while (position < size) {
                long count = inputChannel.transferTo(position, size - position, outputChannel);
                if (count <= 0) {
                    break;
                }
                position += count;
            }
            if (position != size) {
                return false;
            }
            // setReadable(true, true) and setWritable(true, true) grant the permission to the
            // owner only.
            if (enableChmod && !destFile.canRead()) {
                destFile.setReadable(true, true);
            }
            if (enableChmod && !destFile.canWrite()) {
                boolean writable = destFile.setWritable(true, true);
                Logger.logInfoFormatted(TAG, "set image file permission result = {0}", writable);
            }
            return true;
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "nioCopyFile, FileNotFoundException");
        } catch (IOException e) {
            Logger.logError(TAG, "nioCopyFile, IOException");
        } finally {
            // closeQuietly swallows failures, so a failing close does not stop the remaining
            // closes.
            closeQuietly(inputChannel);
            closeQuietly(fis);
            closeQuietly(fos);
            closeQuietly(outputChannel);
        }
        // Reached only after an exception has been logged.
        return false;
    }

    /**
     * 获取uri
     * @param targetActivity  activity
     * @param path 文件路径
     * @return Optional<Uri>
     */
    public static Optional<Uri> getFileUri(Context targetActivity, String path) {
        if (targetActivity == null || StringUtils.isEmpty(path)) {
            Logger.logWarnWithTag(TAG, "getUri()->context or filePath is null");
            return Optional.empty();
        }
        File file = new File(path);
        if (!file.exists()) {
            Logger.logWarnWithTag(TAG, "getUri()->file is not exists");
            return Optional.empty();
        }
        // The URI uses the fixed provider authority, so the file has to lie inside a path that
        // provider is configured to serve.
        Uri providerUri = FileProvider.getUriForFile(targetActivity, FILE_PROVIDER_AUTHORITY, file);
        return Optional.ofNullable(providerUri);
    }

    /**
     * 获取 canonical
     * @param file file
     * @return file path
     */
    public static String getCanonicalPathOrNull(File file) {
        // null for null input or when canonicalization throws.
        if (file == null) {
            return null;
        }

        String filePrivatePath;
        try {
            filePrivatePath = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "getCanonicalPath got ioe");
            return null;
        }
        return filePrivatePath;
    }

    /**
     * 保存图片
     *
     * @param bitmap bitmap
     * @param path 目标文件路径
     * @return boolean
     */
    public static boolean compressBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isNullOrLiteralNull(path)) {
            Logger.logErrorObject("saveBitmap parameter error");
            return false;
        }
        File file = new File(path);
        // An existing file is deleted first; if that fails, nothing is written.
        if (file.exists() && !file.delete()) {
            Logger.logErrorObject("saveBitmap error delete");
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap.isRecycled()) {
                Logger.logWarnWithTag(TAG, "saveBitmap->bitmap isRecycled");
                return false;
            }
            // PNG when the path contains ".png" or the bitmap has alpha, otherwise JPEG at quality
            // 100. A ".jpg" path holding an alpha bitmap therefore gets PNG bytes.
            bitmap.compress(path.contains(".png") || bitmap.hasAlpha()
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (FileNotFoundException | IllegalStateException exception) {
            Logger.logErrorObject("saveBitmap error not found");
            return false;
        } catch (IOException iex) {
            Logger.logErrorObject("saveBitmap error io");
        } finally {
            // The stream is closed on every path, and a close failure is only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.logErrorObject("saveBitmap close out stream error.");
                }
            }
        }
        return false;
    }

    /**
     * 保存图片
     *
     * @param context   context
     * @param subDirectoryName 目标文件夹
     * @param bitmap    bitmap
     * @param uri       uri
     * @return 保存后的路径
     */
    public static String saveBitmapWithSubDir(Context context, String subDirectoryName, Bitmap bitmap, Uri uri) {
        if (context == null) {
            Logger.logError(TAG, "saveBitmap fail, context is null");
            return "";
        }

        if (bitmap == null) {
            Logger.logError(TAG, "saveBitmap fail, bitmap is null");
            return "";
        }

        // The suffix defaults to ".jpg". ".svg" is checked after ".png", so a name containing both
        // ends in ".svg". Only the name changes: compressBitmapToFile still writes PNG or JPEG
        // data.
        String suffix = ".jpg";
        if (uri != null) {
            String fileName = getFileNameFromUri(uri);
            if (!StringUtils.isEmpty(fileName) && fileName.contains(".png")) {
                suffix = ".png";
            }

            if (!StringUtils.isEmpty(fileName) && fileName.contains(".svg")) {
                suffix = ".svg";
            }
        }

        return saveBitmapToFile(context, subDirectoryName, bitmap, suffix);
    }

    // A null sub-directory makes saveBitmapToFile fall back to "image".
    public static String saveBitmapByUri(Context context, Bitmap bitmap, Uri uri) {
        return saveBitmapWithSubDir(context, null, bitmap, uri);
    }

    /**
     * 根据uri的文件类型生成图片保存路径，并创建image目录
     *
     * @param context context
     * @param uri uri
     * @return path
     */
    public static String getImageSavePath(Context context, Uri uri) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "saveBitmap fail, context is null");
            return "";
        }

        String suffix = ".jpg";
        if (uri != null) {
            String fileName = getFileNameFromUri(uri);
            if (!StringUtils.isEmpty(fileName) && fileName.contains(".png")) {
                suffix = ".png";
            }

            if (!StringUtils.isEmpty(fileName) && fileName.contains(".svg")) {
                suffix = ".svg";
            }
        }

        String imageDirPath;
        try {
            // Same suffix rules as saveBitmapWithSubDir. The directory is created here, but no
            // file is written.
            imageDirPath = context.getFilesDir().getCanonicalPath() + File.separator + "image";
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "saveBitmap get directory fail.");
            return "";
        }
        File imageDir = new File(imageDirPath);
        // mkdirs returns false for an existing directory, so the exists check comes first to avoid
        // a false failure.
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            Logger.logWarnWithTag(TAG, "saveBitmap mkdirs failed.");
            return "";
        }
        return imageDirPath + File.separator + StringUtils.generateUuid() + suffix;
    }

    /**
     * 保存图片
     *
     * @param bitmap    bitmap
     * @param fileDir   目标文件夹
     * @param fileSufix 后缀
     * @return 保存后的路径
     */
    public static String saveBitmapToFile(Context context, String fileDir, Bitmap bitmap, String fileSufix) {
        String directoryPath;
        try {
            directoryPath = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "saveBitmap get directory fail.");
            return "";
        }

        String uuid = StringUtils.generateUuid();
        // A null fileDir means "image", giving <files>/image/<uuid>.jpg for the default suffix.
        String newFilePath = directoryPath + File.separator + Optional.ofNullable(fileDir)
                .orElse("image") + File.separator + uuid + fileSufix;
        File directoryFile = new File(directoryPath + File.separator + Optional.ofNullable(fileDir).orElse("image"));
        // mkdir creates one level. A failure is only logged; it then surfaces when
        // compressBitmapToFile cannot open the stream, and the method returns "".
        if (!directoryFile.exists() && !directoryFile.mkdir()) {
            Logger.logWarnWithTag(TAG, "addPicture failed");
        }
        if (!compressBitmapToFile(bitmap, newFilePath)) {
            return "";
        }

        return newFilePath;
    }

    public static Optional<Uri> createPictureUri(Context ctx, String providerAuthority) {
        if (ctx == null) {
            return Optional.empty();
        }

        // The timestamp has minute resolution, so two calls in the same minute get the same file
        // name and URI.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());

        // 拍照后，存放路径
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // my_pictures is created under the app's external pictures directory when it is missing.
        File cameraSavePath = new File(dir, "my_pictures");
        String pictureFileName = timeStamp + ".jpg";
        if (!cameraSavePath.exists() && !cameraSavePath.mkdir()) {
            Logger.logError(TAG, "can not mkdir");
            return Optional.empty();
        }

        File imgFile = new File(cameraSavePath, pictureFileName);
        // Uses the providerAuthority argument, not FILE_PROVIDER_AUTHORITY.
        return Optional.ofNullable(FileProvider.getUriForFile(ctx, providerAuthority, imgFile));
    }

    public static boolean isValidPath(String filePath) {
        // Empty or non-existent paths fail, and directories pass.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    public static String getCanonicalPath(String filePath) {
        // Delegates to getCanonicalPathOrNull, which returns null when canonicalization throws.
        return getCanonicalPathOrNull(new File(filePath));
    }
}
