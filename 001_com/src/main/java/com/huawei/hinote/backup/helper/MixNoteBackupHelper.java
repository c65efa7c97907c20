/*
 * Converts local notes to and from per-note JSON backup files and restores the files those notes
 * reference. On backup, queryNoteCursor walks every stored note, including deleted ones, and
 * writes each note with its pages and recording tags to a ".txt" file in the temp backup dir. It
 * returns a cursor of (id, file path) rows. On restore, insert handles one such row, and
 * restoreCloneNotes walks the clone entities. Both read the file's first line as JSON, skip notes
 * whose local copy is newer, and rewrite the database through updateBackupNote; the clone path
 * also copies attachment, element and thumbnail files back from the backup dir first. One shared
 * singleton holds state across calls: forceRegenerate applies to the next backup only, and the
 * noteVersion set by setNoteVersion decides whether restored records get their error state reset.
 */
package com.huawei.hinote.backup.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.gson.GsonBuilder;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.backup.data.BackupNoteContent;
import com.huawei.hinote.backup.helper.mobile.assistant.MobileAssistantRestore;
import com.huawei.hinote.backup.manager.BackupThreadPoolManager;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.Note;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.NotePage;
import com.huawei.hinote.cloud.data.NotePageContent;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.data.RecordingTag;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.OutlineUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.HiNoteDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.entity.clone.CloneCommonEntity;
import com.huawei.hinote.data.entity.clone.CloneDataType;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.noteversion.version.NoteVersion;
import com.huawei.hinote.data.noteversion.version.NoteVersionConvertImpl;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

public class MixNoteBackupHelper extends AbstractBackupHelper implements MobileAssistantRestore {
    private static final String TAG = "HiNoteBackup::MixNoteBackupHelper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile MixNoteBackupHelper instance;

    private static final Object instanceLock = new Object();

    private final NoteFileWriteHelper fileWriteHelper = new NoteFileWriteHelper();

    private final ShadingSaver shadingSaver = new ShadingSaver();

    /**
     * One-shot flag: when true, the next queryNoteCursor rebuilds every ".txt" instead of reusing
     * existing ones, then resets it to false.
     */
    private boolean forceRegenerate = false;

    /**
     * Database version used by isOldLessThanCurrentVersion; -1 means unset, and that method then
     * always answers false.
     */
    private int noteVersion = -1;

    /**
     * Cached by setNoteVersion; it is ANDed with a per-note version check in updateBackupNote.
     */
    private boolean needInitErrorState = false;


    /**
     * Builds one NotePage from a page entity. The element and attachment lists it receives are
     * shared by all tasks and hold rows for every page of the note, so each task filters out its
     * own rows by page id.
     */
    private class ConvertPageTask implements Callable<NotePage> {
        private final NotePageEntity pageEntity;
        private final List<PageElementEntity> pageElements;
        private final List<AttachmentEntity> pageAttachments;

        public ConvertPageTask(NotePageEntity pageEntity, List<PageElementEntity> pageElements, List<AttachmentEntity> pageAttachments) {
            this.pageEntity = pageEntity;
            this.pageElements = pageElements;
            this.pageAttachments = pageAttachments;
        }

        private boolean isElementOfPage(PageElementEntity it) {
            return it.getNotePageId().equals(pageEntity.getId());
        }

        private boolean isAttachmentOfPage(AttachmentEntity it) {
            return it.getNotePageId().equals(pageEntity.getId());
        }

        /**
         * Computes a result, or throws an exception if unable to do so.
         *
         * @return computed result
         * @throws Exception if unable to compute a result
         */
        @Override
        public NotePage call() throws Exception {
            // Only rows whose page id equals this page's id are kept; the shared input lists are
            // not modified.
            List<PageElementEntity> pageElementsC = pageElements
                .stream()
                .filter(this::isElementOfPage)
                .collect(Collectors.toList());
            List<AttachmentEntity> pageAttachmentsC = pageAttachments
                .stream()
                .filter(this::isAttachmentOfPage)
                .collect(Collectors.toList());
            NotePageBackupHelper notePageBackupHelper = NotePageBackupHelper.getInstance();
            return notePageBackupHelper.buildNotePage(pageEntity, pageElementsC, pageAttachmentsC);
        }
    }

    private MixNoteBackupHelper() {}

