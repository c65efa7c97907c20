/*
 * Removes leftover data recorded in NewNoteSp preferences, and cached share files. Each entry
 * point reads its preference value on the calling thread and, if it is non-empty, queues the
 * deletion on a shared executor, so callers return before anything is removed. Import leftovers
 * are a JSON record of attachment ids, page ids and file paths, removed through the database and
 * file helpers. Split-file leftovers are a JSON array of paths. After deleting, each task writes
 * an empty string back to its key, so later runs stop at the empty check.
 */
package com.huawei.hinote.edit.convert.export.pdfutils;

import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.convert.model.RedundancyDataRecord;
import com.huawei.hinote.noteshelf.common.CacheShareFileInfo;

import java.io.File;
import java.util.List;

/**
 * 冗余文件清理类
 *
 */
public class PdfRedundantDataCleanUtils {
    private static final String TAG = "PdfUtils";

    /**
     * These are subfolders of the app cache directory that cleanShareFiles deletes recursively.
     */
    private static final String pdfShareDir = File.separator + "share" + File.separator + "pdf";
    private static final String imageShareDir = File.separator + "share" + File.separator + "image";

    /**
     * Runs on the database executor. If parsing fails, the method returns before the key is
     * cleared, so the same value is read again on the next cleanup. Otherwise attachments are
     * removed in one batch, pages one id at a time, and then files.
     */
    private static void cleanRedundancyRecord(String itemValue) {
        RedundancyDataRecord redundancyDataRecord = FastJsonUtil.parseObject(itemValue, RedundancyDataRecord.class);
        if (redundancyDataRecord == null) {
            Logger.logWarnWithTag(TAG, "cleanData parse fail");
            return;
        }
        List<String> attachmentIds = redundancyDataRecord.getAttachmentIds();
        if (!CollectionUtils.isEmpty(attachmentIds)) {
            Logger.logInfoFormatted(TAG, "cleanData attachmentIds");
            AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByIds(attachmentIds);
        }

        List<String> pageEntityIds = redundancyDataRecord.getPageEntityIds();
        if (!CollectionUtils.isEmpty(pageEntityIds)) {
            Logger.logInfoFormatted(TAG, "cleanData pageEntityIds");
            for (String pageId : pageEntityIds) {
                NotePageDaoImpl.getInstance().deletePageByPageId(pageId);
            }
        }

        List<String> redundantFilePaths = redundancyDataRecord.getAttachmentFilePaths();
        if (!CollectionUtils.isEmpty(redundantFilePaths)) {
            Logger.logInfoFormatted(TAG, "cleanData redundantFilePath");
            redundantFilePaths.forEach(FileUtils::deleteFile);
        }

        // Clearing the key after deletion makes the next cleanRedundantImportData stop at its
        // empty check.
        NewNoteSp.newNoteEditor().putString("import_file_redundant", "");
    }

    private static void cleanHistorySplitData(String redundantData, String spKey) {
        // Runs on the database executor. When CollectionUtils reports the parsed list as empty,
        // deletion is skipped, but the key below is still cleared.
        List<String> redundantFilePaths = FastJsonUtil.parseArray(redundantData, String.class);
        if (!CollectionUtils.isEmpty(redundantFilePaths)) {
            Logger.logInfoFormatted(TAG, "cleanHistorySplitData redundantFilePath");
            redundantFilePaths.forEach(FileUtils::deleteFile);
        }

        NewNoteSp.newNoteEditor().putString(spKey, "");
    }

    /**
     * 从本地获取文件路径数据清理历史文件的分割文件
     *
     * @param spKey sp中存在分割文件的key值
     */
    public static void cleanRedundantHistorySplitData(String spKey) {
        Logger.logInfoFormatted(TAG, "cleanRedundantHistorySplitData");
        // The value is read here on the caller's thread and captured by the queued task, so a
        // later write to the key does not change what that task deletes.
        String redundantData = NewNoteSp.newNoteQuery().getStringOrDefault(spKey, "");
        if (StringUtils.isEmpty(redundantData)) {
            Logger.logWarnWithTag(TAG, "cleanRedundantImportData -> isEmpty");
            return;
        }

        Logger.logInfoFormatted(TAG, "cleanRedundantImportData -> delete start");
        CommonThreadPoolManager.dbExecutor.execute(() -> cleanHistorySplitDataAsync(redundantData, spKey));
    }

    /**
     * 清理所有冗余数据
     */
    public static void cleanAllRedundantData() {
        // Each step queues its own background task and returns at once, so this method finishes
        // before any deletion does. Tasks on dbExecutor and on fileExecutor are not ordered
        // against each other.
        cleanRedundantImportData();
        cleanShareFiles();
        cleanRedundantHistorySplitData("history_file_split_redundant");
        cleanRedundantHistorySplitData("history_file_split_redundant");
    }

    private static void cleanRedundantImportData() {
        Logger.logDebugFormatted(TAG, "cleanRedundantImportData");
        String redundantData = NewNoteSp.newNoteQuery().getStringOrDefault("import_file_redundant", "");
        if (StringUtils.isEmpty(redundantData)) {
            Logger.logDebugFormatted(TAG, "cleanRedundantImportData -> isEmpty");
            return;
        }

        Logger.logInfoFormatted(TAG, "cleanRedundantImportData -> delete start");
        CommonThreadPoolManager.dbExecutor.execute(() -> cleanImportDataAsync(redundantData));
    }

    /**
     * 清除分享文件
     */
    private static void cleanShareFiles() {
        // Deletion is skipped entirely while CacheShareFileInfo holds a cached URI, which leaves
        // both share folders in place.
        if (CacheShareFileInfo.getCacheUri() != null) {
            Logger.logWarnWithTag(TAG, "cleanShareFiles -> share uri");
            return;
        }

        Logger.logInfoFormatted(TAG, "cleanShareFiles -> start");
        // The paths are built on the calling thread, while the recursive deletes run on the file
        // executor.
        String shareFile = AppGlobalContext.getApplication().getCacheDir() + pdfShareDir;
        String image = AppGlobalContext.getApplication().getCacheDir() + imageShareDir;
        CommonThreadPoolManager.fileExecutor.execute(() -> deleteShareDirs(shareFile, image));
    }

    private static void cleanHistorySplitDataAsync(String redundantData, String spKey) {
        cleanHistorySplitData(redundantData, spKey);
    }

    private static void cleanImportDataAsync(String redundantData) {
        cleanRedundancyRecord(redundantData);
    }

    /**
     * Deletes the PDF folder first and then the image folder, each with all its contents.
     */
    private static void deleteShareDirs(String shareFile, String image) {
        FileUtils.deleteFileRecursively(new File(shareFile));
        FileUtils.deleteFileRecursively(new File(image));
    }
}
