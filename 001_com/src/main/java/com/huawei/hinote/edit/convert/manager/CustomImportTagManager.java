/*
 * Tracks what a custom import has written so that a failed or interrupted import can be rolled
 * back later. During an import, callers store ids of the main note, pages, page elements,
 * bookmarks, records, translated text, attachments and outline, plus copied file paths, in
 * CustomSp, and record the outcome as an int in CustomStateSp. resumeCleanup reads that int: 1
 * clears the stored ids only, while 2 or 3 queue cleanUpAll on the TaskManager. cleanUpAll deletes
 * the two temp directories, the database rows for each stored id and then the stored files.
 * Single-id keys written through the record methods keep the first id; saveNoteMainId and
 * saveOutlineId overwrite.
 */
package com.huawei.hinote.edit.convert.manager;

import android.text.TextUtils;

import com.huawei.hinote.common.thread.TaskManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.edit.convert.model.CustomParam;
import com.huawei.hinote.edit.convert.util.CustomSp;
import com.huawei.hinote.edit.convert.util.CustomStateSp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CustomImportTagManager {
    private static volatile CustomImportTagManager instance;

    private static final Object LOCK = new Object();

    /**
     * Queue for the cleanup work; isTaskRunning reports whether it is busy.
     */
    private TaskManager taskManager = new TaskManager();

    private CustomImportTagManager() {
    }

    /**
     * Temp directories go first, then database rows; each step returns early when its key is
     * empty, so an import that never reached a stage is skipped safely.
     */
    private void cleanAllImportData() {
        deleteTempStreamDir();
        deleteTempDir();
        deleteNoteMainEntity();
        deleteRecords();
        deleteTranslateText();
        deletePages();
        deletePageElements();
        deleteBookmarks();
        deleteAttachments();
        deleteOutline();
    }

    private void deleteImportFiles() {
        deleteImportFilePaths();
    }

    private void clearTempDirTask() {
        deleteTempDir();
    }

    /**
     * Database data is removed before files; cleanAllImportData does not touch
     * key_import_filepath, so the file list is still present for deleteImportFiles.
     */
    private void cleanUpAll() {
        cleanAllImportData();
        deleteImportFiles();
    }

    private void deleteAttachments() {
        // The key holds a note id taken from the attachment's getNotesId, and both attachment DAO
        // delete methods are called with it.
        String attachmentId = CustomSp.query().getStringOrDefault("key_attachment", StringUtils.emptyString());
        if (TextUtils.isEmpty(attachmentId)) {
            return;
        }
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByNoteId(attachmentId);
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByNoteIdExist(attachmentId);
        CustomSp.edit().remove("key_attachment");
    }

    private void deleteNoteMainEntity() {
        String noteMainId = CustomSp.query().getStringOrDefault("key_notemainentity", StringUtils.emptyString());
        if (TextUtils.isEmpty(noteMainId)) {
            return;
        }
        AppDatabase.getInstance().getNotesMainDao().deleteNoteById(noteMainId);
        CustomSp.edit().remove("key_notemainentity");
    }

    private void deletePages() {
        String notePageId = CustomSp.query().getStringOrDefault("key_pages", StringUtils.emptyString());
        if (TextUtils.isEmpty(notePageId)) {
            return;
        }
        AppDatabase.getInstance().getNotePageDao().deleteByNoteId(notePageId);
    }

    private void deleteOutline() {
        String outlineId = CustomSp.query().getStringOrDefault("key_outline", StringUtils.emptyString());
        if (TextUtils.isEmpty(outlineId)) {
            return;
        }
        AppDatabase.getInstance().getNoteOutlineDao().deleteByNoteId(outlineId);
        CustomSp.edit().remove("key_outline");
    }

    private void deleteBookmarks() {
        // The set holds page ids; with nothing stored the empty default makes the loop a no-op,
        // and the key is removed anyway.
        Set<String> bookmarks = CustomSp.query().getStringSet("key_bookmark", new HashSet<>());
        for (String str : bookmarks) {
            AppDatabase.getInstance().getBookMarkDao().deleteEntityByPageId(str);
        }
        CustomSp.edit().remove("key_bookmark");
    }

    private void deletePageElements() {
        Set<String> pageElements = CustomSp.query().getStringSet("key_pageelemententity", new HashSet<>());
        // An empty set returns before the DAO call, so deleteByIds is never called with an empty
        // list.
        if (pageElements.isEmpty()) {
            return;
        }
        AppDatabase.getInstance().getPageElementDao().deleteByIds(new ArrayList<>(pageElements));
        CustomSp.edit().remove("key_pageelemententity");
    }

    private void deleteRecords() {
        String recordId = CustomSp.query().getStringOrDefault("key_records", StringUtils.emptyString());
        if (TextUtils.isEmpty(recordId)) {
            return;
        }
        AppDatabase.getInstance().getRecordItemDao().deleteByNoteId(recordId);
        CustomSp.edit().remove("key_records");
    }

    private void deleteTempDir() {
        Logger.info("CustomImportTagManager", "start delete temp dir");
        try {
            // getCanonicalPath can throw IOException; in that case the directory is left in place
            // and only a warning is logged.
            FileUtils.deleteDirectory(AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator
                    + "tempCustom");
        } catch (IOException e) {
            Logger.warn("CustomImportTagManager", "deleteTempDir->error");
        }
    }

    private void deleteTranslateText() {
        String transTextId = CustomSp.query().getStringOrDefault("key_transtextentity", StringUtils.emptyString());
        if (TextUtils.isEmpty(transTextId)) {
            return;
        }
        AppDatabase.getInstance().getTransTextDao().deleteEntityByNoteId(transTextId);
        AppDatabase.getInstance().getTransTextDao().deleteEntityByNoteIdExist(transTextId);
        CustomSp.edit().remove("key_transtextentity");
    }

    public static CustomImportTagManager getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new CustomImportTagManager();
                }
            }
        }
        return instance;
    }

    public boolean isTaskRunning() {
        return taskManager != null && taskManager.isRunning();
    }

    public void resumeCleanup() {
        // Any value other than 1, 2 or 3, including -1 from resetCustomState, leaves everything
        // untouched.
        int state = CustomStateSp.query().getInt("key_custom_state");
        // 1: 导入成功，只清除记录；2、3: 需要清理导入残留的数据
        switch (state) {
            case 1:
                clearPrefs();
                break;
            case 2:
            case 3:
                // Cleanup is queued on the TaskManager instead of running inside this call.
                taskManager.offer(() -> cleanUpAll());
                break;
            default:
                break;
        }
    }

    public void setImportSucceeded(boolean succeeded) {
        // true stores 1 (only prefs cleared later); false stores 2 (full rollback later).
        int state = succeeded ? 1 : 2;
        CustomStateSp.edit().putInt("key_custom_state", state);
    }

    public void resetCustomState() {
        CustomStateSp.edit().putInt("key_custom_state", -1);
    }

    public void markCleanPending() {
        // 3 is handled exactly like 2 by resumeCleanup, queuing a full rollback.
        CustomStateSp.edit().putInt("key_custom_state", 3);
    }

    public void recordAttachment(AttachmentEntity attachmentEntity) {
        // Only the first attachment's note id is kept; later calls do nothing while the key holds
        // a value.
        String guid = CustomSp.query().getStringOrDefault("key_attachment", StringUtils.emptyString());
        if (TextUtils.isEmpty(guid)) {
            CustomSp.edit().putString("key_attachment", attachmentEntity.getNotesId());
        }
    }

    public void addImportFilePath(CustomParam param, String path) {
        // Adds to the param's own id set and then stores that whole set, so the stored list
        // matches param.getImageIds() after each call.
        param.getImageIds().add(path);
        CustomSp.edit().putStringSet("key_import_filepath", param.getImageIds());
    }

    public void saveNoteMainId(String noteMainId) {
        CustomSp.edit().putString("key_notemainentity", noteMainId);
    }

    public void recordPage(NotePageEntity notePageEntity) {
        String guid = CustomSp.query().getStringOrDefault("key_pages", StringUtils.emptyString());
        if (TextUtils.isEmpty(guid)) {
            CustomSp.edit().putString("key_pages", notePageEntity.getNotesId());
        }
    }

    public void saveOutlineId(String outlineId) {
        CustomSp.edit().putString("key_outline", outlineId);
    }

    public void recordBookmarks(NotePageBookMarkEntity[] bookmarks) {
        // Read-modify-write of the whole set; a page id already present is not added twice.
        Set<String> bookmarkIds = CustomSp.query().getStringSet("key_bookmark", new HashSet<>());
        for (NotePageBookMarkEntity bookmark : bookmarks) {
            bookmarkIds.add(bookmark.getNotePageId());
        }

        CustomSp.edit().putStringSet("key_bookmark", bookmarkIds);
    }

    public void recordPageElement(String pageElement) {
        Set<String> pageElements = CustomSp.query().getStringSet("key_pageelemententity", new HashSet<>());
        pageElements.add(pageElement);
        CustomSp.edit().putStringSet("key_pageelemententity", pageElements);
    }

    public void recordRecord(RecordItemEntity recordItemEntity) {
        String guid = CustomSp.query().getStringOrDefault("key_records", StringUtils.emptyString());
        if (TextUtils.isEmpty(guid)) {
            CustomSp.edit().putString("key_records", recordItemEntity.getNoteId());
        }
    }

    public void recordTranslateText(String singleId) {
        String transTextId = CustomSp.query().getStringOrDefault("key_transtextentity", StringUtils.emptyString());
        if (TextUtils.isEmpty(transTextId)) {
            CustomSp.edit().putString("key_transtextentity", singleId);
        }
    }

    public void clearPrefs() {
        // Clears every key in CustomSp; the outcome int lives in CustomStateSp and is not reset
        // here.
        CustomSp.edit().clearAll();
    }

    public void deleteImportFilePaths() {
        Set<String> importFilePaths = CustomSp.query().getStringSet("key_import_filepath", new HashSet<>());
        if (importFilePaths.isEmpty()) {
            return;
        }
        for (String path : importFilePaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // 录音文件还需要删除其所在目录
            if (path.contains("record")) {
                // For a path such as /files/record/123/a.amr the last slash gives the parent
                // /files/record/123, which is deleted; index > 0 excludes a path whose only slash
                // is the leading one.
                int index = path.lastIndexOf("/");
                if (index > 0 && index < path.length()) {
                    FileUtils.deleteDirectory(path.substring(0, index));
                }
            }
            // The file itself is still deleted after its directory, for record and non-record
            // paths alike.
            FileUtils.deleteFile(path);
        }
        CustomSp.edit().remove("key_import_filepath");
    }

    public void scheduleTempDirCleanup() {
        // Runs on the same TaskManager as resumeCleanup, so queued cleanups run in the order they
        // were offered.
        taskManager.offer(() -> clearTempDirTask());
    }

    public void deleteTempStreamDir() {
        Logger.info("CustomImportTagManager", "start delete temp Stream dir");
        // Same failure handling as deleteTempDir: an IOException from getCanonicalPath skips the
        // delete and logs a warning.
        try {
            FileUtils.deleteDirectory(AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator
                    + "tempStream");
        } catch (IOException e) {
            Logger.warn("CustomImportTagManager", "deleteTempStreamDir->error");
        }
    }
}
