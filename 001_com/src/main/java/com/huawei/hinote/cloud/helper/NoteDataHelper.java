/*
 * Converts notes between the cloud sync service's records (SyncData, QueryResult, LocalId,
 * UnstructData) and the local note, attachment, page and outline tables. It works through the
 * callbacks of AbstractDataHelper. getLocalIds reports which notes are dirty, and queryResults
 * builds the upload payload for each requested note. buildUpdateResults merges downloaded notes,
 * comparing version and time and applying the conflict policy. applySyncData marks uploaded notes
 * clean, and handleUnstructSync copies downloaded files and rebuilds outlines; filterIds deletes
 * notes removed in the cloud, and onSyncEnd prunes the conflict bookkeeping. The shared singleton
 * INSTANCE holds the policy state: buildUpdateResults loads conflictPolicy and policyRangeSet from
 * preferences and clears conflictNoteIds, so applySyncData and onSyncEnd should run after it in
 * the same round.
 */
package com.huawei.hinote.cloud.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.constants.DataVersionCompareFlag;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.ModifiedTimeInfo;
import com.huawei.hinote.cloud.data.Note;
import com.huawei.hinote.cloud.data.NoteContent;
import com.huawei.hinote.cloud.data.NoteLock;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.manager.AttachmentDownloadPublisher;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.NoteLockMapper;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.mapper.TransTextMapper;
import com.huawei.hinote.cloud.mapper.UnStructMapper;
import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.cloud.sp.CloudSyncFlowSp;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.OutlineUtils;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.noteversion.NoteVersionManager;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.noteversion.NoteVersionUtils;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.tool.ProfileVerComparisonTool;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 笔记主数据类型的云空间数据类型转换实现
 *
 */
public class NoteDataHelper extends AbstractDataHelper<NoteMainEntity> {
    /**
     * Policy name read from the "cloud_sync_conflict_policy" preference at the start of each
     * buildUpdateResults; dealConflict recognises "cloud", "local" and "all", and an empty value
     * makes every conflict throw.
     */
    private String conflictPolicy;
    /**
     * Used only after a new note arrives from the cloud, to decide whether its id is recorded as
     * needing an upgrade.
     */
    private final NoteVersionManager versionManager = new NoteVersionManagerImpl();
    /**
     * String resource used as the format for the title of the copy made by the "all" policy; -1
     * means it was never set, and then an "all" conflict throws instead of copying.
     */
    private int copySuffixResourceId = -1;
    /**
     * Note ids, or the marker "current", for which a conflict policy may be applied; it is loaded
     * additively from preferences, written back after every change, and loses ids once their notes
     * are handled.
     */
    private Set<String> policyRangeSet = new HashSet<>();
    /**
     * Ids of notes settled in the current round, which applySyncData and onSyncEnd remove from
     * policyRangeSet; it is cleared at the start of buildUpdateResults and again in onSyncEnd.
     */
    private Set<String> conflictNoteIds = new HashSet<>();
    /**
     * Backs up a note's shading before the note is copied or uploaded, and restores it after a
     * copy or a file download.
     */
    private final ShadingSaver shadingSaver = new ShadingSaver();
    /**
     * The only instance, because the constructor is private, so the policy fields above are shared
     * by every caller.
     */
    public static final NoteDataHelper INSTANCE = new NoteDataHelper();

    private NoteDataHelper() {
    }

    /**
     * Sets the attachment's cloud sync status to 0 (clean) by id once its note's upload has been
     * confirmed.
     */
    private static void resetAttachmentCloudSyncState(AttachmentEntity entity) {
        AppDatabase.getInstance().getAttachmentDao().updateCloudSyncStatusById(entity.getId(), 0);
    }