    /**
     * 获取单例对象.
     *
     * @return MixNoteBackupHelper 单例
     */
    public static MixNoteBackupHelper getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MixNoteBackupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Loads elements and attachments for all pages in two bulk queries, then converts pages in
     * parallel on the backup thread pool. It returns null if any task fails or the wait is
     * interrupted, and buildNoteContentFile then writes no file for that note.
     */
    private List<NotePage> convertPages(List<NotePageEntity> notePageEntities) {
        // Bookmarks must be attached to the entities before the tasks read them in buildNotePage.
        fillPageBookMarks(notePageEntities);
        // Despite the name, these are page ids, used as the filter for both bulk queries.
        List<String> noteIds = notePageEntities.stream().map(NotePageEntity::getId).collect(Collectors.toList());

        List<PageElementEntity> pageElements = NotePageDaoImpl.getInstance().getElementListInPageIds(noteIds);
        List<AttachmentEntity> pageAttachments = NotePageDaoImpl.getInstance().getAttachmentListInPageIds(noteIds);

        List<Callable<NotePage>> taskList = new ArrayList<>();
        for (NotePageEntity pageEntity : notePageEntities) {
            taskList.add(new ConvertPageTask(pageEntity, pageElements, pageAttachments));
        }
        Logger.debug(TAG, "taskList size is {0}", CollectionUtils.safeSize(taskList));
        List<NotePage> notePages = new ArrayList<>();
        try {
            List<Future<NotePage>> resultList = BackupThreadPoolManager.getInstance().invokeAllTasks(taskList);
            Logger.debug(TAG, "resultList size is {0}", CollectionUtils.safeSize(resultList));
            // Results are read in the order of the returned futures; each get blocks until that
            // page is done.
            for (Future<NotePage> notePageFuture : resultList) {
                NotePage result = notePageFuture.get();
                // A null page is dropped, so the list can be shorter than the input without the
                // method failing.
                if (result == null) {
                    Logger.warn(TAG, "ConvertPageTask result is null");
                    continue;
                }
                notePages.add(result);
            }
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that catching InterruptedException clears, so
                // callers can still see it.
                Thread.currentThread().interrupt();
            }
            Logger.warn(TAG, "ConvertPageTask happen error");
            return null;
        }
        return notePages;
    }

    private String getPackageName() {
        return AppGlobalContext.getApplication().getPackageName();
    }

    /**
     * Gathers the tags grouped by note id for this note plus the tags of each of its pages, and
     * converts each entity with RecordingTagBackupHelper. Notes or pages without tags contribute
     * nothing.
     */
    private List<RecordingTag> collectRecordingTags(
        NoteMainEntity noteEntity,
        List<NotePageEntity> notePageEntities,
        Map<String, List<RecordingTagEntity>> noteTagsMap,
        Map<String, List<RecordingTagEntity>> pageTagsMap
    ) {
        List<RecordingTagEntity> recordingTags = noteTagsMap.getOrDefault(noteEntity.getId(), CollectionUtils.newEmptyArrayList());
        for (NotePageEntity pageEntity : notePageEntities) {
            recordingTags.addAll(pageTagsMap.getOrDefault(pageEntity.getId(), CollectionUtils.newEmptyArrayList()));
        }
        List<RecordingTag> recordingTagList = new ArrayList<>();
        RecordingTagBackupHelper recordingTagBackupHelper = RecordingTagBackupHelper.getInstance();
        for (RecordingTagEntity recordingTagEntity : recordingTags) {
            RecordingTag recordingTag = recordingTagBackupHelper.buildRecordingTag(recordingTagEntity);
            recordingTagList.add(recordingTag);
        }
        return recordingTagList;
    }

    /**
     * Fills the two maps in place: note-level tags are keyed by the "noteId" value stored in their
     * data1 extension field, and page-level tags are keyed by their page id. It is called once per
     * backup so every note can look its tags up without a query.
     */
    private void loadGroupedRecordingTags(Map<String, List<RecordingTagEntity>> noteTagsMap, Map<String, List<RecordingTagEntity>> pageTagsMap) {
        List<RecordingTagEntity> allNoteRecordingTags = new ArrayList<>();
        List<RecordingTagEntity> allPageRecordingTags = new ArrayList<>();
        CloudNotesUtils.groupRecordingTags(allNoteRecordingTags, allPageRecordingTags);

        noteTagsMap.putAll(allNoteRecordingTags.stream().collect(Collectors.groupingBy(MixNoteBackupHelper::getNoteIdFromTag)));
        pageTagsMap.putAll(allPageRecordingTags.stream().collect(Collectors.groupingBy(RecordingTagEntity::getNotePageId)));
    }

    /**
     * 恢复所有的附件.
     *
     * @param backupPath 备份根路径
     * @param attachmentEntities 附件实体列表
     */
    private void copyAttachments(String backupPath, List<Attachment> attachmentEntities) {
        if (CollectionUtils.isEmpty(attachmentEntities)) {
            return;
        }
        for (Attachment attachmentEntity : attachmentEntities) {
            // 从备份目录恢复便签下的附件
            if (StringUtils.isEmpty(attachmentEntity.getFilePath())) {
                continue;
            }
            copyAttachmentFile(backupPath, attachmentEntity.getFilePath());
        }
    }

    /**
     * 恢复所有的笔迹.
     *
     * @param backupPath 备份根路径
     * @param attachmentEntities 笔迹实体列表
     */
    private void copyPageElements(String backupPath, List<PageElement> attachmentEntities) {
        if (CollectionUtils.isEmpty(attachmentEntities)) {
            return;
        }
        for (PageElement attachmentEntity : attachmentEntities) {
            if (StringUtils.isEmpty(attachmentEntity.getFilePath())) {
                continue;
            }
            // 从备份目录恢复页面元素文件
            copyAttachmentFile(backupPath, attachmentEntity.getFilePath());
        }
    }

    /**
     * Answers true when nothing needs restoring: the backup file is absent, or the local file
     * exists and its hash equals the backup's. It answers false when the backup exists but the
     * local file is missing or differs.
     */
    private boolean isCopyDone(String sourcePath, String targetPath) {
        if (!FileUtils.isFileExists(targetPath)) {
            return true;
        }
        if (FileUtils.isFileExists(sourcePath)) {
            String backupFileMd5 = CloudFileUtils.getFileHash(new File(targetPath));
            String localFileMd5 = CloudFileUtils.getFileHash(new File(sourcePath));
            return StringUtils.isEqual(backupFileMd5, localFileMd5);
        }
        return false;
    }

    /**
     * True only when the local modified time is after the backup's; equal times therefore let the
     * backup overwrite.
     */
    private boolean isLocalNewer(NoteMainEntity existedNote, NoteMainEntity backupNote) {
        return CloudSyncUtils.isTimeAfter(existedNote.getModifiedTime(), backupNote.getModifiedTime());
    }

    private static String getNoteIdFromTag(RecordingTagEntity it) {
        return ExtendDataProcessUtils.getExtendValue(it.getData1(), "noteId");
    }

    /**
     * True when the version name derived from noteVersion compares lower than the given name.
     * Example: with noteVersion unset (-1) it answers false, and an invalid version string is
     * logged and also gives false.
     */
    private boolean isOldLessThanCurrentVersion(String compareNoteVersion) {
        if (noteVersion == -1) {
            return false;
        }
        NoteVersion localNoteVersion = new NoteVersionConvertImpl().convertFromDbVersion(noteVersion);
        try {
            int result = new NoteVersionManagerImpl().compareNoteVersions(localNoteVersion.getVersionName(), compareNoteVersion);
            if (result < 0) {
                Logger.info(TAG, "oldLessThanCurrentNoteVersion -> old version is less than compareNoteVersion");
                return true;
            }
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "oldLessThanCurrentNoteVersion -> Invalid Parameter");
        }
        return false;
    }

    /**
     * Answers null for null input, malformed JSON or a number format error, so callers need only
     * one null check.
     */
    private BackupNoteContent parseBackupNoteContent(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new GsonBuilder().create().fromJson(content, BackupNoteContent.class);
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "parseBackupNoteContent -> parse error due to json syntax exception");
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseBackupNoteContent -> parse error due to number format exception");
        }
        return null;
    }

    /**
     * Copies the note-level attachments, then each page's thumbnail, page-element files and page
     * attachments. Pages without content are skipped.
     */
    private void copyNoteResources(String sourcePath, BackupNoteContent backupNoteContent) {
        if (backupNoteContent.getNote() != null) {
            NoteContent backupNoteContentContent = backupNoteContent.getNote().getContent();
            if (backupNoteContentContent != null) {
                copyAttachments(sourcePath, backupNoteContentContent.getAttachment());
            }
        }
        List<NotePage> notePageList = backupNoteContent.getNotePageList();
        if (CollectionUtils.isEmpty(notePageList)) {
            return;
        }
        // 恢复页面
        for (NotePage page : notePageList) {
            NotePageContent pageContent = page.getContent();
            if (pageContent == null) {
                continue;
            }
            String thumbnail = pageContent.getThumbnail();
            if (!StringUtils.isEmpty(thumbnail)) {
                copyAttachmentFile(sourcePath, thumbnail);
            }
            copyPageElements(sourcePath, pageContent.getPageElement());
            copyAttachments(sourcePath, pageContent.getAttachment());
        }
    }

    /**
     * 单个便签克隆方法
     *
     * @param backupPath 缓存路径
     * @param noteId 便签id
     * @param localPath 本地内容存储路径
     * @return 是否返回成功
     */
    private boolean restoreNoteFromClone(String backupPath, String noteId, String localPath) {
        // Maps the recorded device path onto the backup dir by swapping that fixed data-directory
        // prefix for backupPath; paths without that prefix are left as they are.
        localPath = localPath.replace("/data/user/0/com.huawei.hinote/", backupPath);
        // The mapped path must mention the clone entity's id; otherwise the entry is counted as
        // failed.
        if (StringUtils.isEmpty(localPath) || !localPath.contains(noteId)) {
            return false;
        }
        String localFile = FileUtils.normalizeFilePath(localPath);
        // The backup is stored as a single JSON line, so only the first line is parsed.
        String fileContent = fileWriteHelper.readFileFirstLine(localFile);
        BackupNoteContent backupNoteContent = parseBackupNoteContent(fileContent);
        if (backupNoteContent == null) {
            Logger.error(TAG, "triggerInsert -> backupNoteContent is null");
            return false;
        }
        Note recoverNote = backupNoteContent.getNote();
        NoteMainEntity backupData = NoteMapper.instance.noteToMainEntity(recoverNote);
        if (backupData == null) {
            Logger.error(TAG, "triggerInsert -> backupData is null");
            return false;
        }
        NotesMainDaoImpl mainDb = NotesMainDaoImpl.getInstance();
        NoteMainEntity existedNote = mainDb.getNote(backupData.getId());
        if (existedNote != null) {
            // A newer local note wins; it is reported as false and so counted as a failure by
            // restoreCloneNotes.
            if (isLocalNewer(existedNote, backupData)) {
                Logger.info(TAG, "triggerInsert ->use local data");
                return false;
            }
            // Old attachment and outline rows of the existing note are removed before the backup
            // version is written.
            NoteBackupHelper.getInstance().deleteAttachmentStructDataWithNote(existedNote.getId());
            NoteBackupHelper.getInstance().deleteLocalOutlineData(existedNote.getId());
        }
        // 恢复资源文件
        copyNoteResources(backupPath, backupNoteContent);
        long resultValue = updateBackupNote(
            backupData,
            recoverNote,
            backupNoteContent.getNotePageList(),
            backupNoteContent.getRecordingTagList()
        );
        NoteMapper.instance.restoreRecordItems(recoverNote.getContent(), true);
        // Zero counts as success here, while insert treats a result of zero or less as failure.
        return resultValue >= 0;
    }

    /**
     * Runs one bookmark query per page and stores the result on the entity.
     */
    private void fillPageBookMarks(List<NotePageEntity> notePages) {
        // 填充页面书签信息
        for (NotePageEntity notePageEntity : notePages) {
            notePageEntity.setPageBookMarks(AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId(notePageEntity.getId()));
        }
    }

    /**
     * Writes the note, its pages and its recording tags, then moves the unstructured files and
     * reloads outline rows. It returns the value from updateNoteStructData, which callers treat as
     * the row result.
     */
    private long updateBackupNote(
        NoteMainEntity backupData,
        Note recoverNote,
        List<NotePage> notePageList,
        List<RecordingTag> recordingTagList) {
        Logger.debug(TAG, "updateBackupNote");
        // The error state is reset only if setNoteVersion flagged the database as old and the
        // note's own extend fields also compare above the local version.
        boolean isNeedInitErrorState = needInitErrorState && isOldLessThanCurrentVersion(backupData.getExtendFields());
        Logger.info(TAG, "isNeedInitErrorState {0}", isNeedInitErrorState);
        long resultValue = NoteBackupHelper.getInstance().updateNoteStructData(backupData, recoverNote, isNeedInitErrorState);
        NotePageBackupHelper.getInstance().updateBatchPages(backupData, notePageList, isNeedInitErrorState);
        RecordingTagBackupHelper.getInstance().updateBatchTags(backupData, recordingTagList, isNeedInitErrorState);
        cleanNoteResources(recoverNote, notePageList, recordingTagList);
        updateOutlineData(backupData.getId());
        return resultValue;
    }

    /**
     * Reloads outline rows for a note from its outline JSON file. A missing path, missing file or
     * empty content is skipped with a log.
     */
    private void updateOutlineData(String noteId) {
        String localPath = OutlineUtils.getOutlineFilePath(noteId);
        if (StringUtils.isEmpty(localPath)) {
            Logger.warn(TAG, "updateOutlineData->outlineFilePath is null");
            return;
        }
        File outlineFile = new File(localPath);
        if (!outlineFile.exists()) {
            Logger.info(TAG, "updateOutlineData->outlineFile is not exist");
            return;
        }

        String outlineJsonData = OutlineUtils.readOutlineJson(localPath);
        if (StringUtils.isEmpty(outlineJsonData)) {
            Logger.warn(TAG, "updateOutlineData->outlineJsonData is null");
            return;
        }
        // A file whose content is just the note id marks a cleared outline, so no rows are
        // inserted.
        if (noteId.equals(outlineJsonData)) {
            Logger.info(TAG, "updateOutlineData->outline data is clear,noteId={0}", noteId);
            return;
        }
        List<NoteOutlineEntity> outlineEntities = GsonUtils.fromJsonType(outlineJsonData,
            new TypeToken<List<NoteOutlineEntity>>() {
            }.getType());
        if (CollectionUtils.isEmpty(outlineEntities)) {
            Logger.warn(TAG, "updateOutlineData->outlineEntities is null");
            return;
        }
        // insertOrReplace lets rows that share keys with existing ones overwrite them.
        AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(outlineEntities.toArray(new NoteOutlineEntity[outlineEntities.size()]));
    }

    /**
     * Passes the file names of the note, each page and each recording tag to recoverUnStructFiles
     * under the category "note", "note_page" or "recording_tag", and restores the shading
     * attachment by content id.
     */
    private void cleanNoteResources(Note recoverNote, List<NotePage> notePageList, List<RecordingTag> recordingTags) {
        // 文件恢复之后处理非结构化文件
        List<String> fileListC = recoverNote.getFileList().stream().map(Unstruct::getName).collect(Collectors.toList());
        recoverUnStructFiles(fileListC, "note");
        NoteContent backupNote = recoverNote.getContent();
        if (backupNote != null) {
            // 恢复备份便签的底板
            ShadingSaver.restoreShadingAttachment(backupNote.getId());
        }
        if (!CollectionUtils.isEmpty(notePageList)) {
            cleanPageResources(notePageList);
        }
        if (!CollectionUtils.isEmpty(recordingTags)) {
            // 录音
            for (RecordingTag recordingTag : recordingTags) {
                fileListC = recordingTag.getFileList().stream().map(Unstruct::getName).collect(Collectors.toList());
                recoverUnStructFiles(fileListC, "recording_tag");
            }
        }
    }

    /**
     * Pages without content or a content id are skipped. For each other page, every ".bin" file
     * name is mapped to the page content id before the page's files go to recoverUnStructFiles.
     */
    private void cleanPageResources(List<NotePage> notePageList) {
        for (NotePage pageData : notePageList) {
            List<String> randomPageNames;
            if (pageData.getContent() == null || StringUtils.isEmpty(pageData.getContent().getId())) {
                continue;
            }
            List<String> pageRandomFileList = pageData.getFileList()
                .stream()
                .map(Unstruct::getName)
                .collect(Collectors.toList());
            randomPageNames = pageRandomFileList;
            for (String randomFileName : randomPageNames) {
                // 记录 .bin 文件与页面内容 id 的对应关系
                if (randomFileName.endsWith(".bin")) {
                    addPageIdMapping(randomFileName, pageData.getContent().getId());
                }
            }
            recoverUnStructFiles(randomPageNames, "note_page");
        }
    }

    /**
     * Answers the canonical path of the written JSON file, or an empty string when writing fails,
     * the file is absent afterwards or the path cannot be resolved.
     */
    private String writeNoteContentFile(BackupNoteContent backupNoteContent, File noteFilePath) {
        if (fileWriteHelper.checkAndWriteFile(CloudSyncUtils.toJson(backupNoteContent), noteFilePath)) {
            if (noteFilePath.exists()) {
                try {
                    return noteFilePath.getCanonicalPath();
                } catch (IOException e) {
                    Logger.error(TAG, "writeNoteContentFile -> IOException");
                }
            }
        }
        return StringUtils.emptyString();
    }

    /**
     * Restores one local file from the backup dir. Here sourcePath is the local path and
     * targetPath the backup copy. The backup-relative part is what follows the package name,
     * without a leading "files/". Example: with package "pkg" and sourcePath
     * "/data/data/pkg/files/img/a.png", indexOf gives 11, plus 3 plus 1 gives 15, and "/files/"
     * adds 6 to give 21, so targetPath is backupPath + "img/a.png".
     */
    private void copyAttachmentFile(String backupPath, String sourcePath) {
        if (!isInAppDir(sourcePath)) {
            Logger.error(TAG, "copyAttachmentFile -> path is out of app dir");
            return;
        }
        String packageName = getPackageName();
        int index = sourcePath.indexOf(packageName) + packageName.length() + 1;
        if (sourcePath.contains("/data/user/0/com.huawei.hinote/")) {
            // 31 is the length of that fixed data-directory prefix, so the relative part starts
            // right after it.
            index = 31;
        }
        if (sourcePath.contains(File.separator + "files/")) {
            index = index + 6;
        }
        // Guards substring against an offset past the end of the path.
        if (index < 0 || index > sourcePath.length()) {
            Logger.errorFormat(TAG, "copyAttachmentFile index is error, index = {0}", index);
            return;
        }
        String targetPath = backupPath + sourcePath.substring(index);
        // Second candidate location: the file name without the suffix FileUtils.getSuffix reports,
        // as a folder holding the file.
        String targetPathOld = backupPath + stripExtension(sourcePath) + File.separator + FileUtils.getFileName(sourcePath);
        // Both candidates must be absent or identical to skip the copy; otherwise the local file
        // is replaced.
        if (isCopyDone(sourcePath, targetPath) && isCopyDone(sourcePath, targetPathOld)) {
            // 备份文件不存在或与本地文件一致时无需恢复
            return;
        }
        // Creates the local parent folder; if that fails, nothing is changed.
        String lastPath = sourcePath.substring(0, sourcePath.lastIndexOf(File.separator));
        if (!FileUtils.createDir(lastPath)) {
            // 无法创建本地目录时直接返回
            return;
        }
        // 先将本地文件暂存为 .bak 临时文件
        String tmpPath = sourcePath + ".bak";

        // The local file is deleted only after it has been copied to ".bak", so it can be put
        // back.
        if (FileUtils.isFileExists(sourcePath) && FileUtils.copyFileBuffered(sourcePath, tmpPath)) {
            FileUtils.deleteFile(sourcePath);
        }

        // Tries the first candidate, then the second; if both fail, the ".bak" copy is copied back
        // to the local path.
        if (!FileUtils.copyFileBuffered(targetPath, sourcePath)) {
            // 依次尝试新旧备份路径，均失败时还原临时文件
            if (!FileUtils.copyFileBuffered(targetPathOld, sourcePath)) {
                FileUtils.copyFileBuffered(tmpPath, sourcePath);
            }
        }
    }

    /**
     * Accepts a path only if its canonical form lies below the parent of the internal files dir or
     * the parent of the external files dir. Canonicalizing resolves ".." and links first, and a
     * path that cannot be resolved is rejected.
     */
    private boolean isInAppDir(String path) {
        Context context = AppGlobalContext.getApplication();
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            if (isUnderDir(canonicalPath, context.getFilesDir().getParentFile())) {
                return true;
            }
            File externalFilesDir = context.getExternalFilesDir(null);
            return externalFilesDir != null && isUnderDir(canonicalPath, externalFilesDir.getParentFile());
        } catch (IOException e) {
            Logger.error(TAG, "isInAppDir -> get canonical path fail");
            return false;
        }
    }

    private boolean isUnderDir(String canonicalPath, File dir) throws IOException {
        // The appended separator keeps a sibling folder that shares the same name prefix from
        // matching.
        return dir != null && canonicalPath.startsWith(dir.getCanonicalPath() + File.separator);
    }

    /**
     * Answers only the file name, without folders, minus the suffix that FileUtils.getSuffix
     * reports, or the whole name when there is no suffix.
     */
    private String stripExtension(String path) {
        String fileName = FileUtils.getFileName(path);
        String extensionName = FileUtils.getSuffix(fileName);
        String stripFileName = fileName;
        if (extensionName.length() > 0) {
            stripFileName = fileName.substring(0, fileName.length() - extensionName.length());
        }
        return stripFileName;
    }

    /**
     * Converts one note with its pages and tags into a BackupNoteContent and writes it to
     * noteFilePath. It answers the written path, or an empty string if page conversion or writing
     * failed.
     */
    private String buildNoteContentFile(Map<String, List<RecordingTagEntity>> noteTagsMap, Map<String, List<RecordingTagEntity>> pageTagsMap, NoteMainEntity localHiNote, File noteFilePath) {
        Logger.debug(TAG, "triggerQuery -> convert backup data");
        Note recoverNote = NoteBackupHelper.getInstance().buildNote(localHiNote);
        List<NotePageEntity> notePageEntities = NotePageDaoImpl.getInstance().getNotePageList(localHiNote.getId());
        List<NotePage> notePageList = convertPages(notePageEntities);
        if (notePageList == null) {
            return StringUtils.emptyString();
        }

        List<RecordingTag> recordingTagList = collectRecordingTags(localHiNote, notePageEntities, noteTagsMap, pageTagsMap);

        BackupNoteContent backupNoteContent = new BackupNoteContent(recoverNote, notePageList, recordingTagList);
        return writeNoteContentFile(backupNoteContent, noteFilePath);
    }

    @NonNull
    private static List<NoteMainEntity> findAllNotesIncludeDeleted() {
        List<NoteMainEntity> localHiNoteList = CollectionUtils.newArrayList();
        try {
            localHiNoteList.addAll(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "triggerQuery findAllNoteIncludeDel error");
        }
        return localHiNoteList;
    }

    /**
     * 批量恢复数据.
     *
     * @param backupPath 备份根路径
     * @param data 恢复参数
     */
    public void restoreCloneNotes(String backupPath, Bundle data) {
        if (StringUtils.isEmpty(backupPath) || data == null) {
            return;
        }
        List<CloneCommonEntity> cloneDataList = HiNoteDatabase.getInstance().queryCloneEntities(CloneDataType.NOTE);
        int successCount = cloneDataList.size();
        int failCount = data.getInt("failCount", 0);

        if (CollectionUtils.isEmpty(cloneDataList)) {
            //备份为空
            return;
        }
        for (CloneCommonEntity cloneDataEntity : cloneDataList) {
            String id = cloneDataEntity.getId();
            String localData = cloneDataEntity.getData();
            // Entities with no stored path are not restored and not counted as failures.
            if (!StringUtils.isEmpty(localData) && !restoreNoteFromClone(backupPath, id, localData)) {
                failCount++;
            }
        }
        int currentSuccessCount = data.getInt("successCount", 0) + successCount - failCount;
        data.putInt("successCount", currentSuccessCount);
        data.putInt("failCount", failCount);
    }

    /**
     * 设置是否需要生成新的列表数据.
     *
     * @param forceRegenerate 是否需要生成新的列表数据
     */
    public void setForceRegenerate(boolean forceRegenerate) {
        this.forceRegenerate = forceRegenerate;
    }

    /***
     * 恢复数据
     *
     * @param uri 目标uri
     * @param values 目标数据
     * @return uri
     */
    public Uri insert(Uri uri, ContentValues values) {
        Logger.info(TAG, "triggerInsert -> begin");
        if (values == null || uri == null) {
            Logger.error(TAG, "triggerInsert -> values or uri is null");
            return Uri.EMPTY;
        }
        // scanRecoverFiles from the base class must succeed before any row is processed.
        if (!scanRecoverFiles()) {
            Logger.error(TAG, "triggerInsert -> pms tar is fail");
            return Uri.EMPTY;
        }
        String id = values.getAsString("id");
        String noteFilePath = values.getAsString("note_content_file_path");
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(noteFilePath)) {
            Logger.error(TAG, "triggerInsert -> data is null");
            return Uri.EMPTY;
        }
        String bakFilePath = FileUtils.normalizeFilePath(noteFilePath);
        String backupContentString;
        backupContentString = fileWriteHelper.readFileFirstLine(bakFilePath);
        BackupNoteContent backupNoteContent = parseBackupNoteContent(backupContentString);
        if (backupNoteContent == null) {
            Logger.error(TAG, "triggerInsert -> backupNoteContent is null");
            return Uri.EMPTY;
        }
        Note recoverNote = backupNoteContent.getNote();
        NoteMainEntity backupData = NoteMapper.instance.noteToMainEntity(recoverNote);
        if (backupData == null) {
            Logger.error(TAG, "triggerInsert -> backupData is null");
            return Uri.EMPTY;
        }
        NotesMainDaoImpl mainDb = NotesMainDaoImpl.getInstance();
        NoteMainEntity existedNote = mainDb.getNote(backupData.getId());
        if (existedNote != null) {
            if (isLocalNewer(existedNote, backupData)) {
                Logger.info(TAG, "triggerInsert ->use local data");
                return ContentUris.withAppendedId(uri, 0);
            }
            NoteBackupHelper.getInstance().deleteAttachmentStructDataWithNote(existedNote.getId());
            NoteBackupHelper.getInstance().deleteLocalOutlineData(existedNote.getId());
        }
        long resultValue = updateBackupNote(
            backupData,
            recoverNote,
            backupNoteContent.getNotePageList(),
            backupNoteContent.getRecordingTagList()
        );
        NoteMapper.instance.restoreRecordItems(recoverNote.getContent(), true);
        return (resultValue <= 0) ? Uri.EMPTY : ContentUris.withAppendedId(uri, resultValue);
    }

    /**
     * 查询便签数据.
     *
     * @param context 上下文信息
     * @return 存储便签列表的Cursor
     */
    public Cursor queryNoteCursor(Context context) {
        if (context == null) {
            Logger.warn(TAG, "triggerQuery -> context is null");
            return null;
        }
        String[] columns = new String[]{"id", "note_content_file_path"};
        // 备份时还需要备份已删除的便签数据
        List<NoteMainEntity> localHiNoteList = findAllNotesIncludeDeleted();
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // Recording tags are grouped once up front and looked up per note by buildNoteContentFile.
        HashMap<String, List<RecordingTagEntity>> noteTagsMap = new HashMap<>();
        HashMap<String, List<RecordingTagEntity>> pageTagsMap = new HashMap<>();
        loadGroupedRecordingTags(noteTagsMap, pageTagsMap);
        long startTime = System.currentTimeMillis();
        for (NoteMainEntity localHiNote : localHiNoteList) {
            if (DbCommonUtils.isGuideOrPresetNoteUuid(localHiNote.getId())) {
                continue;
            }
            // Note shading is backed up even when the ".txt" file is reused.
            shadingSaver.backupNoteShading(localHiNote);
            // 更新本地便签底板信息

            File noteFilePath = new File(AbstractBackupHelper.getTempBackupDir(context), localHiNote.getId() + ".txt");
            String writePath = StringUtils.emptyString();
            // An existing .txt is reused and not rebuilt, unless forceRegenerate is set.
            if (!forceRegenerate && noteFilePath.exists()) {
                try {
                    // 已备份的便签不重新生成.txt
                    writePath = noteFilePath.getCanonicalPath();
                } catch (IOException e) {
                    Logger.error(TAG, "triggerQuery -> get file path fail");
                }
            } else {
                writePath = buildNoteContentFile(noteTagsMap, pageTagsMap, localHiNote, noteFilePath);
            }
            try {
                matrixCursor.addRow(new Object[]{localHiNote.getId(), writePath});
            } catch (IllegalArgumentException e) {
                Logger.warn(TAG, "triggerQuery fail");
            }
        }
        // Resetting here means one setForceRegenerate(true) covers exactly one backup pass.
        forceRegenerate = false;
        Logger.info(TAG, "triggerQuery -> matrixCursor count {0}, time is {1}s", matrixCursor.getCount(), (System.currentTimeMillis() - startTime) / 1000.0);
        return matrixCursor;
    }

    /**
     * Should be called before a restore: it stores the database version and caches whether that
     * version compares below the fixed version name, which updateBackupNote then uses for every
     * note.
     */
    public void setNoteVersion(int noteVersion) {
        this.noteVersion = noteVersion;
        needInitErrorState = isOldLessThanCurrentVersion("hinote_1.0.4");
    }
}
