/*
 * Connects local recording-tag rows with the cloud sync service. queryResults packages each dirty
 * tag and its attachment files for upload. buildUpdateResults merges incoming cloud tags into the
 * database, either by overwriting them or by keeping the local copy. applySyncData records upload
 * acknowledgements, filterIds deletes tags, handleUnstructSync copies downloaded files into place,
 * and getLocalIds reports every local tag with a dirty flag. Tags whose page or note is being
 * edited are skipped, rejected or reported as not dirty on each of these paths. State is shared
 * through the database, the updating-note set in CloudSyncSp and base-class helpers such as
 * cacheLocalIds; this class declares no mutable fields.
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
import com.huawei.hinote.cloud.constants.DataVersionCompareFlag;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.RecordingTag;
import com.huawei.hinote.cloud.data.RecordingTagContent;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.RecordingTagMapper;
import com.huawei.hinote.cloud.mapper.UnStructMapper;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.noteversion.NoteVersionUtils;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 云空间语音标签数据帮助类
 */
public class RecordingTagDataHelper extends AbstractDataHelper<RecordingTagEntity> {
    private static final String TAG = "HwHiNoteCloud: RecordingTagDataHelper";

    /**
     * One shared instance; because the class holds no mutable fields, every caller works on the
     * same database state through it.
     */
    public static final RecordingTagDataHelper instance = new RecordingTagDataHelper();

