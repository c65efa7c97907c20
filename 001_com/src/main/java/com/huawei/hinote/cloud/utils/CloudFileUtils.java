/*
 * Manages the note app's local files for cloud sync. It builds paths under the application data
 * directory for the sync upload and download temp folders, recordings, graffiti, images,
 * thumbnails, import files and covers, and creates those folders when needed. Most getters call an
 * ensure method first, so the folder they return has at least been created once. copyFile checks
 * existence and storage space, then hands off to nioCopyFile for a channel transfer. Attachment
 * deletion routes by file suffix to helpers that resolve the name inside one fixed folder and
 * refuse any canonical path that escapes it.
 */
package com.huawei.hinote.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.secure.android.common.util.HexUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * CloudFileUtils
 *
 */
public class CloudFileUtils
{
    /**
     * CloudFileUtils
     */
    private CloudFileUtils()
    {
    }

    /**
     * init Sync temp dir
     */
    public static void initSyncTempDir()
    {
        // Only the last path segment is created, with mkdir, so the data directory must already
        // exist. A failure is logged and the next folder is still tried.
        File uploadFile = getSyncUploadDir();
        if (!uploadFile.exists())
        {
            if (!uploadFile.mkdir())
            {
                Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "initSyncTempDir->init sync temp upload file failed");
            }
        }
        File downloadFile = getSyncDownloadDir();
        if (!downloadFile.exists())
        {
            if (!downloadFile.mkdir())
            {
                Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "initSyncTempDir->init sync temp download file failed");
            }
        }

        // getAudioDir already creates the record folder through ensureAudioFileDirExists, so this
        // branch normally finds it present.
        File audioFile = getAudioDir();
        if (!audioFile.exists())
        {
            if (!audioFile.mkdir())
            {
                Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "initSyncTempDir->init Audio file failed");
            }
        }
    }

    /**
     * NIO copy file
     *
     * @param source source File
     * @param target target File
     *
     * @param setRWPermission set permission
     * @return is Success
     */
    public static boolean nioCopyFile(File source, File target, boolean setRWPermission)
    {
        // Null arguments return false without touching the file system.
        if (source == null || target == null)
        {
            return false;
        }
        boolean success = false;
        // Opening the output stream creates or truncates target. All four resources close in
        // reverse order when the block ends, even on an exception.
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream(target);
             FileChannel inChannel = inputStream.getChannel();
             FileChannel outChannel = outputStream.getChannel()) {
            // A single transferTo may move fewer bytes than requested, so it is repeated until the
            // whole source has been moved; success is set only when every byte was transferred.
            long size = inChannel.size();
            // Example: for a 10 000-byte source, transfers of 8 192 and then 1 808 bytes leave
            // position at 10 000 and success true.
            long position = 0;
            while (position < size)
            {
                long count = inChannel.transferTo(position, size - position, outChannel);
                // A zero or negative count means no progress was made. Stopping here keeps the
                // loop from spinning on a source that stalls, and success then stays false.
                if (count <= 0)
                {
                    break;
                }
                position += count;
            }
            success = position == size;

            // Permissions are changed only after the copy and only when requested. The second true
            // limits read and write to the owning user, and only the writable result is logged.
            if(setRWPermission && !target.canRead()) {
                target.setReadable(true, true);
            }
            if(setRWPermission && !target.canWrite()) {
                boolean wOrR = target.setWritable(true, true);
                Logger.logWarnFormatted("HwHiNoteCloud: CloudFileUtils", "nioCopyFile->set image file permission result = {0}", wOrR);
            }
        }
        catch (IOException e)
        {
            // success keeps whatever value it had reached before the exception, so it is false
            // whenever the failure came before the byte check.
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "nioCopyFile->fail to copy");
        }
        return success;
    }

    /**
     * ensureAudioFileDirExists
     */
    public static void ensureAudioFileDirExists() {
        // mkdirs also creates missing parents. File resolves the leading slash in the child
        // against the data directory, not the file system root.
        File file = new File(getDataDirPath(), "/record/");
        if (!file.exists() && !file.mkdirs()) {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "audio file mkdirs failed");
        }
    }

    /**
     * ensureGraffitiFileDirExists
     */
    public static void ensureGraffitiFileDirExists() {
        File file = new File(getDataDirPath(), "/files/hwFile/");
        if (!file.exists() && !file.mkdirs()) {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "graffiti file mkdirs failed");
        }
    }

    /**
     * 删除文件夹下所有文件
     * @param file file
     */
    public static void clearDirectory(File file)
    {
        // Missing paths and plain files are ignored. Only the children are removed, and the
        // directory itself is kept.
        if (file == null || !file.exists() || file.isFile())
        {
            return;
        }
        // listFiles returns null on an I/O error or for an unreadable directory, which is treated
        // like an empty folder.
        File[] files = file.listFiles();
        if (files == null || files.length == 0)
        {
            return;
        }
        for (File f : files)
        {
            // Each entry is removed recursively, nested folders and the entry itself included.
            deleteAllFileUnderDir(f);
        }
    }

    /**
     * 删除文件夹下所有文件
     */
    public static void clearHiNoteSyncUploadDir()
    {
        // Only the contents are deleted, so the upload folder itself stays in place.
        clearDirectory(getSyncUploadDir());

        Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "clearHiNoteSyncUploadDir");
    }

    /**
     * 删除文件夹下所有文件
     */
    public static void clearSyncDownloadDir()
    {
        clearDirectory(getSyncDownloadDir());

        Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "clearSyncDownloadDir");
    }

    /**
     * 确保图片和缩略图文件夹存在
     *
     * @param context 上下文
     */
    public static void ensureImageFileDirExists(Context context)
    {
        // A null context means the thumbnail path cannot be resolved, so neither folder is
        // created.
        if (context == null)
        {
            return;
        }
        String filePath = getDataDirPath();
        File file = new File(filePath, "/files/image/");
        if (!file.exists() && !file.mkdirs())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "ensureImageFileDirExists:IMAGE_FILE_SUBDIR failed");
        }

        // THUMB_IMAGE_FILE_DIR
        File thumbDirFile = new File(context.getApplicationInfo().dataDir, "/files/thumbnail/");
        // The thumbnail folder is resolved from the passed context, whereas the image folder above
        // comes from the global application.
        if (!thumbDirFile.exists() && !thumbDirFile.mkdirs())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "ensureImageFileDirExists:THUMB_IMAGE_FILE_DIR failed");
        }
    }

    /**
     * Creates the importfiles folder under the data directory, resolving it once through the
     * global application and once through the given context. A null context skips both.
     */
    public static void ensureImportFilesDirExists(Context context)
    {
        if (context == null)
        {
            return;
        }
        String filePath = getDataDirPath();
        File file = new File(filePath, "/files/importfiles/");
        if (!file.exists() && !file.mkdirs())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "ensureImportFilesDirExists:IMPORT_FILES_DIR failed");
        }

        // IMPORT_FILES_DIR
        File importDirFile = new File(context.getApplicationInfo().dataDir, "/files/importfiles/");
        if (!importDirFile.exists() && !importDirFile.mkdirs())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "ensureImportFilesDirExists:IMPORT_FILES_DIR failed");
        }
    }

    /**
     * 清除同步文件夹下的临时文件
     */
    public static void clearSyncTempFile()
    {
        // Download contents are cleared before upload contents, and both folders remain.
        Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "clearSyncTempFile");

        clearDirectory(getSyncDownloadDir());

        clearDirectory(getSyncUploadDir());
    }

    /**
     * 关闭 closeable，并忽略 IO 异常
     *
     * @param closeable closeable
     */
    public static void closeQuietly(Closeable closeable)
    {
        // null is accepted so callers can pass a stream that was never opened, as getFileHash does
        // when opening fails.
        if (closeable == null)
        {
            return;
        }

        try
        {
            // Only IOException is caught and logged; runtime exceptions from close still
            // propagate.
            closeable.close();
        }
        catch (IOException e)
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "closeQuietly:io exception");
        }
    }

    /**
     * 复制文件到目标文件
     *
     * @param source 原文件
     * @param target 目标文件
     * @return true 表示复制成功,false表示复制失败
     */
    public static boolean copyFile(File source, File target)
    {
        if ((source == null) || (target == null))
        {
            return false;
        }
        // The target is not required to exist; a missing target is created further down.
        if (!source.exists())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils",
                "copyFile->intent to copy file but the source or the target is not available!");
            return false;
        }

        // An empty source is only logged, under a masked name, and is still copied, giving an
        // empty target.
        if (source.length() == 0)
        {
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: CloudFileUtils", "file {0} length is 0", OperaLogUtil.getMaskName(source.getName()));
        }

        // Free space is checked against the source length before any target folder or file is
        // created.
        if (!FileUtils.hasStorageSpace(source.length()))
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils",
                "copyFile->intent to copy file but the storage is not available!");
            return false;
        }

        if (!target.exists())
        {
            try
            {
                // The parent chain is created first so that createNewFile does not fail on a
                // missing folder. A false result means the path already existed by then, and the
                // copy is abandoned.
                FileUtils.createDirRecursive(target.getParentFile(), 0, 10);
                if (!target.createNewFile())
                {
                    Logger.logError("HwHiNoteCloud: CloudFileUtils", "copyFile->create file fail");
                    return false;
                }
            }
            catch (IOException e)
            {
                // After a creation error the method still goes on to the copy, which opens the
                // target itself and reports its own result.
                Logger.logError("HwHiNoteCloud: CloudFileUtils", "copyFile->create target file failed when copy file");
            }
        }

        long startTime = System.currentTimeMillis();
        // The copy always asks for owner read and write permission on the target. The elapsed time
        // in milliseconds is logged afterwards.
        boolean resultCode = nioCopyFile(source, target, true);
        Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "copyFile->Copy image bytes to file, usage:{0} ",
            System.currentTimeMillis() - startTime);
        return resultCode;
    }

    /**
     * 将dirFile目录下的文件都删除，包括dirFile自身也删除
     *
     * @param dirFile dirFile
     */
    public static void deleteAllFileUnderDir(File dirFile)
    {
        // A null or already missing path returns at once without logging.
        if (dirFile == null || !dirFile.exists())
        {
            return;
        }
        if (dirFile.isFile())
        {
            boolean result = dirFile.delete();
            if (!result)
            {
                Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteAllFileUnderDir->delete dirFile failed");
            }

            return;
        }

        // Children are deleted depth-first because File.delete removes only empty directories.
        if (dirFile.isDirectory())
        {
            File[] fileList = dirFile.listFiles();
            if ((fileList != null) && (fileList.length > 0))
            {
                for (File iterFile : fileList)
                {
                    deleteAllFileUnderDir(iterFile);
                }
            }
        }

        // Also reached for a path that is neither a file nor a directory. A failure is logged but
        // not reported, since the method returns nothing.
        if (!dirFile.delete())
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "deleteAllFileUnderDir-> fail to delete dirFile dir");
        }
    }

    /**
     * The audio file sits in a per-note subfolder record/noteId. It is deleted only if its
     * canonical path lies inside both that subfolder and the record root, so names or note IDs
     * that climb out with .. are refused.
     */
    private static void deleteAudioFile(String unstructName, String noteId)
    {
        if (TextUtils.isEmpty(unstructName))
        {
            return;
        }
        File noteDir = new File(AppGlobalContext.getApplication().getApplicationInfo().dataDir + "/record/" + noteId);
        File file = new File(noteDir, unstructName);
        File recordDir = new File(getDataDirPath(), "/record/");
        // Example: name ../x.wav with noteId n1 resolves to record/x.wav, which is inside record
        // but not inside record/n1, so nothing is deleted.
        if (!isInsideDir(recordDir, file) || !isInsideDir(noteDir, file))
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteAudioFile->file is outside audio dir");
            return;
        }
        // Absent files, and directories that share the name, are skipped silently.
        if (!file.exists() || !file.isFile())
        {
            return;
        }
        if (!file.delete())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteAudioFile->delete local audio file failed, file path");
        }
        else
        {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "deleteAudioFile->delete audio file ");
        }
    }

    private static void deleteGraffiti(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // getGraffitiDir creates the hwFile folder if needed before the name is resolved inside
        // it.
        File graffitiDir = getGraffitiDir();
        File file = new File(graffitiDir, name);
        // A name whose separators or .. segments resolve outside hwFile is refused before any
        // existence check.
        if (!isInsideDir(graffitiDir, file))
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteGraffiti->file is outside graffiti dir");
            return;
        }
        if (!file.exists() || !file.isFile())
        {
            return;
        }
        if (!file.delete())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteGraffiti->delete local Graffiti file failed, file path");
        }
        else
        {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "deleteGraffiti->delete Graffiti file ");
        }
    }

    private static void deleteImage(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // A context is needed here only so getImageDir can ensure the image and thumbnail folders;
        // the global application supplies it.
        File imageDir = getImageDir(AppGlobalContext.getApplication().getApplicationContext());
        File file = new File(imageDir, name);
        if (!isInsideDir(imageDir, file))
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteImage->file is outside image dir");
            return;
        }
        if (!file.exists() || !file.isFile())
        {
            return;
        }
        if (!file.delete())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteImage->delete local image file failed, file path");
        }
        else
        {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "deleteImage->delete image file ");
        }
    }

    /**
     * Both paths are made canonical, which resolves .. and symbolic links, and the file must start
     * with the directory path plus one separator. Example: dir /a/image and file /a/image2/x.jpg
     * fail, because the prefix is /a/image/. The directory itself also fails, and any
     * canonicalisation error returns false.
     */
    private static boolean isInsideDir(File dir, File file)
    {
        try
        {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        }
        catch (IOException e)
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "isInsideDir->get canonical path failed");
            return false;
        }
    }

    /**
     * 删除便签非结构化数据
     *
     * @param unStruct 非结构化数据
     * @param noteId 便签ID
     */
    public static void deleteNoteUnStructData(Unstruct unStruct, String noteId)
    {
        if (unStruct == null)
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "unStruct is null");
            return;
        }

        String name = unStruct.getName();
        // The raw name is logged at warn level before any check.
        Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteNoteUnStructData name: " + name);
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // Routing is by suffix and is case-sensitive. .wav goes to the note's audio folder, .bin
        // to graffiti, .png and .jpeg to thumbnails, .jpg to images, and any other suffix deletes
        // nothing.
        if (name.endsWith(".wav"))
        {
            deleteAudioFile(name, noteId);
        }
        else if (name.endsWith(".bin"))
        {
            deleteGraffiti(name);
        }
        else if (name.endsWith(".png"))
        {
            deleteThumbnail(name);
        }
        else if (name.endsWith(".jpeg"))
        {
            deleteThumbnail(name);
        }
        else if (name.endsWith(".jpg"))
        {
            deleteImage(name);
        }
    }

    private static void deleteThumbnail(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            return;
        }
        // Follows the same containment, existence and delete steps as deleteImage, but against the
        // thumbnail folder.
        File thumbnailDir = getThumbnailDir(AppGlobalContext.getApplication().getApplicationContext());
        File file = new File(thumbnailDir, name);
        if (!isInsideDir(thumbnailDir, file))
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteThumbnail->file is outside thumbnail dir");
            return;
        }
        if (!file.exists() || !file.isFile())
        {
            return;
        }
        if (!file.delete())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteThumbnail->delete local Thumbnail file failed, file path");
        }
        else
        {
            Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "deleteThumbnail->delete Thumbnail file ");
        }
    }

    /**
     * 删除文件
     *
     * @param file file
     */
    public static void deleteUnStructData(File file)
    {
        // Only regular files are deleted; a directory is left untouched without a log entry.
        if (file == null || !file.exists())
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "file is null or not exists");
        }
        else
        {
            if (file.isFile())
            {
                if (!file.delete())
                {
                    Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "deleteUnStructData->delete local file failed");
                }
                else
                {
                    Logger.logInfoFormatted("HwHiNoteCloud: CloudFileUtils", "deleteUnStructData->delete file success");
                }
            }
        }
    }

    /**
     * ensure cover file dir exist
     */
    public static void ensureCoverFileDirExists()
    {
        // createDir receives the path after FileUtils.getSavePath has processed it. A false result
        // is only logged.
        if (!FileUtils.createDir(getCoverFileDirPath()))
        {
            Logger.logWarnWithTag("HwHiNoteCloud: CloudFileUtils", "ensureCoverFileDirExists:COVER_FILES_DIR failed");
        }
    }

    /**
     * get audio dir
     *
     * @return audio file
     */
    public static File getAudioDir()
    {
        // The folder is ensured under getDataDirPath, and the returned File is built from the same
        // application data directory.
        ensureAudioFileDirExists();
        return new File(AppGlobalContext.getApplication().getApplicationInfo().dataDir, "/record/");
    }

    /**
     * getDataDirPath
     *
     * @return data dir path
     */
    public static String getDataDirPath()
    {
        // Most folders in this class hang off this path, so AppGlobalContext must already hold the
        // application before these methods run.
        return AppGlobalContext.getApplication().getApplicationInfo().dataDir;
    }

    /**
     * getCoverFileDirPath
     *
     * @return cover file dir path
     */
    public static String getCoverFileDirPath()
    {
        // The raw cover path is passed through FileUtils.getSavePath, and that result is what gets
        // returned.
        return FileUtils.getSavePath(
                new File(getDataDirPath(), "/files/cover_directory/").getPath());
    }

    /**
     * get the hash of the file
     *
     * @param file : the file to be hashed
     * @return the hash with hex format
     */
    public static String getFileHash(File file)
    {
        // This initial value is returned unchanged when the algorithm is missing, the file cannot
        // be opened or a read fails.
        String hashCode = "";

        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            int length = -1;

            // The loop ends only on -1 at end of stream, and positive counts feed the digest. For
            // example, a 2 500-byte file may be read as 1 024, 1 024 and 452 bytes, then -1.
            while (true)
            {
                length = fis.read(buffer);
                if (length > 0)
                {
                    messageDigest.update(buffer, 0, length);
                }
                if (length == -1)
                {
                    break;
                }
            }

            // The SHA-256 digest is 32 bytes long, and HexUtil turns it into a hex string.
            hashCode = HexUtil.byteArray2HexStr(messageDigest.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "getFileHash->get file hash file not such algorithm exception");
        }
        catch (FileNotFoundException e)
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "getFileHash->get file hash file not found exception");
        }
        catch (IOException e)
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "getFileHash->get file hash io exception");
        }
        finally
        {
            // Runs on every path. fis is still null when the open threw, which closeQuietly
            // accepts.
            closeQuietly(fis);
        }
        return hashCode;
    }

    /**
     * get dir for writing the graffiti
     *
     * @return File
     */
    public static File getGraffitiDir()
    {
        // The ensure step runs on every call, but its failure is only logged, so the returned File
        // may not exist.
        ensureGraffitiFileDirExists();
        return new File(getDataDirPath(), "/files/hwFile/");
    }

    /**
     * get temp upload dir for the graffiti
     *
     * @return File
     */
    public static File getGraffitiTempUploadDir()
    {
        // Unlike the other getters, this creates the temp_upload folder inline. Because it uses
        // mkdirs, hwFile is created too if absent.
        File graffitiTempFile = new File(getDataDirPath(), "/files/hwFile/temp_upload/");
        if (!graffitiTempFile.exists() && !graffitiTempFile.mkdirs())
        {
            Logger.logError("HwHiNoteCloud: CloudFileUtils", "graffiti tmp upload mkdirs failed");
        }
        return graffitiTempFile;
    }

    /**
     * get folder of the image
     *
     * @param context 上下文
     * @return folder of the image
     */
    public static File getImageDir(Context context)
    {
        ensureImageFileDirExists(context);
        return new File(getDataDirPath(), "/files/image/");
    }

    /**
     * get sync download dir
     *
     * @return sync download file
     */
    public static File getSyncDownloadDir()
    {
        // No folder is created here; initSyncTempDir is what creates sync_download and
        // sync_upload.
        return new File(AppGlobalContext.getApplication().getApplicationInfo().dataDir, "sync_download");
    }

    /**
     * get sync upload dir
     *
     * @return sync upload dir
     */
    public static File getSyncUploadDir()
    {
        return new File(AppGlobalContext.getApplication().getApplicationInfo().dataDir, "sync_upload");
    }

    /**
     * getThumbnailDir
     *
     * @param context 上下文
     * @return file
     */
    public static File getThumbnailDir(Context context)
    {
        // ensureImageFileDirExists creates both the image and the thumbnail folders, so the
        // returned thumbnail path has been attempted.
        ensureImageFileDirExists(context);
        return new File(getDataDirPath(), "/files/thumbnail/");
    }
}