    /**
     * Handles one uploaded note. The note counts as clean only if the modified time the cloud
     * stored equals the local one. If the times differ, the user edited the note after the upload
     * began, so it stays dirty. It still receives the guid and unstruct uuid, so the next upload
     * updates the same cloud item.
     */
    private void applySyncDataToLocalNote(SyncData data) {
        // Without both ids the record cannot be matched to a local note or linked to its cloud
        // item.
        if (StringUtils.isEmpty(data.getLuid()) || StringUtils.isEmpty(data.getGuid())) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper",
                "updateSyncResult: luid or guid of sync data is null, ignore.");
            return;
        }
        Note note = NoteMapper.instance.syncDataToNote(data);
        NoteMainEntity localNoteMainEntity = this.getNoteById(data.getLuid());
        if (localNoteMainEntity != null && note != null && note.getContent() != null) {
            // Example: uploaded time 1000 and local time 1000 makes the note and its memo
            // attachments state 0; a local time of 1005 leaves everything at its current state.
            if (Objects.equals(note.getContent().getModifiedTime(), localNoteMainEntity.getModifiedTime())) {
                localNoteMainEntity.setCloudSyncState(0);
                List<AttachmentEntity> attachmentEntityList = NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(localNoteMainEntity.getId(), "memonote");
                attachmentEntityList.stream().forEach(NoteDataHelper::resetAttachmentCloudSyncState);
            } else {
                Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper",
                    "note.getContent().getModifiedTime() != localNoteEntity.getModifiedTime()");
            }
            localNoteMainEntity.setGuid(data.getGuid());
            localNoteMainEntity.setUnStructUuid(data.getUnstruct_uuid());
        }
        // The save, relation-flag update and cache removal happen even when the cloud content
        // could not be parsed, as long as the local note exists.
        if (localNoteMainEntity != null) {
            this.saveNote(localNoteMainEntity);
            CloudItemRelationDaoImpl.getInstance()
                .updateNoteItemRelationEntityFlag(localNoteMainEntity.getId());
            // Adding the id here removes it from policyRangeSet at the end of applySyncData,
            // because the note has been settled.
            this.conflictNoteIds.add(localNoteMainEntity.getId());
            CloudSyncSp.removeCloudCache(localNoteMainEntity.getId());
        }
    }

    /**
     * Mirrors the cloud lock state: a cloud note without a lock deletes any local lock row, and a
     * cloud note with a lock stores it.
     */
    private void updateNoteLock(@NonNull Note cloudNote, @NonNull NoteMainEntity localNoteMainEntity) {
        NoteLock noteLock = cloudNote.getContent().getNoteLock();
        if (noteLock == null) {
            NoteLockEntity noteLockEntity = this.getNoteLockByNoteId(localNoteMainEntity.getId());
            if (noteLockEntity != null) {
                NotesMainDaoImpl.getInstance().deleteLockedNote(noteLockEntity);
            }
        } else {
            this.saveLockedNote(NoteLockMapper.INSTANCE.toNoteLockEntity(noteLock));
        }
    }

    /**
     * Overwrites the local note with the cloud version. Old attachment rows are removed before the
     * cloud attachments are saved, so rows that still exist in the cloud are written back
     * afterwards. Files of dropped attachments are deleted only after the merged note is saved. If
     * the note stays clean, it is recorded as settled.
     */
    private void mergeLocalNoteUsingCloud(@NonNull Note cloudNote, @NonNull NoteMainEntity cloudNoteMainEntity,
        @NonNull NoteMainEntity localNoteMainEntity, @NonNull UpdateResult result, boolean isCompatibleVersion) {
        boolean isDeletedFromCloud = false;
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "mergeLocalNoteUsingCloud->local.getCloudSyncState():{0}",
            localNoteMainEntity.getCloudSyncState());
        // Deleted-page merging only runs when the local note is dirty and neither side uses the
        // RelationAttachment feature. Pages the user deleted locally are then removed from the
        // cloud relation list.
        if (localNoteMainEntity.getCloudSyncState() == 1
            && !ProfileProcessor.getInstance()
            .isFeatureSupportedWithoutVersionCheck(localNoteMainEntity, "RelationAttachment")
            && !ProfileProcessor.getInstance()
            .isFeatureSupportedWithoutVersionCheck(cloudNoteMainEntity, "RelationAttachment")) {
            // True when at least one page was dropped, which makes saveMergedNote mark the note
            // for re-upload.
            isDeletedFromCloud = mergeDeletedPagesFromCloud(cloudNoteMainEntity);
        }
        // This call also deletes the existing attachment rows; it returns the files to consider
        // for deletion.
        List<Unstruct> attachmentList = collectNoteAttachmentsToDelete(localNoteMainEntity.getId());
        saveNoteAttachments(cloudNote);
        // The result combines the old attachments with the cloud file list and fills the result's
        // delete and download lists; only the returned set is deleted from disk below.
        Set<Unstruct> needDeleteUnstructInfoList = collectUnstructChanges(attachmentList, cloudNote.getFileList(),
            result.getDeleteFileList(), result.getDownFileList());
        this.saveMergedNote(cloudNote, cloudNoteMainEntity, result, isCompatibleVersion, isDeletedFromCloud);
        for (Unstruct unstruct : needDeleteUnstructInfoList) {
            CloudFileUtils.deleteNoteUnStructData(unstruct, localNoteMainEntity.getId());
        }
        // The result id is the cloud entity's id, which is the same note id the local note was
        // looked up by.
        result.setId(cloudNoteMainEntity.getId());
        this.markNoteForUpload(cloudNoteMainEntity);
    }

    /**
     * Before upload, writes the note's current outline rows to a fresh file. It then points the
     * note's first outline attachment (type 6) at that file. Nothing is written if the note has no
     * outline attachment or if saving the file fails.
     */
    private void syncOutlineAttachment(String noteUuid) {
        List<AttachmentEntity> attachments = AppDatabase.getInstance()
            .getAttachmentDao().getAttachmentsByNoteIdAndType(noteUuid, 6);
        if (CollectionUtils.isEmpty(attachments)) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "outlineCloudSync->attachments is null");
            return;
        }
        List<NoteOutlineEntity> outlineEntityList = AppDatabase.getInstance()
            .getNoteOutlineDao().getEntitiesByNoteId(noteUuid);
        String saveFilePath = OutlineUtils.saveOutlinesToFile(outlineEntityList, noteUuid);
        if (StringUtils.isEmpty(saveFilePath)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "outlineCloudSync->saveFilePath is null");
            return;
        }
        // The new outline file gets security level S2 before it is referenced.
        DataSafeUtils.setSecurityLevelS2(saveFilePath);
        AttachmentEntity attachmentEntity = attachments.get(0);
        if (attachmentEntity == null || StringUtils.isEmpty(attachmentEntity.getFilePath())) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "outlineCloudSync->attachmentEntity is error");
            return;
        }
        String fileName = attachmentEntity.getFilePath();
        String oldName = FileUtils.getLastSegment(fileName);
        String newName = FileUtils.getLastSegment(saveFilePath);
        // Example with note id n1: an old name "n1_1700000000000_outline.json" strips to
        // "1700000000000", which parses as a timestamp, so the old file is deleted. The name
        // "n1_outline.json" strips to "outline.json", which does not parse, so that file is kept.
        if (!StringUtils.isEmpty(oldName) && !StringUtils.isEqual(oldName, newName)) {
            String oldFileTime = oldName.replace(noteUuid + "_", "").replace("_outline.json", "");
            if (isValidTimestamp(oldFileTime)) {
                Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "outlineCloudSync:isTimestamp");
                FileUtils.deleteFile(fileName);
            }
        }
        attachmentEntity.setFilePath(saveFilePath);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
    }

    /**
     * Moves the file at the first path to the second path, deleting any file already there first,
     * and gives the result security level S3. It returns false if the rename fails or a
     * SecurityException is thrown.
     */
    private boolean renameToWithoutTmpFilePath(String fileTmpFilePath, String originFilePath) {
        try {
            if (FileUtils.isFileExists(originFilePath)) {
                Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "renameToWithoutTmpFilePath:delete old file");
                FileUtils.deleteFile(originFilePath);
            }
            File file = new File(fileTmpFilePath);
            File renameFile = new File(originFilePath);
            boolean isRename = file.renameTo(renameFile);
            if (isRename) {
                DataSafeUtils.setSecurityLevelS3(originFilePath);
            }
            return isRename;
        } catch (SecurityException exception) {
            Logger.logError("HwHiNoteCloud: NoteDataHelper", "renameToWithoutTmpFilePath:se error");
            return false;
        }
    }

    /**
     * Entry point for downloaded structured note data; it returns one UpdateResult per record in
     * add order, then update order.
     */
    @Override
    public List<UpdateResult> buildUpdateResults(List<SyncData> addDataList, List<SyncData> updateDataList) throws SyncAplicationException {
        Logger.logInfoFormatted(
            "HwHiNoteCloud: NoteDataHelper", "updateStructData: addDataList {0}, updateDataList {1}",
            getListSize(addDataList), getListSize(updateDataList));

        // The policy and its range are refreshed from preferences every round. The range set is
        // merged into the in-memory set rather than replacing it.
        conflictPolicy = CloudSyncFlowSp.updateCloudSpaceQuery().getString("cloud_sync_conflict_policy");
        policyRangeSet.addAll(CloudSyncFlowSp.updateCloudSpaceQuery()
            .getStringSet("cloud_sync_conflict_policy_range", new HashSet<>()));
        conflictNoteIds.clear();

        List<SyncData> mergedDataList = CloudSyncUtils.mergeNonNull(addDataList, updateDataList);
        List<UpdateResult> updateResultList = new ArrayList<>();
        // A SyncAplicationException from any record stops the loop and propagates, so later
        // records are not processed and no list is returned.
        for (SyncData syncData : mergedDataList) {
            handleStructSyncData(updateResultList, syncData);
        }
        // A download task is queued so that the files listed in the results' download lists get
        // fetched.
        CloudSyncStatusManager.getInstance().queueDownloadTask();
        return updateResultList;
    }

    /**
     * Must be called before a conflict is resolved under the "all" policy, otherwise dealConflict
     * throws.
     */
    public void setCopySuffixResourceId(int copySuffixResourceId) {
        this.copySuffixResourceId = copySuffixResourceId;
    }

    /**
     * Called after upload. Ids the cloud reports as deleted only have their cloud cache entry
     * cleared. Added and modified records are applied to the local notes. The notes settled there
     * are then removed from policyRangeSet, which is persisted.
     */
    @Override
    public void applySyncData(List<SyncData> addResult, List<SyncData> modifiedResult, List<String> deleteIds,
        List<String> failedIds) {
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper",
            "updateSyncResult: addResult {0}, modifiedResult {1}, deleteIds {2}, failedIds {3}",
            getListSize(addResult), getListSize(modifiedResult), getListSize(deleteIds), getListSize(failedIds));
        List<SyncData> syncDataList = CloudSyncUtils.mergeNonNull(addResult, modifiedResult);
        deleteIds.forEach(NoteDataHelper::clearNoteSyncFlag);
        syncDataList.forEach(this::applySyncDataToLocalNote);
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "updateSyncResult->finish conflict info:{0}",
            conflictNoteIds);
        policyRangeSet.removeAll(conflictNoteIds);
        CloudSyncFlowSp.updateCloudSpaceEditor().putStringSet("cloud_sync_conflict_policy_range", policyRangeSet);
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "updateSyncResult->update mPolicyRangeSet:{0}",
            policyRangeSet);
    }

    /**
     * Passes the ids of the notes that produced an upload payload to the inherited re-upload
     * bookkeeping; an empty or null list leaves it untouched.
     */
    private void removeQueriedNoteIds(List<QueryResult> queryResultList) {
        if (CollectionUtils.isEmpty(queryResultList)) {
            return;
        }
        Set<String> queryNoteIds = new HashSet<>();
        for (QueryResult queryResult : queryResultList) {
            queryNoteIds.add(queryResult.getId());
        }
        this.setReUploadNoteIds(queryNoteIds);
    }

    /**
     * The inherited unzip step maps each file name to its extracted file, and each entry is then
     * copied onto the matching attachments of the note.
     */
    private void copyUnstructFilesToLocal(UnstructData unstruct, String localId) {
        Map<String, File> unzippedFileMap = unzipUnstructFiles(unstruct);
        unzippedFileMap.entrySet().forEach(entry -> this.copyDownloadedFile(localId, unstruct, entry));
    }

    /**
     * Points the note's first outline attachment (type 6) at the given path; it does nothing if
     * the note has none.
     */
    private void updateAttachmentFilePath(String localId, String path) {
        List<AttachmentEntity> attachments = AppDatabase.getInstance()
            .getAttachmentDao().getAttachmentsByNoteIdAndType(localId, 6);
        if (CollectionUtils.isEmpty(attachments)) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "updateAttachmentFilePath:attachments is null");
            return;
        }
        AttachmentEntity attachmentEntity = attachments.get(0);
        attachmentEntity.setFilePath(path);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
    }

    /**
     * Persists a cloud note chosen over the local one. The ids and download list are written into
     * localData1 first, so the saved row carries them. The last parameter forces a re-upload when
     * pages had been deleted locally.
     */
    private void saveMergedNote(@NonNull Note cloudNote, @NonNull NoteMainEntity cloudNoteMainEntity,
        @NonNull UpdateResult result, boolean isCompatibleVersion, boolean reUpload) {
        this.applyUpdateResult(result, cloudNoteMainEntity);
        // This flag is the caller's local-data-error result, so the error state is recomputed from
        // the note version only in that case.
        if (isCompatibleVersion) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "isLocalDataError:setNoteErrorState uuid:{0}",
                cloudNoteMainEntity.getId());
            NoteVersionUtils.setErrorStateByNoteVersion(cloudNoteMainEntity);
        }
        DbCommonUtils.updateNoteTypeWithCloud(cloudNoteMainEntity);
        // Adding 1 ms makes the local copy newer than the cloud one (cloud time 1000 is saved as
        // 1001), so the next round uploads the trimmed page list.
        if (reUpload) {
            cloudNoteMainEntity.setCloudSyncState(1);
            cloudNoteMainEntity.setModifiedTime(cloudNoteMainEntity.getModifiedTime() + 1L);
            CloudSyncSp.getEditor().putBoolean("needReUpload", true);
        }
        NoteContent content = Optional.ofNullable(cloudNote).map(Note::getContent).orElse(null);
        NoteMapper.instance.restoreRecordItems(content, true);
        // The lock is synced after the note row is saved, keyed on the cloud entity's id.
        this.saveNote(cloudNoteMainEntity);
        this.updateNoteLock(cloudNote, cloudNoteMainEntity);
    }

    /**
     * Copies the result's ids into the entity and merges the download file list into its
     * localData1 extend data.
     */
    private void applyUpdateResult(UpdateResult result, NoteMainEntity localNoteMainEntity) {
        this.applyUpdateResultIds(result, localNoteMainEntity.getId(), localNoteMainEntity.getUnStructUuid());
        String extend = this.buildFileListExtend(result.getDownFileList(), localNoteMainEntity.getLocalData1());
        localNoteMainEntity.setLocalData1(extend);
    }

    /**
     * Resolves a version/time conflict under the configured policy. It returns LATER to take the
     * cloud copy or EARLIER to keep the local one. If the policy is unknown, the CONFLICT flag is
     * returned unchanged, and handleExistingNote then merges the cloud copy without recording a
     * policy result.
     */
    private DataVersionCompareFlag dealConflict(@NonNull NoteMainEntity cloudNoteMainEntity,
        @NonNull NoteMainEntity localNoteMainEntity, DataVersionCompareFlag dataVersionCompareFlag)
        throws SyncAplicationException {
        // A policy applies only if one is set and the range holds this note's id or "current".
        // Otherwise the note id and local time are stored in preferences, presumably so the user
        // can be asked, and the whole batch fails with code 8000.
        if (StringUtils.isEmpty(conflictPolicy)
            || (!this.policyRangeSet.contains(cloudNoteMainEntity.getId()) && !this.policyRangeSet.contains("current"))) {
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper",
                "dealConflict->merge conflict: guid is {0}.", cloudNoteMainEntity.getId());
            CloudSyncFlowSp.updateCloudSpaceEditor().putString("cloud_sync_conflict_policy_alert_noteId", cloudNoteMainEntity.getId());
            CloudSyncFlowSp.updateCloudSpaceEditor().putLong("cloud_sync_conflict_policy_alert_note_local_time", localNoteMainEntity.getModifiedTime());
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        if (TextUtils.equals(this.conflictPolicy, "cloud")) {
            dataVersionCompareFlag = DataVersionCompareFlag.LATER;
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper", "dealConflict->merge conflict: guid is {0}," +
                "use cloud.", cloudNoteMainEntity.getId());
        } else if (TextUtils.equals(this.conflictPolicy, "local")) {
            dataVersionCompareFlag = DataVersionCompareFlag.EARLIER;
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper", "dealConflict->merge conflict: guid is {0}," +
                "use local.", cloudNoteMainEntity.getId());
        } else if (TextUtils.equals(this.conflictPolicy, "all")) {
            // Without a title format the copy cannot be named, so the batch is aborted with code
            // 8000.
            if (this.copySuffixResourceId == -1) {
                Logger.logErrorAndCollect("HwHiNoteCloud: NoteDataHelper",
                    "dealConflict->merge conflict: mNoteCopySuffixResourceId invalid.");
                throw new SyncAplicationException(8000, "invalid paramters ");
            }
            // 保留两份：复制本地笔记为新笔记，原笔记使用云端数据
            NoteMainEntity copyNoteMainEntity = localNoteMainEntity.copy();
            // The copy gets a fresh uuid and no index id, so it is stored as a separate note
            // rather than overwriting the original.
            copyNoteMainEntity.setId(StringUtils.generateUuid());
            String noteNameSuffix = AppGlobalContext.getApplication().getResources()
                .getString(this.copySuffixResourceId);
            // The suffix resource is a format string, and the local title is its only argument.
            String updatedNoteName = String.format(Locale.ENGLISH, noteNameSuffix, localNoteMainEntity.getNoteTitle());
            copyNoteMainEntity.setNoteTitle(updatedNoteName);
            copyNoteMainEntity.setIndexId(null);
            // The copy is dirty and stamped with the current time, so it is uploaded as a new note
            // in the next round.
            copyNoteMainEntity.setCloudSyncState(1);
            copyNoteMainEntity.setModifiedTime(System.currentTimeMillis());
            copyNoteMainEntity.setOriginDeviceType(localNoteMainEntity.getOriginDeviceType());
            copyNoteMainEntity.setExtendFields(localNoteMainEntity.getExtendFields());
            // Shading is backed up from the original before the copy, then restored into the copy
            // and its folder, because copyNote alone may not carry it.
            this.shadingSaver.backupNoteShading(localNoteMainEntity);
            NotesMainDaoImpl.getInstance().copyNote(localNoteMainEntity, copyNoteMainEntity);
            this.shadingSaver.restoreNoteShading(copyNoteMainEntity);
            this.shadingSaver.restoreShadingFolder(copyNoteMainEntity, localNoteMainEntity.getId());
            dataVersionCompareFlag = DataVersionCompareFlag.LATER;
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper",
                "dealConflict->merge conflict: guid is {0},copyNote guid:{1}.", cloudNoteMainEntity.getId(),
                copyNoteMainEntity.getId());
        } else {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "handleNoteConflict->not valid key");
        }
        return dataVersionCompareFlag;
    }

    /**
     * Deletes the note's memo attachment rows and returns the files of those rows that had a path.
     * An empty note id returns an empty list without touching the database.
     */
    private List<Unstruct> collectNoteAttachmentsToDelete(String noteId) {
        List<Unstruct> needDeleteAttachmentList = new ArrayList<>();
        if (TextUtils.isEmpty(noteId)) {
            return needDeleteAttachmentList;
        }
        List<AttachmentEntity> attachmentList =
            NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(noteId, "memonote");
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "addNotesCloudToLocal deleteAttachment attachmentList.size ={0}",
            attachmentList.size());
        attachmentList.stream().filter(Objects::nonNull).forEach(attachment ->
            NoteDataHelper.collectAttachmentFile(needDeleteAttachmentList, attachment));
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "addNotesCloudToLocal deleteAttachment end");
        return needDeleteAttachmentList;
    }

    /**
     * If the local data is in an error state, the cloud copy always wins; otherwise the version
     * and modified time decide.
     */
    private DataVersionCompareFlag compareDataVersion(@NonNull NoteMainEntity cloudNoteMainEntity,
        @NonNull NoteMainEntity localNoteMainEntity, boolean localDataError) {
        return localDataError ? DataVersionCompareFlag.LATER :
            this.compareVersionAndTime(cloudNoteMainEntity,
            cloudNoteMainEntity.getModifiedTime(), cloudNoteMainEntity.getExtendFields(),
            localNoteMainEntity.getModifiedTime(), localNoteMainEntity.getExtendFields());
    }

    /**
     * True only for a non-null entity with empty extend fields; compareVersionAndTime uses it to
     * let such a cloud entity win a tie on time.
     */
    @Override
    public boolean shouldKeepLocal(NoteMainEntity localData) {
        return localData != null && TextUtils.isEmpty(localData.getExtendFields());
    }

    /**
     * Builds the upload payload for each requested id. Ids that are skipped add a reason string to
     * brokenNoteIds, so the set holds reasons rather than ids. An empty id list or a null set
     * returns an empty list.
     */
    @Override
    public List<QueryResult> queryResults(List<String> ids, Set<String> brokenNoteIds) {
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "dataQueryByIds: ids {0}", CollectionUtils.safeSize(ids));
        if (!CollectionUtils.isEmpty(ids) && brokenNoteIds != null) {
            List<QueryResult> queryResultList = ids.stream().map(noteId -> this.buildQueryResult(brokenNoteIds, noteId))
                .filter(Objects::nonNull).collect(Collectors.toList());
            removeQueriedNoteIds(queryResultList);
            return queryResultList;
        }
        return new ArrayList<>();
    }

    /**
     * Delegates to filterIds and discards the returned list.
     */
    @Override
    public void removeIds(List<String> idList) {
        filterIds(idList);
    }

    /**
     * Deletes each id locally and returns the same list; an empty or null list returns a new empty
     * list.
     */
    @Override
    public List<String> filterIds(List<String> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "deleteData: idList is empty");
            return new ArrayList<>();
        }
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "deleteData: idList {0}", idList.size());
        idList.forEach(this::deleteNoteData);
        return idList;
    }

    /**
     * Ends the round. Notes settled in this round leave the policy range. When no conflict alert
     * is pending, the "current" marker is dropped and ids of notes that no longer exist are
     * pruned. The set is then persisted.
     */
    @Override
    public void onSyncEnd() {
        super.onSyncEnd();
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "handleNoteConflict->finish conflict info:{0}",
            conflictNoteIds);
        policyRangeSet.removeAll(conflictNoteIds);
        conflictNoteIds.clear();
        // An alert id is stored by dealConflict when a conflict could not be resolved; while it is
        // set, the range keeps "current" and every id for the retry.
        if (TextUtils.isEmpty(CloudSyncFlowSp.updateCloudSpaceQuery().getString("cloud_sync_conflict_policy_alert_noteId"))) {
            if (policyRangeSet.contains("current")) {
                policyRangeSet.remove("current");
            }
            // 只保留仍然存在的笔记
            policyRangeSet.retainAll(NotesMainDaoImpl.getInstance().getAllNote().stream().filter(Objects::nonNull)
                .map(NoteDataHelper::getNoteId).collect(Collectors.toSet()));
        }
        CloudSyncFlowSp.updateCloudSpaceEditor().putStringSet("cloud_sync_conflict_policy_range", policyRangeSet);
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "onSyncEnd->update mPolicyRangeSet:{0}",
            policyRangeSet);
    }

    /**
     * Runs after file downloads: each successful item is copied into the note's attachments. The
     * affected notes then get their outlines reloaded and locally deleted relation pages removed.
     * They are also marked as updating and checked for integrity. Failed items are only logged.
     */
    @Override
    public void handleUnstructSync(List<UnstructData> successDownloadDataList,
        List<UnstructData> failedDownloadDataList, Map<Integer, List<String>> failedErrorCodeMap) {
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper",
            "onUnStructDataDownloadEnd: successList:{0}, failedList:{1}, failedErrorCodeMap info:{2}",
            getListSize(successDownloadDataList), getListSize(failedDownloadDataList),
            CollectionUtils.isMapEmpty(failedErrorCodeMap) ? "" : failedErrorCodeMap.toString());

        Set<String> noteIdSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(successDownloadDataList)) {
            successDownloadDataList.forEach(unstruct -> this.processDownloadedUnstruct(noteIdSet, unstruct));
        }
        updateOutlineDatas(noteIdSet);
        cleanDeletedRelationPages(noteIdSet);
        CloudSyncSp.addAllToUpdatingNoteSet(noteIdSet);
        CloudNotesUtils.updateNotesDataIntegrity(noteIdSet);
        // Another download is queued when earlier structured merges marked cloud data for local
        // application.
        if (CloudSyncJobController.getInstance().consumeCloudDataToLocal()) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "onSyncEnd: post startSyncDownload");
            CloudSyncStatusManager.getInstance().queueDownloadTask();
        }
    }

    /**
     * Reports note ids and dirty flags to the sync service. Status 1 lists every note, including
     * deleted ones; any other status lists only dirty notes (state 1).
     */
    @Override
    public List<LocalId> getLocalIds(int status, List<String> ids) {
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "queryLocalIds: status {0}", status);
        // Clears the delete-note flags, cached data and tracked note ids before the new listing
        // starts.
        resetDeleteNoteState();
        // The isolation flag is only logged here; the listing continues regardless.
        if (CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault("isIsolateFromCloud", false)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper",
                "isIsolateFromCloud true, will do not incremental upload");
        }
        Collection<NoteMainEntity> localNotes = (status == 1 ? getAllData() : getChangedData()).stream()
            .filter(Objects::nonNull).collect(Collectors.toList());
        List<LocalId> noContainIds = new ArrayList<>();
        // The profile cache is refreshed before buildLocalId queries feature support for each
        // note.
        ProfileProcessor.getInstance().refreshCache();
        List<LocalId> localIds = localNotes.stream().map(note -> this.buildLocalId(noContainIds, note))
            .filter(Objects::nonNull).collect(Collectors.toList());
        // Entries that must not be uploaded are cached through the inherited helper.
        cacheLocalIds(noContainIds);
        return localIds;
    }

    /**
     * Merges one downloaded record. The cloud entity starts clean with the cloud guid and unstruct
     * uuid. A note open in the editor aborts the batch with code 8000. An existing note goes
     * through version comparison, and a new note is stored directly.
     */
    private void handleStructSyncData(List<UpdateResult> cloudUpdateResultList, SyncData syncData)
        throws SyncAplicationException {
        UpdateResult syncUpdateResult = new UpdateResult();
        syncUpdateResult.setGuid(syncData.getGuid());
        syncUpdateResult.setRecycleStatus(syncData.getRecycleStatus());
        syncUpdateResult.setDownFileList(new ArrayList<>());
        syncUpdateResult.setDeleteFileList(new ArrayList<>());
        Note jsonDataNote = NoteMapper.instance.syncDataToNote(syncData);
        NoteMainEntity cloudNoteMainEntity = NoteMapper.instance.noteToMainEntity(jsonDataNote);
        if (cloudNoteMainEntity == null) {
            Logger.logErrorAndCollect("HwHiNoteCloud: NoteDataHelper", "updateStructData->cloudNoteMainEntity is null.");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        cloudNoteMainEntity.setGuid(syncData.getGuid());
        cloudNoteMainEntity.setUnStructUuid(syncData.getUnstruct_uuid());
        cloudNoteMainEntity.setCloudSyncState(0);
        NoteMainEntity localNoteMainEntity = this.getNoteById(cloudNoteMainEntity.getId());
        if (isNoteEditing(cloudNoteMainEntity.getId())) {
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper",
                "updateStructData->isCurrentNoteEditing: noteId={0}.",
                OperaLogUtil.getMaskId(cloudNoteMainEntity.getId()));
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        if (localNoteMainEntity != null) {
            // The cloud entity carries the local localData1 forward, so per-device extend data
            // survives a merge.
            cloudNoteMainEntity.setLocalData1(localNoteMainEntity.getLocalData1());
            this.handleExistingNote(cloudNoteMainEntity, localNoteMainEntity, syncData, jsonDataNote, syncUpdateResult);
        } else {
            // Marks the note as updating so the upload listing reports it as clean until the files
            // arrive.
            CloudSyncSp.addToUpdatingNoteSet(cloudNoteMainEntity.getId());
            this.saveLockedNote(NoteLockMapper.INSTANCE.toNoteLockEntity(jsonDataNote.getContent().getNoteLock()));
            this.saveNewNoteContent(jsonDataNote);

            // false is passed here, while saveMergedNote passes true; that flag is the only
            // difference between the two restore calls.
            NoteMapper.instance.restoreRecordItems(Optional.ofNullable(jsonDataNote)
                .map(Note::getContent).orElse(null), false);
            syncUpdateResult.setId(cloudNoteMainEntity.getId());
            this.collectDownloadFiles(syncData, syncUpdateResult, jsonDataNote, cloudNoteMainEntity);
            this.applyUpdateResult(syncUpdateResult, cloudNoteMainEntity);
            DbCommonUtils.updateNoteTypeWithCloud(cloudNoteMainEntity);
            this.saveNote(cloudNoteMainEntity);
            // Signals that cloud data was applied, which handleUnstructSync later uses to queue
            // another download.
            CloudSyncJobController.getInstance().markCloudDataToLocal();
            this.refreshSyncStatusAfterUpdate(cloudNoteMainEntity);
        }
        cloudUpdateResultList.add(syncUpdateResult);
    }

    /**
     * For a note just added from the cloud, empty extend fields set the added-note flag. Otherwise
     * the id is recorded only when the version manager reports that the note needs an upgrade.
     */
    private void refreshSyncStatusAfterUpdate(NoteMainEntity localNoteMainEntity) {
        if (StringUtils.isEmpty(localNoteMainEntity.getExtendFields())) {
            CloudSyncStatusManager.getInstance().getNumHelper().setHmwNoteAdded(true);
        } else if (versionManager.needsNoteUpgrade(localNoteMainEntity)) {
            CloudSyncStatusManager.getInstance().getNumHelper().getAddedNoteUuids().add(localNoteMainEntity.getId());
        }
    }

    /**
     * True only when the last path segment equals the note id followed by "_outline.json". For
     * note n1, ".../n1_outline.json" passes and ".../n1_5_outline.json" fails.
     */
    private boolean validOutlineFilePath(String saveFilePath, String noteId) {
        String outlineFileName = FileUtils.getLastSegment(saveFilePath);
        if (StringUtils.isEmpty(outlineFileName)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "validOutlineFilePath:outlineFileName is null");
            return false;
        }
        String filePathSuffix = noteId + "_outline.json";
        if (StringUtils.isEqual(filePathSuffix, outlineFileName)) {
            return true;
        }
        return false;
    }

    /**
     * Renames a timestamped outline file back to its canonical name and repoints the attachment.
     * Example: ".../n1_1700000000000_outline.json" yields "1700000000000" and is renamed to
     * ".../n1_outline.json". An already canonical name yields "outline.json" and returns early.
     */
    private void adapterSingleOutlineFilePath(String noteId, String saveFilePath) {
        String outlineFileName = FileUtils.getLastSegment(saveFilePath);
        if (StringUtils.isEmpty(outlineFileName)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "adapterSingleOutlineFilePath->outlineFileName is null");
            return;
        }
        String fileTime = outlineFileName.replace(noteId + "_", "")
            .replace("_outline.json", "");
        if (StringUtils.isEqual("outline.json", fileTime)) {
            return;
        }
        if (!isValidTimestamp(fileTime)) {
            return;
        }
        // 去掉文件名中的时间戳，恢复为原始文件路径
        String originFilePath = saveFilePath.replace("_" + fileTime, "");
        if (!validOutlineFilePath(originFilePath, noteId)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "adapterSingleOutlineFilePath->validOutlineFilePath is false");
            return;
        }
        // The attachment is repointed only if the rename succeeded.
        if (renameToWithoutTmpFilePath(saveFilePath, originFilePath)) {
            updateAttachmentFilePath(noteId, originFilePath);
        }
    }

    /**
     * Records the note as settled only when it is clean (state 0). A note left dirty keeps its id
     * in policyRangeSet for the next round.
     */
    private void markNoteForUpload(NoteMainEntity cloudNoteMainEntity) {
        if (cloudNoteMainEntity.getCloudSyncState() == 0) {
            conflictNoteIds.add(cloudNoteMainEntity.getId());
        }
    }

    /**
     * Includes deleted notes, so remote copies of deleted notes are reported too.
     */
    private List<NoteMainEntity> getAllData() {
        return getAllNotesIncludeDel();
    }

    /**
     * Dirty means cloud sync state 1; deleted notes are included.
     */
    private List<NoteMainEntity> getChangedData() {
        return getAllNotesIncludeDel().stream().filter(note -> note.getCloudSyncState() == 1)
            .collect(Collectors.toList());
    }

    private void resetDeleteNoteState() {
        CloudSyncSp.getEditor().putBoolean("flag_delete_note", false);
        CloudSyncUtils.setDeleteNoteState(false);
        resetCacheData();
        CloudSyncStatusManager.getInstance().getNumHelper().clearNoteIds();
    }

    /**
     * Builds one upload payload, returning null with a reason string for a skipped id. The checks
     * run in order: not dirty, empty or preset id, open in the editor, then missing locally. Only
     * the first failing check records its reason.
     */
    private QueryResult buildQueryResult(Set<String> brokenNoteIds, String noteId) {
        QueryResult queryResult = new QueryResult();
        queryResult.setId(noteId);
        if (!this.isIdDirty(noteId)) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "is not need upload:{0}", noteId);
            brokenNoteIds.add("not need upload");
            return null;
        }
        if (TextUtils.isEmpty(noteId) || DbCommonUtils.isGuideOrPresetNoteUuid(noteId)) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "presetNoteUuid,uuid:{0}", noteId);
            brokenNoteIds.add("preset");
            return null;
        }
        if (this.isNoteEditing(noteId)) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "isCurrentNoteEditing,uuid:{0}", noteId);
            brokenNoteIds.add("isCurrentEditing");
            return null;
        }
        NoteMainEntity localNoteMainEntity = this.getNoteById(noteId);
        if (localNoteMainEntity == null) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "noteMainEntity is null,uuid:{0}", noteId);
            brokenNoteIds.add("entity is null");
            return null;
        }
        // Shading is backed up before the payload is built from the note's files.
        this.shadingSaver.backupNoteShading(localNoteMainEntity);
        queryResult.setUnstruct_uuuid(localNoteMainEntity.getUnStructUuid());
        queryResult.setRecycleStatus(CloudSyncUtils.toSyncResultCode(localNoteMainEntity.getDeleteTag()));
        // A null delete time is sent as 0.
        queryResult.setRecycleTime(localNoteMainEntity.getDeleteTime() == null ? 0L : localNoteMainEntity.getDeleteTime());
        try {
            // Any SyncAplicationException while building the note drops only this id; the other
            // ids are still processed.
            Note note = this.buildNoteForUpload(noteId, queryResult, localNoteMainEntity);
            queryResult.setData(CloudSyncUtils.toJson(note));
        } catch (SyncAplicationException e) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "catch SyncAplicationException,uuid:{0}", noteId);
            brokenNoteIds.add("SyncAplicationExc");
            return null;
        }
        return queryResult;
    }

    /**
     * Deletes one attachment row as a cloud-driven delete and collects its file if it has a path.
     * Dirty (state 1) attachments of type 2 are left untouched, so their row and file survive the
     * merge.
     */
    private static void collectAttachmentFile(List<Unstruct> needDeleteAttachmentList,
        AttachmentEntity attachmentEntity) {
        if(attachmentEntity.getCloudSyncState() == 1 && attachmentEntity.getAttachType() == 2){
            return;
        }
        NotesMainDaoImpl.getInstance().deleteAttachmentByCloud(attachmentEntity);
        if(!StringUtils.isEmpty(attachmentEntity.getFilePath())){
            Unstruct unstruct = UnStructMapper.instance.attachmentToUnstruct(attachmentEntity);
            needDeleteAttachmentList.add(unstruct);
        }
    }

    /**
     * Applies a cloud deletion to one note; unknown ids are ignored.
     */
    private void deleteNoteData(String noteUuid) {
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteUuid);
        if (noteMainEntity == null) {
            return;
        }
        // An edited note is kept and re-dirtied with the current time, so the user's edits are
        // uploaded instead of lost.
        if (isNoteEditing(noteUuid)) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper",
                "deleteData->this note is editing, editingNoteId ={0}", noteUuid);
            // 本地数据在用户编辑过程中被删除，此时删除会导致数据丢失，所以这里做保护。
            noteMainEntity.setModifiedTime(System.currentTimeMillis());
            noteMainEntity.setCloudSyncState(1);
            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
            return;
        }
        // A note whose delete tag is 1 is removed together with its relation info and its
        // "memonote" cloud item relation; any other note goes through the inherited deleteNote.
        if (noteMainEntity.getDeleteTag() == 1) {
            NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo(noteUuid);
            AppDatabase.getInstance().getCloudItemRelationDao()
                .deletedEntityByDataTypeAndDataId("memonote",
                    noteUuid);
        } else {
            this.deleteNote(noteUuid);
        }
    }

    /**
     * Records the sync state of each attachment with a file path, except type 8, keyed by that
     * path. When the note is isolated from the cloud, each recorded attachment is forced dirty
     * (state 1) so its file is sent again.
     */
    private void collectAttachmentSyncStates(NoteMainEntity cloudNoteMainEntity,
        Map<String, Integer> attachmentPathMap, AttachmentEntity attachment) {
        if (StringUtils.isEmpty(attachment.getFilePath())) {
            return;
        }
        if (attachment.getAttachType() == 8) {
            return;
        }
        if (isIsolatedFromCloud(cloudNoteMainEntity.getCloudSyncState())) {
            attachment.setCloudSyncState(1);
        }
        attachmentPathMap.put(attachment.getFilePath(), attachment.getCloudSyncState());
    }

    /**
     * Saves one cloud attachment row and, when present, its transcription text; null entries are
     * skipped.
     */
    private void saveCloudAttachment(Attachment attachment) {
        if (attachment == null) {
            return;
        }
        this.saveAttachment(AttachmentMapper.INSTANCE.toAttachmentEntity(attachment));
        if (attachment.getTransText() != null) {
            this.saveTransText(TransTextMapper.instance.toEntity(attachment.getTransText()));
        }
    }

    private static String getNoteId(NoteMainEntity entity) {
        return entity.getId();
    }

    /**
     * Assumes the cloud note has content; each listed attachment, including its transcription, is
     * saved.
     */
    private void saveNoteAttachments(@NonNull Note cloudNote) {
        List<Attachment> attachmentList = cloudNote.getContent().getAttachment();
        if (!CollectionUtils.isEmpty(attachmentList)) {
            attachmentList.forEach(this::saveCloudAttachment);
        }
    }

    /**
     * Stores the attachments of a note that did not exist locally. Any attachment rows under the
     * content id are deleted first. The returned file list is not used, so no files are removed
     * here.
     */
    private void saveNewNoteContent(Note cloudNote) {
        if (cloudNote.getContent() == null) {
            return;
        }
        this.collectNoteAttachmentsToDelete(cloudNote.getContent().getId());
        List<Attachment> attachmentList = cloudNote.getContent().getAttachment();
        if (CollectionUtils.isEmpty(attachmentList)) {
            return;
        }

        for (Attachment attachment : attachmentList) {
            if (attachment == null) {
                continue;
            }

            AttachmentEntity attachmentEntity = AttachmentMapper.INSTANCE.toAttachmentEntity(attachment);
            // Both branches save the attachment row; type 2 additionally stores its transcription
            // text first.
            if (attachment.getAttachType() == 2) {
                if (attachment.getTransText() != null) {
                    this.saveTransText(TransTextMapper.instance.toEntity(attachment.getTransText()));
                }
                this.saveAttachment(attachmentEntity);
            } else {
                this.saveAttachment(attachmentEntity);
            }
        }
    }

    /**
     * Decides which side wins from the profile version and the modified time. A version and a time
     * that point in opposite directions give CONFLICT. Otherwise the later time wins, and on equal
     * times the cloud wins only when shouldKeepLocal holds for the cloud entity. Examples: version
     * result 1 with cloud 100 and local 200 is CONFLICT; version 0 with cloud 300 and local 200 is
     * LATER.
     */
    private DataVersionCompareFlag compareVersionAndTime(NoteMainEntity cloudNoteMainEntity, long cloudTime,
        String cloudExtend, long localTime, String localExtend) {
        int versionCompareResult = 0;
        try {
            versionCompareResult = new ProfileVerComparisonTool().compareNoteVersion(cloudExtend, localExtend);
        } catch (InvalidParameterException exception) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "isCloudNewThanLocal:catch InvalidParameterException");
            // Unparsable versions count as equal, so only the times decide and no conflict can be
            // reported.
            versionCompareResult = 0;
        }

        if (versionCompareResult > 0 && cloudTime < localTime
            || versionCompareResult < 0 && cloudTime > localTime) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper",
                "isCloudNewThanLocal:cloud:{0}/{1},local:{2}/{3}," + "versionCompareResult：{4}", cloudExtend,
                cloudTime, localExtend, localTime, versionCompareResult);
            return DataVersionCompareFlag.CONFLICT;
        } else if (localTime == cloudTime) {
            if (this.shouldKeepLocal(cloudNoteMainEntity)) {
                return DataVersionCompareFlag.LATER;
            }
            return DataVersionCompareFlag.EARLIER;
        } else {
            if (cloudTime > localTime) {
                return DataVersionCompareFlag.LATER;
            }
            return DataVersionCompareFlag.EARLIER;
        }
    }

    /**
     * Copies one downloaded file bundle into its note and records the note id. Items without a
     * name or id, with an id that is the literal "null", with a page open in the editor, or with
     * no local note, are skipped and their files are not applied.
     */
    private void processDownloadedUnstruct(Set<String> noteIdSet, UnstructData data) {
        if (data == null || StringUtils.isEmpty(data.getName()) || StringUtils.isEmpty(data.getId())) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper",
                "onUnstructDataDownloadEnd: unstruct data is null or its name or id is null.");
            return;
        }

        String id = data.getId();
        if (StringUtils.isNullOrLiteralNull(id) || isPageEditing(id)) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper",
                "this note is editing, editingNoteId ={0}", id);
            return;
        }
        NoteMainEntity localNoteMainEntity = this.getNoteById(id);
        if (localNoteMainEntity == null) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper",
                "onUnstructDataDownloadEnd: note note found. its files will be ignored.");
            return;
        }
        copyUnstructFilesToLocal(data, id);
        noteIdSet.add(id);
        // Shading is restored after the copy because the downloaded files can replace it.
        this.shadingSaver.restoreNoteShading(localNoteMainEntity);
        this.shadingSaver.restoreShadingFolder(localNoteMainEntity, localNoteMainEntity.getId());
    }

    /**
     * Builds the listing entry for one note. haveFile is 1 when the note has memo attachments or
     * uses the RelationAttachment feature. Entries that must not be uploaded are forced clean
     * (dirty 0) and added to noContainIds.
     */
    private LocalId buildLocalId(List<LocalId> noContainIds, NoteMainEntity localNoteMainEntity) {
        LocalId localId = new LocalId();
        localId.setId(localNoteMainEntity.getId());
        localId.setDirty(localNoteMainEntity.getCloudSyncState());
        boolean hasMemoAttachments = this.hasMemoAttachments(localNoteMainEntity.getId())
            || ProfileProcessor.getInstance().isFeatureSupportedWithoutVersionCheck(localNoteMainEntity,
            "RelationAttachment");
        localId.setHaveFile(hasMemoAttachments ? 1 : 0);
        localId.setRecycleStatus(CloudSyncUtils.toSyncResultCode(localNoteMainEntity.getDeleteTag()));
        // Empty or preset ids are also left out of the returned list, because this method returns
        // null for them.
        if (TextUtils.isEmpty(localNoteMainEntity.getId())
            || DbCommonUtils.isGuideOrPresetNoteUuid(localNoteMainEntity.getId())) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "note not upload->{0}",
                OperaLogUtil.getMaskId(localNoteMainEntity.getId()));
            localId.setDirty(0);
            noContainIds.add(localId);
            return null;
        }
        // The next three checks only clear the dirty flag, and the entry is still returned. A note
        // failing several checks is added to noContainIds once per failed check.
        if (isNoteEditing(localNoteMainEntity.getId())) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "queryLocalIds is editing->{0}",
                OperaLogUtil.getMaskId(localNoteMainEntity.getId()));
            localId.setDirty(0);
            noContainIds.add(localId);
        }
        if (!CloudNotesUtils.isSupportFullEdit(localNoteMainEntity, true)) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "queryLocalIds is not full edit->{0}",
                OperaLogUtil.getMaskId(localNoteMainEntity.getId()));
            localId.setDirty(0);
            noContainIds.add(localId);
        }
        if (CloudSyncSp.isNoteUpdatingOrBroken(localNoteMainEntity.getId())) {
            Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "queryLocalIds is updating or broken->{0}",
                OperaLogUtil.getMaskId(localNoteMainEntity.getId()));
            localId.setDirty(0);
            noContainIds.add(localId);
        }
        if (localId.getDirty() == 1) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "queryLocalIds changed->{0}",
                OperaLogUtil.getMaskId(localNoteMainEntity.getId()));
        }
        return localId;
    }

    /**
     * Converts one cloud file descriptor into a download item that carries the local note id and
     * the record's unstruct uuid.
     */
    private static UnstructData toUnstructData(NoteMainEntity localNoteMainEntity, SyncData syncData,
        Unstruct unstruct) {
        UnstructData data = UnStructMapper.instance.unstructToUnstructData(unstruct);
        data.setId(localNoteMainEntity.getId());
        data.setUnstruct_uuid(syncData.getUnstruct_uuid());
        return data;
    }

    /**
     * Appends a download item for every non-null file the cloud note lists; a note without files
     * adds nothing.
     */
    private void collectDownloadFiles(SyncData syncData, UpdateResult syncUpdateResult, Note cloudNote,
        NoteMainEntity cloudNoteMainEntity) {
        List<Unstruct> fileList = cloudNote.getFileList();
        if (!CollectionUtils.isEmpty(fileList)) {
            List<UnstructData> downFileList = fileList.stream().
                filter(Objects::nonNull).map(unstruct -> toUnstructData(cloudNoteMainEntity, syncData, unstruct))
                .filter(Objects::nonNull).collect(Collectors.toList());
            syncUpdateResult.getDownFileList().addAll(downFileList);
        }
    }

    /**
     * Merges a cloud record into an existing note. The flag is computed first and resolved through
     * the policy if it is CONFLICT. Then the local note is kept (EARLIER) or the cloud copy is
     * merged (any other flag). Finally the outcome is recorded when the policy changed the flag.
     */
    private void handleExistingNote(@NonNull NoteMainEntity cloudNoteMainEntity,
        @NonNull NoteMainEntity localNoteMainEntity, @NonNull SyncData syncData, @NonNull Note cloudNote,
        @NonNull UpdateResult syncUpdateResult) throws SyncAplicationException {
        DataVersionCompareFlag dataVersionCompareFlag;
        // The local note's stored error state, read from localData1, decides whether the cloud
        // copy is forced to win.
        boolean localDataError = NoteVersionUtils.isCompatibleVersion(getErrorStateByNoteVersion(localNoteMainEntity.getLocalData1()));
        dataVersionCompareFlag = this.compareDataVersion(cloudNoteMainEntity, localNoteMainEntity, localDataError);
        DataVersionCompareFlag resolvedCompareFlag = dataVersionCompareFlag;
        if (dataVersionCompareFlag == DataVersionCompareFlag.CONFLICT) {
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper",
                "handleNoteConflict->conflict note:{0}", localNoteMainEntity.getId());
            resolvedCompareFlag = dealConflict(cloudNoteMainEntity, localNoteMainEntity, dataVersionCompareFlag);
        }
        if (resolvedCompareFlag == DataVersionCompareFlag.EARLIER) {
            Logger.logErrorFormattedAndCollect("HwHiNoteCloud: NoteDataHelper",
                "handleNoteConflict->earlier note:{0}", localNoteMainEntity.getId());
            // The guid and uuid are written to the database only by the two branches below that
            // call updateNote.
            localNoteMainEntity.setGuid(syncData.getGuid());
            localNoteMainEntity.setUnStructUuid(syncData.getUnstruct_uuid());
            syncUpdateResult.setId(localNoteMainEntity.getId());
            // A clean local note that differs in time from the cloud is re-dirtied so it is
            // uploaded again, since the copies may disagree.
            if (localNoteMainEntity.getCloudSyncState() == 0
                && !CloudSyncUtils.isSameTime(localNoteMainEntity.getModifiedTime(), cloudNoteMainEntity.getModifiedTime())) {
                Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "data maybe conflict,sync again.");
                localNoteMainEntity.setCloudSyncState(1);
                NotesMainDaoImpl.getInstance().updateNote(localNoteMainEntity);
            } else if (dataVersionCompareFlag == DataVersionCompareFlag.CONFLICT) {
                localNoteMainEntity.setModifiedTime(System.currentTimeMillis());
                localNoteMainEntity.setCloudSyncState(1);
                NotesMainDaoImpl.getInstance().updateNote(localNoteMainEntity);
            } else {
                Logger.logDebugFormatted("HwHiNoteCloud: NoteDataHelper", "do nothing");
            }
        } else {
            CloudSyncSp.addToUpdatingNoteSet(cloudNoteMainEntity.getId());
            this.mergeLocalNoteUsingCloud(cloudNote, cloudNoteMainEntity, localNoteMainEntity, syncUpdateResult,
                localDataError);
            // The cloud cache entry is kept for notes that use the RelationAttachment feature.
            if (!ProfileProcessor.getInstance()
                .isFeatureSupportedWithoutVersionCheck(cloudNoteMainEntity, "RelationAttachment")) {
                CloudSyncSp.removeCloudCache(cloudNoteMainEntity.getId());
            }
            CloudSyncJobController.getInstance().markCloudDataToLocal();
        }
        // 冲突已按策略处理，记录处理结果
        if (resolvedCompareFlag != dataVersionCompareFlag) {
            // Only a policy that turned CONFLICT into LATER or EARLIER reaches here; an unknown
            // policy leaves the flag unchanged and records nothing.
            this.applyConflictPolicyToPages(cloudNoteMainEntity, syncUpdateResult, resolvedCompareFlag);
            policyRangeSet.add(cloudNoteMainEntity.getId());
            CloudSyncFlowSp.updateCloudSpaceEditor().putStringSet("cloud_sync_conflict_policy_range", policyRangeSet);
        }
    }

    /**
     * Writes "conflictPolicyState" into the extend data of every page and recording tag of the
     * note, using "cloud" for LATER and "local" otherwise. It then merges the download file list
     * into the cloud entity's localData1.
     */
    private void applyConflictPolicyToPages(@NonNull NoteMainEntity cloudNoteMainEntity,
        @NonNull UpdateResult syncUpdateResult, DataVersionCompareFlag dataVersionCompareFlag) {
        List<NotePageEntity> notePageEntityList = NotePageDaoImpl.getInstance().getNotePageList(cloudNoteMainEntity.getId());
        for (NotePageEntity notePageEntity : notePageEntityList) {
            String newPageLocalData = ExtendDataProcessUtils.updateExtendData(notePageEntity.getLocalData1(),
                "conflictPolicyState",
                dataVersionCompareFlag == DataVersionCompareFlag.LATER ? "cloud" : "local");
            notePageEntity.setLocalData1(newPageLocalData);
        }
        NotePageDaoImpl.getInstance().updatePages(notePageEntityList);
        notePageEntityList.clear();

        List<RecordingTagEntity> pageTagList = AppDatabase.getInstance()
            .getRecordingTagDao()
            .getAllPageRecordingTagByNoteId(cloudNoteMainEntity.getId());
        for (RecordingTagEntity pageTag : pageTagList) {
            String newPageTagLocalData = ExtendDataProcessUtils
                .updateExtendData(pageTag.getLocalData1(), "conflictPolicyState",
                dataVersionCompareFlag == DataVersionCompareFlag.LATER ? "cloud" : "local");
            pageTag.setLocalData1(newPageTagLocalData);
        }
        AppDatabase.getInstance().getRecordingTagDao()
            .insertOrReplace(pageTagList.toArray(new RecordingTagEntity[pageTagList.size()]));
        pageTagList.clear();

        String updatedLocalData1 = this.buildFileListExtend(syncUpdateResult.getDownFileList(),
            cloudNoteMainEntity.getLocalData1());
        cloudNoteMainEntity.setLocalData1(updatedLocalData1);
    }

    /**
     * Accepts any string that parses as a long between Date(0) (0 ms) and Long.MAX_VALUE, so any
     * non-negative number passes. For example, "1700000000000" is valid, while "-5" and "abc" are
     * not.
     */
    private static boolean isValidTimestamp(String timestamp) {
        try {
            long unixTimestamp = Long.parseLong(timestamp);
            long minTimestamp = new Date(0).getTime();
            long maxTimestamp = new Date(Long.MAX_VALUE).getTime();
            return unixTimestamp >= minTimestamp && unixTimestamp <= maxTimestamp;
        } catch (NumberFormatException nu) {
            Logger.logError("HwHiNoteCloud: NoteDataHelper", "isValidTimestamp:nu error");
            return false;
        } catch (Exception e) {
            Logger.logError("HwHiNoteCloud: NoteDataHelper", "isValidTimestamp:other error");
            return false;
        }
    }

    /**
     * Reloads outline rows for notes whose files were just downloaded, reading each note's outline
     * file.
     */
    private void updateOutlineDatas(Set<String> noteIdSet) {
        if (CollectionUtils.isEmpty(noteIdSet)) {
            Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "updateOutlineDatas->noteIdSet is null");
            return;
        }
        for (String noteId : noteIdSet) {
            String saveFilePath = getOutlineFilePath(noteId);
            if (StringUtils.isEmpty(saveFilePath)) {
                Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "updateOutlineData->outlineFilePath is null," +
                    "noteId={0}", noteId);
                continue;
            }
            String outlineJsonData = OutlineUtils.readOutlineJson(saveFilePath);
            if (StringUtils.isEmpty(outlineJsonData)) {
                Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "updateOutlineData->outlineJsonData is null");
                continue;
            }
            // The file name is normalised before parsing, so the attachment points at the
            // canonical path even if parsing fails later.
            adapterSingleOutlineFilePath(noteId, saveFilePath);
            // A file whose whole content equals the note id marks an outline that was cleared, so
            // every outline row of the note is deleted.
            if (noteId.equals(outlineJsonData)) {
                Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "updateOutlineData->outline data is clear,noteId={0}",
                    noteId);
                AppDatabase.getInstance().getNoteOutlineDao().deleteByNoteId(noteId);
                continue;
            }

            List<NoteOutlineEntity> outlineEntities = (List<NoteOutlineEntity>) GsonUtils.fromJsonType(outlineJsonData,
                new TypeToken<List<NoteOutlineEntity>>() {
                }.getType());
            // An empty or unparsable list leaves the existing rows untouched.
            if (CollectionUtils.isEmpty(outlineEntities)) {
                Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "updateOutlineData->outlineEntities is null");
                continue;
            }

            // Rows missing from the file are deleted first, then all rows from the file are
            // inserted or replaced.
            List<String> needDeleteOutlines = findRemovedOutlineIds(noteId, outlineEntities);
            AppDatabase.getInstance().getNoteOutlineDao().deleteEntitiesInIds(needDeleteOutlines);
            AppDatabase.getInstance().getNoteOutlineDao()
                .insertOrReplace(outlineEntities.toArray(new NoteOutlineEntity[outlineEntities.size()]));
        }
    }

    /**
     * For each downloaded note with locally deleted relation pages, removes those pages from its
     * relation page list. If any were removed, the note is re-dirtied with its time bumped by 1 ms
     * so the trimmed list is uploaded. Example: 3 relation pages with 1 deleted locally leaves 2
     * and marks the note for re-upload.
     */
    private void cleanDeletedRelationPages(Set<String> noteIdSet) {
        for (String noteId : noteIdSet) {
            Set<String> deletedPageIds = CloudSyncSp.getDeletedPageIdSet(noteId);
            if (!CollectionUtils.isEmpty(deletedPageIds)) {
                NoteMainEntity localNoteMainEntity = this.getNoteById(noteId);
                String pagesExtend = ExtendDataProcessUtils.getExtendValue(NoteRelationHelper.instance.getRelationData(localNoteMainEntity),
                    "relationPages");
                List<ModifiedTimeInfo> relationDataPageList = (List<ModifiedTimeInfo>) GsonUtils.fromJsonType(pagesExtend,
                    NoteMapper.modifiedTimeListType);
                if (!CollectionUtils.isEmpty(relationDataPageList)) {
                    List<ModifiedTimeInfo> resultList = relationDataPageList.stream()
                        .filter(modifiedTimeInfo -> isPageKept(deletedPageIds, modifiedTimeInfo))
                        .collect(Collectors.toList());
                    String updatedPagesExtend = ExtendDataProcessUtils.updateExtendData(localNoteMainEntity.getData1(),
                        "relationPages", GsonUtils.toJson(resultList));
                    localNoteMainEntity.setData1(updatedPagesExtend);
                    NoteRelationHelper.instance.saveRelationString(localNoteMainEntity);
                    if (resultList.size() != relationDataPageList.size()) {
                        localNoteMainEntity.setCloudSyncState(1);
                        localNoteMainEntity.setModifiedTime(localNoteMainEntity.getModifiedTime() + 1L);
                        this.saveNote(localNoteMainEntity);
                        CloudSyncSp.getEditor().putBoolean("needReUpload", true);
                    }
                    clearNoteSyncFlag(noteId);
                }
                // Runs even when the relation list was empty; it only records the note as settled
                // if it is still clean.
                this.markNoteForUpload(localNoteMainEntity);
            }
        }
    }

    /**
     * Removes pages deleted locally from the cloud entity's relation page list and returns whether
     * any were removed. Example: pages p1, p2 and p3 with p2 deleted locally keeps p1 and p3 and
     * returns true; an empty or unparsable list returns false.
     */
    private boolean mergeDeletedPagesFromCloud(@NonNull NoteMainEntity cloudNoteMainEntity) {
        String pagesExtend = ExtendDataProcessUtils
            .getExtendValue(cloudNoteMainEntity.getData1(), "relationPages");
        List<ModifiedTimeInfo> relationDataPageList = (List<ModifiedTimeInfo>) GsonUtils.fromJsonType(pagesExtend,
            NoteMapper.modifiedTimeListType);
        Set<String> deletedPageIdSet = CloudSyncSp.getDeletedPageIdSet(cloudNoteMainEntity.getId());
        Logger.logDebugFormatted("HwHiNoteCloud: NoteDataHelper", "mergeLocalNoteUsingCloud->deletedPageIdSet:{0}",
            deletedPageIdSet);

        if (!CollectionUtils.isEmpty(relationDataPageList)) {
            List<ModifiedTimeInfo> filteredPageList = relationDataPageList.stream()
                .filter(info -> NoteDataHelper.isPageNotDeleted(deletedPageIdSet, info)).collect(Collectors.toList());
            String updatedPagesExtend = ExtendDataProcessUtils.updateExtendData(cloudNoteMainEntity.getData1(),
                "relationPages", GsonUtils.toJson(filteredPageList));
            cloudNoteMainEntity.setData1(updatedPagesExtend);
            return filteredPageList.size() != relationDataPageList.size();
        }
        return false;
    }

    /**
     * True when the page id is not among the deleted ids.
     */
    private static boolean isPageKept(Set<String> deletedPageIds, ModifiedTimeInfo modifiedTimeInfo) {
        return !deletedPageIds.contains((modifiedTimeInfo.getId()));
    }

    /**
     * Same test as isPageKept, used by the cloud-side merge.
     */
    private static boolean isPageNotDeleted(Set<String> deletedPageIdSet, ModifiedTimeInfo info) {
        return !deletedPageIdSet.contains((info.getId()));
    }

    /**
     * Only clears the note's cloud cache entry.
     */
    private static void clearNoteSyncFlag(String noteId) {
        CloudSyncSp.removeCloudCache(noteId);
    }

    /**
     * Assembles the note uploaded for one id. The outline file is refreshed first, so the outline
     * attachment lists the current file. Each memo attachment's sync state then decides which
     * files are copied into the cloud cache.
     */
    private Note buildNoteForUpload(String noteUuid, QueryResult queryResult, NoteMainEntity localNoteMainEntity)
        throws SyncAplicationException {
        this.syncOutlineAttachment(noteUuid);
        List<AttachmentEntity> memoAttachmentEntityList =
            NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(noteUuid, "memonote");
        Map<String, Integer> attachmentPathMap = new HashMap<>();
        memoAttachmentEntityList.forEach(attachment -> this.collectAttachmentSyncStates(
            localNoteMainEntity, attachmentPathMap, attachment));
        Logger.logInfoFormatted("HwHiNoteCloud: NoteDataHelper", "openFile: start upload.");

        // 拷贝笔记内容
        List<UnstructData> unstructList = new ArrayList<>();
        // The copy fills unstructList with the files to upload and returns them grouped for the
        // note content.
        Map<String, Set<Unstruct>> unstructMap = this.copyUnstructToCloudCache(noteUuid,
            localNoteMainEntity.getUnStructUuid(), unstructList, attachmentPathMap);
        NoteContent noteContent = NoteMapper.instance.toNoteContent(localNoteMainEntity, memoAttachmentEntityList,
            unstructMap, true);
        NoteRelationHelper.instance.updateRelationInfo(localNoteMainEntity, unstructList, unstructMap);
        NoteRelationHelper.instance.addRelationAttachment(noteContent, localNoteMainEntity);
        noteContent.setData1(localNoteMainEntity.getData1());
        // The file list is set on the result only when there are files to send.
        if (!CollectionUtils.isEmpty(unstructList)) {
            queryResult.setFileList(unstructList);
        }
        List<Unstruct> unstructDataList = unstructList.stream().map(UnStructMapper.instance::unstructDataToUnstruct)
            .collect(Collectors.toList());
        return NoteMapper.instance.buildNote(noteContent, unstructDataList);
    }

    /**
     * Returns the path of the note's first outline attachment, or an empty string when there is
     * none or its path is empty.
     */
    private String getOutlineFilePath(String noteId) {
        List<AttachmentEntity> attachments = AppDatabase.getInstance()
            .getAttachmentDao().getAttachmentsByNoteIdAndType(noteId, 6);
        if (CollectionUtils.isEmpty(attachments)) {
            return "";
        }
        String path = attachments.get(0).getFilePath();
        if (StringUtils.isEmpty(path)) {
            Logger.logWarnWithTag("HwHiNoteCloud: NoteDataHelper", "updateOutlineData->outlineFilePath is null");
            return "";
        }
        return path;
    }

    /**
     * Returns the ids of outline rows stored for the note that are absent from the downloaded
     * list; duplicate ids in either list are handled by plain contains checks.
     */
    @NonNull
    private List<String> findRemovedOutlineIds(String noteId, List<NoteOutlineEntity> outlineEntities) {
        List<String> outlineIdList = outlineEntities.stream().map(NoteOutlineEntity::getId)
            .collect(Collectors.toList());
        List<NoteOutlineEntity> oldOutlineEntityList = AppDatabase.getInstance().getNoteOutlineDao()
            .getEntitiesByNoteId(noteId);
        List<String> needDeleteOutlines = new ArrayList<>();
        for (NoteOutlineEntity oldOutlineEntity : oldOutlineEntityList) {
            if (!outlineIdList.contains(oldOutlineEntity.getId())) {
                needDeleteOutlines.add(oldOutlineEntity.getId());
            }
        }
        return needDeleteOutlines;
    }

    /**
     * Copies one extracted file onto every attachment of the note with that file name. Stylus
     * attachments (type 0) are converted using their page. Other types are copied unless the note
     * is being edited, and a successful copy notifies download listeners.
     */
    private void copyDownloadedFile(String noteId, UnstructData data, Map.Entry<String, File> entry) {
        String uuid = data.getUnstruct_uuid();
        List<AttachmentEntity> attachments = AppDatabase.getInstance()
            .getAttachmentDao().findEntitiesByNoteIdAndFileName(noteId, entry.getKey());
        for (AttachmentEntity attachment : attachments) {
            if (attachment.getAttachType() == 0) {
                NotePageEntity pageEntity = NotePageDaoImpl.getInstance().getPageInfo(attachment.getNotePageId());
                convertStylusAndCopy(pageEntity, entry.getValue(), new File(attachment.getFilePath()));
            } else {
                boolean copyResult = copyFileIfNotEditing(noteId, entry.getValue(), new File(attachment.getFilePath()));
                // A failed copy only skips the notification for that attachment; the remaining
                // attachments are still processed.
                if (!copyResult) {
                    Logger.logWarnFormatted("HwHiNoteCloud: NoteDataHelper", "copyFileToLocal failed," +
                        "unstruct_uuid:{0},filepath:{1}", uuid, attachment.getFilePath());
                    continue;
                }
                AttachmentDownloadPublisher.getInstance().onDownloadFinished(attachment.getFilePath());
            }
        }
    }
}