    /**
     * Adds the note id of the page that owns the tag. A tag with no page id, a missing page row or
     * a page without a note id adds nothing and only logs a warning.
     */
    private void collectNoteIds(Set<String> noteIdSet, RecordingTagEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.getNotePageId())) {
            Logger.warn(TAG, "recordingTagEntity is null");
            return;
        }
        NotePageEntity notePageEntity = NotePageDaoImpl.getInstance().getPageInfo(entity.getNotePageId());
        if (notePageEntity != null && !StringUtils.isEmpty(notePageEntity.getNotesId())) {
            noteIdSet.add(notePageEntity.getNotesId());
        } else {
            Logger.warn(TAG, "notePageEntity is null");
        }
    }

    /**
     * Runs after applyUpdate has filled the download list, so the file list written into
     * localData1 names exactly the cloud files still to be fetched for this tag.
     */
    private void applyDownloadResult(UpdateResult updateResult, RecordingTagEntity entity) {
        applyUpdateResultIds(updateResult, entity.getId(), entity.getUnStructUuid());
        entity.setLocalData1(buildFileListExtend(updateResult.getDownFileList(),
                entity.getLocalData1()));
    }

    /**
     * Collects the ids of every tag whose note is in the re-upload set. buildUpdateResults and
     * filterIds use this list to refuse to overwrite or delete those tags. If no such notes exist,
     * the list is empty.
     */
    private List<String> getEditingTagIds() {
        Set<String> reUploadNoteIds = getReUploadNoteIds();
        List<NoteMainEntity> notes = NotesMainDaoImpl.getInstance().getNotesById(reUploadNoteIds);
        if (CollectionUtils.isEmpty(notes)) {
            return new ArrayList<>();
        }
        List<String> tagIds = new ArrayList<>();
        notes.forEach(note -> collectTagIdsOfNote(tagIds, note));
        return tagIds;
    }

    private static void collectTagId(List<String> tagIds, RecordingTagEntity entity) {
        tagIds.add(entity.getId());
    }

    /**
     * Describes the tag's attachment file as at most one Unstruct entry, holding its name and,
     * when the file exists, its hash. A null entity (a tag new to this device) or a missing
     * attachment row yields an empty list, so every cloud file counts as new in toNewUnstructData.
     */
    private List<Unstruct> getLocalUnstructList(RecordingTagEntity entity) {
        List<Unstruct> unstructList = new ArrayList<>();
        if (entity == null) {
            return unstructList;
        }
        AttachmentEntity attachment = AppDatabase.getInstance().getAttachmentDao()
                .getEntityById(entity.getAttachmentId());
        if (attachment == null) {
            Logger.info(TAG, "getLocalStructData attachmentEntity is null");
            return unstructList;
        }
        if (!StringUtils.isEmpty(attachment.getFilePath())) {
            Unstruct unstruct = new Unstruct();
            File attachmentFile = new File(attachment.getFilePath());
            // If the file is gone on disk, only the name is set, and the comparison in
            // toNewUnstructData sees an entry without a hash.
            if (attachmentFile.exists()) {
                unstruct.setHash(CloudFileUtils.getFileHash(attachmentFile));
            }
            unstruct.setName(attachmentFile.getName());
            unstructList.add(unstruct);
        }
        Logger.info(TAG, "getLocalStructData end");
        return unstructList;
    }

    /**
     * Maps each file path (the tag's own file plus each attachment) to the sync state handed to
     * copyUnstructToCloudCache. When the tag's state is isolated from the cloud, the tag and each
     * attachment are forced to state 1 in memory before being recorded; nothing is saved here.
     */
    @NonNull
    private Map<String, Integer> buildFileStateMap(RecordingTagEntity entity,
        List<AttachmentEntity> attachmentEntities) {
        Map<String, Integer> stateMap = new HashMap<>();
        if (!TextUtils.isEmpty(entity.getFilePath())) {
            if (isIsolatedFromCloud(entity.getCloudSyncState())) {
                entity.setCloudSyncState(1);
            }
            stateMap.put(entity.getFilePath(), entity.getCloudSyncState());
        }
        // Attachments are checked against the tag's state, not their own, so one isolated tag
        // forces all its attachments to 1.
        attachmentEntities.stream()
            .forEach(item -> putAttachmentState(entity, stateMap, item));
        return stateMap;
    }

    private void putAttachmentState(RecordingTagEntity entity,
        Map<String, Integer> stateMap, AttachmentEntity item) {
        if (isIsolatedFromCloud(entity.getCloudSyncState())) {
            item.setCloudSyncState(1);
        }
        if (!TextUtils.isEmpty(item.getFilePath())) {
            stateMap.put(item.getFilePath(), item.getCloudSyncState());
        }
    }

    /**
     * Resolves the note id through getNoteIdOrAutoUpdate and then looks it up with getCachedNote;
     * the result may be null.
     */
    private NoteMainEntity getNoteOfTag(RecordingTagEntity localContent) {
        return getCachedNote(RecordingTagDaoImpl.getInstance()
                .getNoteIdOrAutoUpdate(localContent));
    }

    /**
     * Builds the upload record for one tag. An attachment is looked up only for tags that have no
     * page id. files is an out-parameter that copyUnstructToCloudCache fills, and it is then used
     * both as the record's file list and inside the JSON payload. On SyncAplicationException a
     * generic reason string goes into errorIds and null is returned.
     */
    private QueryResult buildQueryResult(String id, RecordingTagEntity localContent, Set<String> errorIds) {
        try {
            List<AttachmentEntity> attachmentList = new ArrayList<>();
            if (StringUtils.isEmpty(localContent.getNotePageId())) {
                AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao()
                        .getEntityById(localContent.getAttachmentId());
                if (attachmentEntity != null) {
                    attachmentList.add(attachmentEntity);
                }
            }
            // Must exist before copyUnstructToCloudCache runs and be read only afterwards, because
            // that call appends to it.
            List<UnstructData> files = new ArrayList<>();
            Map<String, Integer> stateMap = buildFileStateMap(localContent, attachmentList);
            Map<String, Set<Unstruct>> filePathMap = copyUnstructToCloudCache(localContent.getId(),
                    localContent.getUnStructUuid(), files, stateMap);
            RecordingTagContent content = RecordingTagMapper.instance
                    .toContent(localContent, attachmentList, filePathMap);
            RecordingTag recordingTag = new RecordingTag();
            recordingTag.setContent(content);
            recordingTag.setFileList(files.stream().map(UnStructMapper.instance::unstructDataToUnstruct)
                    .collect(Collectors.toList()));

            QueryResult queryResult = new QueryResult();
            queryResult.setId(id);
            queryResult.setFileList(files);
            queryResult.setUnstruct_uuuid(localContent.getUnStructUuid());
            queryResult.setRecycleStatus(2);
            // The JSON data carries both the mapped content and the same files, converted back to
            // Unstruct, so the payload and the record's file list match.
            queryResult.setData(CloudSyncUtils.toJson(recordingTag));
            return queryResult;
        } catch (SyncAplicationException e) {
            Logger.warnWithArgs(TAG, "catch SyncAplicationException,id:{0}", id);
            errorIds.add("SyncAplicationExc");
            return null;
        }
    }

    /**
     * Runs a chain of gates: the id must be dirty, the row must exist, neither its page nor its
     * note (read from the "noteId" key in data1) may be under edit, and its note must not be
     * preset. Each rejection adds a reason string, not the id, to errorIds and returns null.
     * Because errorIds is a set, repeated reasons collapse to one entry.
     */
    private QueryResult queryTagResult(Set<String> errorIds, String id) {
        if (!isIdDirty(id)) {
            Logger.warnWithArgs(TAG, "is not need upload:{0}",
                    OperaLogUtil.getMaskId(id));
            errorIds.add("not need upload");
            return null;
        }
        RecordingTagEntity localContent = getRecordingTagById(id);
        if (localContent == null) {
            Logger.warnWithArgs(TAG, "localRecordingTagEntity is null, uuid:{0}",
                    OperaLogUtil.getMaskId(id));
            errorIds.add("entity is null");
            return null;
        }
        if (isPageEditing(localContent.getNotePageId())
                || isNoteEditing(ExtendDataProcessUtils.getExtendValue(localContent.getData1(), "noteId"))
        ) {
            Logger.warnWithArgs(TAG, "isCurrentEditing, uuid:{0}",
                    OperaLogUtil.getMaskId(id));
            errorIds.add("isCurrentEditing");
            return null;
        }
        // This uses the resolved note id, not the data1 value used by the editing check above.
        String noteId = RecordingTagDaoImpl.getInstance().getNoteIdOrAutoUpdate(localContent);
        if (!TextUtils.isEmpty(noteId) && DbCommonUtils.isPresetNoteUuid(noteId)) {
            Logger.info(TAG, "tag not upload->is PRESET_NOTE_UUID");
            // 预置笔记下的录音标签不上传
            errorIds.add("preset");
            return null;
        }
        return buildQueryResult(id, localContent, errorIds);
    }

    /**
     * Appends the ids of every tag stored under the given note, in DAO order.
     */
    private static void collectTagIdsOfNote(List<String> tagIds, NoteMainEntity entity) {
        List<RecordingTagEntity> localList = AppDatabase.getInstance().getRecordingTagDao()
                .getRecordingTagListByNoteId(entity.getId());
        localList.stream().forEach(item -> collectTagId(tagIds, item));
    }

    /**
     * local is the incoming cloud copy and localEntity is the stored row. The cloud copy wins
     * unless the flag is EARLIER, or the flag is NONE and isLocalVersionPreferred says to keep the
     * local copy. Example: with flag EARLIER, stored state 0 and equal modified times, the stored
     * row gets the current time and state 1 and is saved. With flag NONE and the local copy
     * preferred, it keeps only the cloud guid and uuid.
     */
    private void resolveConflict(SyncData syncData, RecordingTag cloud, RecordingTagEntity local,
        RecordingTagEntity localEntity, UpdateResult updateResult) {
        // The error state is read from the stored row's localData1 before any of it is changed, so
        // both the compare flag and applyUpdate see the value from before the merge.
        boolean isLocalDataError = NoteVersionUtils.isCompatibleVersion(getErrorStateByNoteVersion(localEntity.getLocalData1()));
        DataVersionCompareFlag compareFlag = getCloudCompareFlag(localEntity.getLocalData1(), isLocalDataError);
        // Any flag other than NONE clears conflictPolicyState in the stored extend data. Because
        // the winning branch copies that data, the cleared value also reaches the incoming copy.
        if (compareFlag != DataVersionCompareFlag.NONE) {
            localEntity.setLocalData1(ExtendDataProcessUtils.updateExtendData(localEntity.getLocalData1(), "conflictPolicyState", ""));
        }
        if (compareFlag != DataVersionCompareFlag.EARLIER
            && (compareFlag != DataVersionCompareFlag.NONE
            || !isLocalVersionPreferred(local, local.getModifiedTime(), localEntity.getModifiedTime(), isLocalDataError)
        )
        ) {
            // Carries the stored local extend data over to the incoming copy before it replaces
            // the row, so applyDownloadResult builds on it.
            local.setLocalData1(localEntity.getLocalData1());
            applyUpdate(cloud, local, localEntity, updateResult, isLocalDataError);
            updateResult.setId(local.getId());
        } else {
            // In the keep-local branch the cloud guid and uuid are attached to the stored row, so
            // the result id points at the stored tag.
            localEntity.setGuid(syncData.getGuid());
            localEntity.setUnStructUuid(syncData.getUnstruct_uuid());
            updateResult.setId(localEntity.getId());
            // A stored row at state 0 whose time differs from the cloud's is set back to 1 and
            // saved. The else branch writes nothing to the database.
            if (localEntity.getCloudSyncState() == 0
                    && !CloudSyncUtils.isSameTime(localEntity.getModifiedTime(), local.getModifiedTime())) {
                Logger.warn(TAG, "data maybe conflict,sync again.");
                localEntity.setCloudSyncState(1);
                AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(localEntity);
            } else if (compareFlag == DataVersionCompareFlag.EARLIER) {
                // 本地版本较早, 刷新修改时间并标记为待同步
                localEntity.setModifiedTime(System.currentTimeMillis());
                localEntity.setCloudSyncState(1);
                AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(localEntity);
            } else {
                Logger.debug(TAG, "do nothing");
            }
        }
    }

    /**
     * Handles one upload acknowledgement. Records lacking a luid or guid, records that fail to
     * parse, and ids with no local row are ignored. The tag and its attachment return to state 0
     * only when the acknowledged modified time equals the stored one. A tag edited after upload
     * keeps its state, but it still receives the new guid and uuid.
     */
    private void updateSyncState(SyncData syncData) {
        if (StringUtils.isEmpty(syncData.getLuid()) || StringUtils.isEmpty(syncData.getGuid())) {
            Logger.warn(TAG, "updateSyncResult: luid or guid of sync data is null, ignore.");
            return;
        }

        RecordingTag recordingTag = RecordingTagMapper.instance.parseRecordingTag(syncData);
        if (recordingTag == null) {
            return;
        }

        RecordingTagEntity recordingTagEntity = RecordingTagMapper.instance
                .toEntity(recordingTag.getContent());
        RecordingTagEntity localRecordingTagEntity = getRecordingTagById(recordingTagEntity.getId());
        if (localRecordingTagEntity != null) {
            if (Objects.equals(recordingTagEntity.getModifiedTime(), localRecordingTagEntity.getModifiedTime())) {
                localRecordingTagEntity.setCloudSyncState(0);
                AppDatabase.getInstance().getAttachmentDao().updateCloudSyncStatusById(localRecordingTagEntity.getAttachmentId(), 0);
            } else {
                Logger.warn(TAG, "note.getContent().getModifiedTime() != localNoteEntity.getModifiedTime()");
            }

            localRecordingTagEntity.setGuid(syncData.getGuid());
            localRecordingTagEntity.setUnStructUuid(syncData.getUnstruct_uuid());
            saveRecordingTag(localRecordingTagEntity);
        }
    }

    /**
     * Fills result with the cloud files not already present locally, restores the attachments
     * listed under the "attachment" key of data1, merges the download list into localData1 and
     * then saves the tag. The tag's note is added to the updating-note set. When localEntity is
     * null, every non-null cloud file is queued for download.
     */
    private void applyUpdate(RecordingTag note, RecordingTagEntity localContent, RecordingTagEntity localEntity,
        UpdateResult result, boolean isLocalDataError) {
        List<Unstruct> localStructData = getLocalUnstructList(localEntity);
        List<Unstruct> fileList = note.getFileList();
        result.getDownFileList().addAll(fileList.stream()
                .filter(Objects::nonNull)
                .map(unstruct -> toNewUnstructData(localStructData, unstruct))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
        // A missing or unparsable "attachment" value yields null, and then no attachments are
        // saved.
        List<Attachment> attachmentList = GsonUtils.fromJsonType(
                ExtendDataProcessUtils.getExtendValue(localContent.getData1(), "attachment"),
                RecordingTagMapper.attachmentListType);
        if (attachmentList != null) {
            List<AttachmentEntity> attachmentEntityList = (attachmentList).stream()
                    .filter(Objects::nonNull)
                    .map(AttachmentMapper.INSTANCE::toAttachmentEntity)
                    .collect(Collectors.toList());
            attachmentEntityList.stream().forEach(item -> saveAttachment(item));
        }
        applyDownloadResult(result, localContent);
        // When local data is in error, the tag takes its error state from its note's extend
        // fields. If no note is found, it is set to error state 0.
        if (isLocalDataError) {
            Logger.info(TAG, "isLocalDataError:setNoteErrorState uuid:{0}", localContent.getId());
            // 笔记异常的时候，标签同步标记和笔记保持一致
            NoteMainEntity localNote = getNoteOfTag(localContent);
            if (localNote == null) {
                setRecordingTagErrorState(localContent, 0);
            } else {
                NoteVersionUtils.setErrorStateByNoteVersion(localContent, localNote.getExtendFields());
            }
        }
        // The note id is resolved before saving, so the saved row and the updating-note set use
        // the same id.
        localContent.setNoteId(RecordingTagDaoImpl.getInstance().getNoteIdOrAutoUpdate(localContent));
        saveRecordingTag(localContent);
        CloudSyncSp.addToUpdatingNoteSet(localContent.getNoteId());
    }

    /**
     * Returns null for a cloud file that already appears in the local list, comparing with
     * List.contains (which uses Unstruct equality); the caller filters those nulls out.
     */
    private static UnstructData toNewUnstructData(List<Unstruct> localStructData, Unstruct unstruct) {
        if (!localStructData.contains(unstruct)) {
            return UnStructMapper.instance.unstructToUnstructData(unstruct);
        }
        return null;
    }

    /**
     * The unstruct id is treated as a tag id. The download is skipped when the tag no longer
     * exists, or when the "noteId" from data1 is blank or isPageEditing reports true for it. The
     * note is queued before copying, so it is queued even if a copy fails.
     */
    private void handleDownloadedData(Set<String> noteIds, UnstructData unstructData) {
        if (unstructData == null || StringUtils.isEmpty(unstructData.getName()) || StringUtils.isEmpty(unstructData.getId())) {
            Logger.warn(TAG, "onUnstructDataDownloadEnd: unstruct data is null or its name or id is null.");
            return;
        }
        String id = unstructData.getId();
        RecordingTagEntity recordingTagEntity = AppDatabase.getInstance().getRecordingTagDao().getRecordingTag(id);
        if (recordingTagEntity == null) {
            Logger.warn(TAG, "onUnstructDataDownloadEnd: tag doesn't exist. ignore");
            return;
        }
        String localNoteId = ExtendDataProcessUtils.getExtendValue(recordingTagEntity.getData1(), "noteId");
        if (StringUtils.isBlank(localNoteId) || isPageEditing(localNoteId)) {
            Logger.warnWithArgs(TAG, "this note is editing, editingNoteId ={0}", localNoteId);
            return;
        }
        noteIds.add(localNoteId);

        // Every unzipped entry is copied to the tag's own filePath; the entry's key plays no part
        // in choosing the destination.
        Map<String, File> toCopy = unzipUnstructFiles(unstructData);
        toCopy.entrySet().forEach(fileMap ->
                copyFileToLocal(recordingTagEntity, localNoteId, fileMap));
    }

    private void copyFileToLocal(RecordingTagEntity recordingTagEntity, String localNoteId,
        Map.Entry<String, File> fileMap) {
        File file;
        Logger.debug(TAG, "copyFileToLocal:filepath:{0}", recordingTagEntity.getFilePath());
        file = new File(recordingTagEntity.getFilePath());
        // A failed copy is only logged. The tag row and the queued note id are left as they are.
        if (!copyFileIfNotEditing(localNoteId, fileMap.getValue(), file)) {
            Logger.warnWithArgs(TAG, "copyFileToLocal failed,unstruct_uuid:{0},name:{1}",
                    recordingTagEntity.getUnStructUuid(), file.getName());
        }
    }

    /**
     * Processes each incoming cloud tag in order. Parse failures, mapping failures, an edited page
     * or a tag in the editing set all throw the same code-8000 exception, which aborts the rest of
     * the batch. Items handled before the failing one have already been written to the database.
     * updateNoteIdsOfRecordingTag runs only when every item succeeds.
     */
    @Override
    public List<UpdateResult> buildUpdateResults(List<SyncData> addResult, List<SyncData> modifiedResult) throws SyncAplicationException {
        Logger.info(TAG, "updateStructData: addDataList {0}, updateDataList {1}",
            getListSize(addResult), getListSize(modifiedResult));
        List<SyncData> allData = CloudSyncUtils.mergeNonNull(addResult, modifiedResult);
        // Computed once per batch, so later editing changes are not seen during the loop.
        List<String> editingIds = getEditingTagIds();
        List<UpdateResult> updateResultList = new ArrayList<>();
        for (SyncData syncData : allData) {
            UpdateResult updateResult = new UpdateResult();
            updateResult.setGuid(syncData.getGuid());
            updateResult.setRecycleStatus(2);
            RecordingTagMapper mapper = RecordingTagMapper.instance;
            RecordingTag recordingTag = mapper.parseRecordingTag(syncData);
            if (recordingTag == null) {
                Logger.error(TAG, "updateStructData->recordingTag is null");
                throw new SyncAplicationException(8000, "invalid paramters ");
            }
            RecordingTagEntity localContent = mapper.toEntity(recordingTag.getContent());
            if (localContent == null) {
                Logger.error(TAG, "updateStructData->cloud is null");
                throw new SyncAplicationException(8000, "invalid paramters ");
            }
            // The incoming copy carries the cloud guid, the uuid and state 0 into whichever save
            // path follows.
            localContent.setGuid(syncData.getGuid());
            localContent.setUnStructUuid(syncData.getUnstruct_uuid());
            localContent.setCloudSyncState(0);
            if (isPageEditing(localContent.getNotePageId())) {
                Logger.errorWithArgs(TAG, "updateStructData->note is editing id={0}, noteId={1}",
                        localContent.getId(), localContent.getNoteId());
                throw new SyncAplicationException(8000, "invalid paramters ");
            }
            RecordingTagEntity entity = getRecordingTagById(localContent.getId());
            // An existing row goes through conflict resolution. A tag never seen locally is
            // applied directly, with no stored row, so all of its files are downloaded.
            if (entity != null) {
                if (!editingIds.contains(entity.getId())) {
                    resolveConflict(syncData, recordingTag, localContent, entity, updateResult);
                } else {
                    Logger.errorWithArgs(TAG, "this note is editing, editing tag id={0}, noteId={1}",
                        entity.getId(), entity.getNoteId());
                    throw new SyncAplicationException(8000, "invalid paramters ");
                }
            } else {
                applyUpdate(recordingTag, localContent, null, updateResult, false);
                updateResult.setId(localContent.getId());
                updateResult.setRecycleStatus(2);
            }
            updateResultList.add(updateResult);
        }
        RecordingTagDaoImpl.getInstance().updateNoteIdsOfRecordingTag();
        return updateResultList;
    }

    @Override
    public void applySyncData(List<SyncData> addResult, List<SyncData> modifiedResult,
        List<String> deleteIds, List<String> failedIds) {
        Logger.info(TAG, "updateSyncResult: addResult {0}, modifiedResult {1}, deleteIds {2}, failedIds {3}",
            getListSize(addResult), getListSize(modifiedResult), getListSize(deleteIds), getListSize(failedIds));
        List<SyncData> allData = CloudSyncUtils.mergeNonNull(addResult, modifiedResult);
        // Only added and modified records are acknowledged; deleteIds and failedIds are only
        // logged.
        allData.forEach(this::updateSyncState);
    }

    /**
     * Keeps the local tag only when it resolves to a note whose extend fields are empty. A null
     * tag or a missing note gives false.
     */
    @Override
    public boolean shouldKeepLocal(RecordingTagEntity recordingTagEntity) {
        if (recordingTagEntity == null) {
            return false;
        }
        NoteMainEntity noteEntity = getNoteOfTag(recordingTagEntity);
        return noteEntity != null && TextUtils.isEmpty(noteEntity.getExtendFields());
    }

    @Override
    public List<QueryResult> queryResults(List<String> ids, Set<String> errorIds) {
        Logger.info(TAG, "dataQueryByIds: ids {0}", CollectionUtils.safeSize(ids));
        // A null errorIds returns an empty list as well, since the gates need somewhere to record
        // reasons.
        if (CollectionUtils.isEmpty(ids) || errorIds == null) {
            Logger.warn(TAG, "dataQueryByIds: id list is empty.");
            return new ArrayList<>();
        }
        // Keeps the order of ids and drops those rejected by queryTagResult.
        return ids.stream()
            .map(id -> queryTagResult(errorIds, id))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    @Override
    public void removeIds(List<String> ids) {
        Logger.info(TAG, "deleteByIdList: idList {0}", ids);
        filterIds(ids);
    }

    @Override
    public List<String> filterIds(List<String> ids) {
        Logger.info(TAG, "deleteData: idList {0}", ids);
        if (ids == null) {
            return new ArrayList<>();
        }
        HashSet<String> needQueryNoteIds = new HashSet<>();
        List<String> editingIds = getEditingTagIds();
        for (String id : ids) {
            if (!editingIds.contains(id)) {
                // The row is read before deletion so its page can still be looked up for the note
                // id afterwards.
                RecordingTagEntity recordingTagEntity = AppDatabase.getInstance().getRecordingTagDao().getRecordingTag(id);
                RecordingTagDaoImpl.getInstance().deleteRecordingTagByUuidAndRelationInfo(id);
                collectNoteIds(needQueryNoteIds, recordingTagEntity);
            }
        }
        // Receives the notes of the deleted tags and the full requested id list.
        updateReUploadNotes(needQueryNoteIds, ids);
        return ids;
    }

    @Override
    public void onSyncEnd() {
        // The base-class step runs first, and the tag note ids are refreshed afterwards.
        super.onSyncEnd();
        RecordingTagDaoImpl.getInstance().updateNoteIdsOfRecordingTag();
    }

    @Override
    public void handleUnstructSync(List<UnstructData> successList,
        List<UnstructData> failedList, Map<Integer, List<String>> failedErrorCodeMap) {
        Logger.info(TAG, "onUnStructDataDownloadEnd: successList:{0}, "
            + "failedList:{1}, failedErrorCodeMap info:{2}",
            getListSize(successList), getListSize(failedList), 
            CollectionUtils.isMapEmpty(failedErrorCodeMap) ? "" : failedErrorCodeMap.toString());
        if (CollectionUtils.isEmpty(successList)) {
            return;
        }
        Set<String> needQueryNoteIds = new HashSet<>();
        successList.forEach(data -> handleDownloadedData(needQueryNoteIds, data));
        CloudSyncSp.addAllToUpdatingNoteSet(needQueryNoteIds);
    }

    /**
     * 获取本地所有的标签对应的id
     *
     * @param status 标签状态信息
     * @param notEqualGuids 不用判断的guid
     * @return 标签所有的信息
     */
    @Override
    public List<LocalId> getLocalIds(int status, List<String> notEqualGuids) {
        // Example: page P1 of note N1 holds a tag, and page P2 of note N2 holds none. With
        // notEqualGuids [N2], P2 stays in the map. With an empty list, P2 is removed. A page is
        // kept if it holds a tag or its note is in notEqualGuids.
        Logger.info(TAG, "queryLocalIds: status {0}", status);
        Collection<RecordingTagEntity> recordingTags = getAllRecordingTags();
        // 从标签表中查询录音标签所在的PageId集合
        List<String> holdPageIds = recordingTags.stream()
                .map(RecordingTagEntity::getNotePageId)
                .collect(Collectors.toList());

        Set<String> deletedPageIds = new HashSet<>();
        // 查询页面表中的pageId与笔记id的对应关系
        Map<String, String> pageId2NotesIdMap = NotePageDaoImpl.getInstance().getPageId2NoteMap();
        for (Map.Entry<String, String> pageId2NotesId : pageId2NotesIdMap.entrySet()) {
            String pageId = pageId2NotesId.getKey();
            String notesId = pageId2NotesId.getValue();
            if (!holdPageIds.contains(pageId)
                && (CollectionUtils.isEmpty(notEqualGuids) || !notEqualGuids.contains(notesId))
            ) {
                deletedPageIds.add(pageId);
            }
        }
        deletedPageIds.forEach(pageId -> pageId2NotesIdMap.remove(pageId));

        // Collects the LocalIds reported as not dirty. These are the same objects as in the
        // returned list, and they are handed to cacheLocalIds.
        List<LocalId> idList = new ArrayList<>();
        // buildLocalId never returns null, so every tag appears in the result.
        List<LocalId> localIdList = recordingTags.stream()
                .map(recordingTag -> buildLocalId(pageId2NotesIdMap, notEqualGuids, idList, recordingTag))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        cacheLocalIds(idList);
        return localIdList;
    }

    /**
     * Finds the tag's note from its page, or from the "noteId" key in data1 for tags without a
     * page. The dirty flag is copied from the sync state and is set to 0 in two cases: the note is
     * missing from notEqualGuids (or the list is empty), or the note is listed but its page is
     * being edited. Example: a state-1 tag on note N1 with notEqualGuids [N1] and an idle page
     * stays dirty.
     */
    private LocalId buildLocalId(Map<String, String> pageId2NotesIdMap, List<String> notEqualGuids,
        List<LocalId> idList, RecordingTagEntity item) {
        String notesId;
        if (TextUtils.isEmpty(item.getNotePageId())) {
            // 兼容历史无notePageId的老数据
            notesId = ExtendDataProcessUtils.getExtendValue(item.getData1(), "noteId");
        } else {
            // 获取各个标签所属笔记的id
            notesId = pageId2NotesIdMap.get(item.getNotePageId());
        }

        LocalId local_id = new LocalId();
        local_id.setId(item.getId());
        // haveFile is 1 exactly when the tag has a non-empty file path.
        local_id.setHaveFile(StringUtils.isEmpty(item.getFilePath()) ? 0 : 1);
        local_id.setDirty(item.getCloudSyncState());
        local_id.setRecycleStatus(2);
        // A listed note whose page is not being edited keeps its real dirty flag and is not added
        // to idList.
        if (!TextUtils.isEmpty(notesId) && !CollectionUtils.isEmpty(notEqualGuids) && notEqualGuids.contains(notesId)) {
            // 判断标签所在页面是否处于编辑状态
            if (isPageEditing(item.getNotePageId())) {
                Logger.info(TAG, "queryLocalIds is editing->{0}",
                        OperaLogUtil.getMaskId(item.getId()));
                local_id.setDirty(0);
                idList.add(local_id);
            }
        } else {
            Logger.info(TAG, "queryLocalIds tag not upload->{0}",
                    OperaLogUtil.getMaskId(item.getId()));
            local_id.setDirty(0);
            idList.add(local_id);
        }
        return local_id;
    }
}
