/*
 * Runs the deferred cleanup for one DelNoteRecord. It stops early if the record is empty or if the
 * note is present in the main table again. Otherwise it deletes the related rows and files, then
 * removes the record and its id from the preference store. deleteRecordData first merges any page
 * rows still in the database into the record, deletes their thumbnails and page rows, and notifies
 * listeners. It then clears trans text, page element, bookmark, recording tag, attachment,
 * outline, lock, record item and cloud relation rows, along with their files and directories.
 * Attachments are looked up both by note id and by page id, and the attachment type chooses which
 * extra files go. The persisted id list is read and rewritten here directly, apart from
 * DelNoteManager's in-memory copy.
 */
package com.huawei.hinote.data.delnote;

import android.text.TextUtils;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.common.thread.Task;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DelNoteRelationTask implements Task {
    private static final String TAG = "DelNoteRelationTask";

    private DelNoteRecord record;

    private SpQuery spQuery;

    private SpEditor spEditor;

    public DelNoteRelationTask(DelNoteRecord record) {
        spQuery = DelNoteSp.getQuery();
        spEditor = DelNoteSp.getEditor();
        this.record = record;
    }

    @Override
    public void doTask() {
        // Returns without touching the preference store, so the stored record and list entry are
        // left as they are.
        if (record == null || StringUtils.isEmpty(record.getNoteId())) {
            Logger.logWarnWithTag(TAG, "doTask: record is empty");
            return;
        }
        // The note may have been restored or downloaded again by sync; nothing is deleted, and
        // initDelHistory later drops the record when it finds the note.
        if (NotesMainDaoImpl.getInstance().getNote(record.getNoteId()) != null) {
            Logger.logWarnWithTag(TAG, "doTask: record is recover or sync download");
            return;
        }
        deleteRecordData(record);
        // The record is removed only after every deletion step has run; if an exception escapes
        // first, the record stays and is replayed on the next scan.
        removeFromDelList(record.getNoteId());
    }

    private void deleteRecordData(DelNoteRecord record) {
        // This runs first so that every later step sees the page ids of pages still in the
        // database as well as those saved at delete time.
        collectPages(record);
        String noteId = record.getNoteId();
        AppDatabase.getInstance().getTransTextDao().deleteEntityByNoteIdExist(noteId);
        deletePageElements(record.getPageIds());
        AppDatabase.getInstance().getBookMarkDao().deleteEntityByNoteId(noteId);
        deleteRecordingTags(noteId);
        deleteAttachments(noteId);
        AppDatabase.getInstance().getNoteOutlineDao().deleteByNoteId(noteId);
        deleteAttachmentsByPageIds(record.getPageIds());
        deleteAttachmentThumbnailDir(record.getPageIds(), "attachmentThumbnail");
        deleteAttachmentThumbnailDir(record.getPageIds(), "attachment");
        AppDatabase.getInstance().getNoteLockDao().deleteByNoteId(noteId);
        AppDatabase.getInstance().getRecordItemDao().deleteByNoteId(noteId);

        // delete associated cloud synchronization data
        AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityByDataTypeAndDataId(
                "memonote", noteId);
        deleteRecordFolder(noteId);
        DataNotifyUtil.notifyDataDeleted(1, record.getParentId(), noteId);
        CloudSyncSp.removeCloudCache(noteId);
    }

    /**
     * Used for attachments of type 8. It deletes <notesId>_relation.json in the relation folder
     * and the attachment's own file, each only if it exists; an empty notes id skips both.
     */
    private static void deleteAttachmentFiles(AttachmentEntity attachmentEntity) {
        final String relationJsonFileName = "_relation.json";
        final String relationFolder = "relation";
        if (StringUtils.isEmpty(attachmentEntity.getNotesId())) {
            return;
        }
        String relationJsonFilePath = FileUtils.getJsonFilePath(relationFolder,
                attachmentEntity.getNotesId() + relationJsonFileName);
        if (FileUtils.isFileExists(relationJsonFilePath)) {
            FileUtils.deleteFile(relationJsonFilePath);
        }
        if (FileUtils.isFileExists(attachmentEntity.getFilePath())) {
            FileUtils.deleteFile(attachmentEntity.getFilePath());
        }
    }

    /**
     * Null lists, as Gson can leave them, fall back to new lists. Pages still stored for the note
     * are appended: a record holding [p1] with p2 still in the table becomes [p1, p2]. The lists
     * are set back on the record so later steps use them.
     */
    private void collectPages(DelNoteRecord record) {
        List<String> pageIds = Optional.ofNullable(record.getPageIds()).orElse(CollectionUtils.newArrayList());
        List<String> thumbnails = Optional.ofNullable(record.getThumbnails()).orElse(CollectionUtils.newArrayList());
        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(record.getNoteId());
        for (NotePageEntity notePageEntity : pageList) {
            pageIds.add(notePageEntity.getId());
            thumbnails.add(notePageEntity.getThumbnail());
        }
        record.setPageIds(pageIds);
        record.setThumbnails(thumbnails);
        // deleteThumbnails also deletes the page rows for the note, after their thumbnail files.
        deleteThumbnails(record.getNoteId(), thumbnails);
        // data change notification
        DataNotifyUtil.notifyDataListDeleted(2, record.getNoteId(), pageIds);
        DataNotifyUtil.notifyDataDeleted(1, record.getParentId(), record.getNoteId());
    }

    /**
     * Used for attachments of type 9. It deletes <dataDir>/cache/<notesId>.shading,
     * <dataDir>/files/shading/<notesId>.shading and the directory
     * <dataDir>/files/pdf_template/<notesId>, each only if its parent folder and the target exist.
     */
    private void deleteShadingFiles(AttachmentEntity attachmentEntity) {
        final String shadingFolder = "shading";
        final String shadingFileTail = ".shading";
        final String cacheFolder = "/cache/";
        final String filesFolder = "/files/";
        String shadingPdfFolder = "pdf_template";
        if (StringUtils.isEmpty(attachmentEntity.getNotesId())) {
            return;
        }
        File cacheDir = new File(getDataDir(), cacheFolder);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File attachFile = new File(cacheDir, attachmentEntity.getNotesId() + shadingFileTail);
            if (FileUtils.isFileExists(attachFile.getPath())) {
                FileUtils.deleteSingleFile(attachFile);
            }
        }
        File filesDir = new File(getDataDir(), filesFolder);
        if (filesDir.exists() && filesDir.isDirectory()) {
            File attachFile = new File(filesDir,
                    shadingFolder + File.separator + attachmentEntity.getNotesId() + shadingFileTail);
            if (FileUtils.isFileExists(attachFile.getPath())) {
                FileUtils.deleteSingleFile(attachFile);
            }
            File pdfDir = new File(filesDir,
                    shadingPdfFolder + File.separator + attachmentEntity.getNotesId());
            if (FileUtils.isFileExists(pdfDir.getPath())) {
                FileUtils.deleteDirectory(pdfDir.getPath());
            }
        }
    }

    /**
     * Two lookups are combined, the Exist variant and the plain one, so the files of both kinds
     * are deleted while their paths are still readable. Only then are the rows of both kinds
     * deleted.
     */
    private void deleteAttachments(String noteId) {
        List<AttachmentEntity> attachmentEntities = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentByNoteIdExist(noteId);
        attachmentEntities.addAll(AppDatabase.getInstance().getAttachmentDao()
                .getAttachmentsByNoteId(noteId));
        deleteAttachmentList(attachmentEntities);
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByNoteId(noteId);
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByNoteIdExist(noteId);
    }

    /**
     * Covers attachments tied to the note's pages rather than to the note id; rows are deleted by
     * attachment id after their files.
     */
    private void deleteAttachmentsByPageIds(List<String> pageIds) {
        List<AttachmentEntity> attachmentEntities = NotePageDaoImpl.getInstance()
            .getAttachmentListInPageIds(pageIds);
        deleteAttachmentList(attachmentEntities);
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByIds(attachmentEntities.stream()
            .map(AttachmentEntity::getId).collect(Collectors.toList()));
    }

    /**
     * Every attachment file is deleted. Type 0 also removes same-named copies in the temp upload
     * and download folders, type 8 removes relation files, and type 9 removes shading files.
     */
    private void deleteAttachmentList(List<AttachmentEntity> attachmentEntities) {
        if (!CollectionUtils.isEmpty(attachmentEntities)) {
            for (AttachmentEntity attachmentEntity : attachmentEntities) {
                FileUtils.deleteFile(attachmentEntity.getFilePath());
                if (attachmentEntity.getAttachType() == 0) {
                    deleteTempFiles(attachmentEntity.getFilePath());
                }
                if (attachmentEntity.getAttachType() == 8) {
                    deleteAttachmentFiles(attachmentEntity);
                }
                if (attachmentEntity.getAttachType() == 9) {
                    deleteShadingFiles(attachmentEntity);
                }
            }
        }
    }

    /**
     * Builds <filesDir>/<cacheDir>/<pageId> and deletes it only if it is empty or cannot be
     * listed, so folders that still hold files stay. An IOException is logged and the loop moves
     * on to the next page.
     */
    private void deleteAttachmentThumbnailDir(List<String> pageIds, String cacheDir) {
        if (CollectionUtils.isEmpty(pageIds)) {
            return;
        }
        for (String pageId : pageIds) {
            try {
                String thumbnailDirPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + cacheDir + File.separator + pageId;
                File thumbnailDir = new File(thumbnailDirPath);
                if (thumbnailDir.exists() && thumbnailDir.isDirectory()) {
                    File[] files = thumbnailDir.listFiles();
                    if (files == null || files.length == 0) {
                        thumbnailDir.delete();
                    }
                }
            } catch (IOException e) {
                Logger.logError(TAG, "deleteAttachmentThumbnailDir->IOException error");
            }
        }
    }

    /**
     * Only the base name is matched: /a/b/x.jpg leads to deleting temp_upload/x.jpg and
     * temp_download/x.jpg wherever those folders exist.
     */
    private void deleteTempFiles(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        getTempUploadDir().ifPresent(dir -> deleteFromUploadDir(filePath, dir));
        getTempDownloadDir().ifPresent(dir -> deleteFromDownloadDir(filePath, dir));
    }

    private void deleteThumbnails(String noteId, List<String> pageThumbnails) {
        if (!CollectionUtils.isEmpty(pageThumbnails)) {
            for (String path : pageThumbnails) {
                FileUtils.deleteFile(path);
            }
        }
        AppDatabase.getInstance().getNotePageDao().deleteByNoteId(noteId);
    }

    private void deletePageElements(List<String> pageIds) {
        // Ids are split into groups of at most 800 so each query's id list stays bounded: 1700
        // page ids give groups of 800, 800 and 100. Element files are deleted before their rows,
        // which are then removed in the same grouping.
        List<List<String>> pageIdsGroups = CollectionUtils.partition(pageIds, 800);
        List<PageElementEntity> allEntities = new ArrayList<>();
        for (List<String> pageIdsGroup : pageIdsGroups) {
            List<PageElementEntity> entities = AppDatabase.getInstance()
                .getPageElementDao().findEntitiesInPageIds(pageIdsGroup);
            allEntities.addAll(entities);
        }
        if (!CollectionUtils.isEmpty(allEntities)) {
            allEntities.stream().map(PageElementEntity::getFilePath).forEach(FileUtils::deleteFile);
        }
        List<List<String>> idsGroups = CollectionUtils.partition(allEntities.stream()
            .map(PageElementEntity::getId).collect(Collectors.toList()), 800);
        for (List<String> subIds : idsGroups) {
            AppDatabase.getInstance().getPageElementDao().deleteByIds(subIds);
        }
    }

    /**
     * Recursively deletes <dataDir>/record/<noteId>/; a failure is only logged.
     */
    private void deleteRecordFolder(String noteId) {
        String recordPath = AppGlobalContext.getApplication().getApplicationInfo().dataDir
                + File.separator + "record" + File.separator + noteId + File.separator;
        File recordFile = new File(recordPath);
        if (recordFile.exists()) {
            try {
                boolean deleteResult = FileUtils.deleteDirectory(recordFile.getCanonicalPath());
                if (!deleteResult) {
                    Logger.logWarnWithTag(TAG, "deleteRecordFold->deleteDirectory failed");
                }
            } catch (IOException e) {
                Logger.logWarnWithTag(TAG, "deleteFile fail");
            }
        }
    }

    private void deleteRecordingTags(String noteId) {
        List<RecordingTagEntity> recordingTagList = AppDatabase.getInstance().getRecordingTagDao()
            .getRecordingTagListByNoteId(noteId);
        // Tag files with an empty path are skipped; all tag rows for the note are deleted
        // afterwards.
        for (RecordingTagEntity recordingTag : recordingTagList) {
            if (!TextUtils.isEmpty(recordingTag.getFilePath())) {
                FileUtils.deleteFile(recordingTag.getFilePath());
            }
        }
        AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTagsByNoteId(noteId);
    }

    /**
     * Removes the record key, then rereads the persisted id list and rewrites it without this id;
     * an empty stored list is left alone. DelNoteManager's in-memory list is not changed here.
     */
    private void removeFromDelList(String noteId) {
        // remove from list
        spEditor.remove(noteId);
        String delNoteIdsJson = spQuery.getStringOrDefault("key_del_note_list", "");
        if (!StringUtils.isEmpty(delNoteIdsJson)) {
            List<String> delNoteIds = GsonUtils.fromJsonType(delNoteIdsJson,
                new TypeToken<ArrayList<String>>() {}.getType());
            delNoteIds.remove(noteId);
            spEditor.putString("key_del_note_list", GsonUtils.toJson(delNoteIds));
        }
    }

    private String getDataDir() {
        return AppGlobalContext.getApplication().getApplicationInfo().dataDir;
    }

    /**
     * Returns empty when the folder is missing or not a directory, so deleteTempFiles skips it.
     */
    private Optional<File> getTempDownloadDir() {
        final String downloadDir = "/files/hwFile/temp_download/";
        File dir = new File(getDataDir(), downloadDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return Optional.empty();
        }
        return Optional.ofNullable(dir);
    }

    /**
     * Same check as the download folder, for <dataDir>/files/hwFile/temp_upload/.
     */
    private Optional<File> getTempUploadDir() {
        final String uploadDir = "/files/hwFile/temp_upload/";
        File dir = new File(getDataDir(), uploadDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return Optional.empty();
        }
        return Optional.ofNullable(dir);
    }

    private static void deleteFromUploadDir(String filePath, File uploadDir) {
        FileUtils.deleteSingleFile(new File(uploadDir, new File(filePath).getName()));
    }

    private static void deleteFromDownloadDir(String filePath, File downloadDir) {
        FileUtils.deleteSingleFile(new File(downloadDir, new File(filePath).getName()));
    }
}
