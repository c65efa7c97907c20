/*
 * Keeps note pages in the local database in step with a cloud sync service. buildUpdateResults
 * takes incoming cloud records and resolves each against the local page, either keeping the local
 * copy or replacing the page's elements, attachments and bookmarks; it returns UpdateResults
 * listing the files to download and delete. handleUnstructSync later copies those downloaded files
 * onto the local paths. In the other direction, getLocalIds reports which pages are dirty,
 * queryResults builds their upload payloads, and applySyncData marks them clean once the cloud
 * accepts them. filterIds deletes pages, and every entry point shares the singleton instance and
 * its pendingIds set.
 */
package com.huawei.hinote.cloud.helper;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.constants.DataVersionCompareFlag;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.NotePage;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.data.Transtext;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.manager.AttachmentDownloadPublisher;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.NotePageMapper;
import com.huawei.hinote.cloud.mapper.PageElementMapper;
import com.huawei.hinote.cloud.mapper.TransTextMapper;
import com.huawei.hinote.cloud.mapper.UnStructMapper;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.ConvertStylusFileUtils;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.clouddatarelation.CloudItemRelationDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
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
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 笔记页面数据处理帮助类
 */
public class NotePageDataHelper extends AbstractDataHelper<NotePageEntity> {
    /**
     * Sole instance, since the constructor is private; all callers share it and therefore share
     * pendingIds.
     */
    public static final NotePageDataHelper instance = new NotePageDataHelper();

    private static final String TAG = "HwHiNoteCloud: NotePageDataHelper";

    /**
     * Ids of pages written by buildUpdateResults since the last applySyncData call, which empties
     * it. It is a plain HashSet, so concurrent callers rely on whatever ordering the sync
     * framework imposes.
     */
    private Set<String> pendingIds = new HashSet<>();

    private NotePageDataHelper(){
    }

    /**
     * Generator passed to Stream.toArray in replaceBookMarks, so the bookmark DAO receives a typed
     * NotePageBookMarkEntity array rather than an Object array.
     */
    private static NotePageBookMarkEntity[] newBookMarkArray(final int size) {
        return new NotePageBookMarkEntity[size];
    }

    /**
     * Handles add and update records alike. Each record becomes an UpdateResult carrying its guid,
     * with the local id and file lists filled in by the conflict or create path. A record that
     * cannot be mapped, or whose note is open for editing, throws SyncAplicationException 8000 and
     * ends the whole batch. Records earlier in the same batch have already been written locally by
     * then.
     */
    @Override
    public List<UpdateResult> buildUpdateResults(final List<SyncData> addList,
        final List<SyncData> updateList) throws SyncAplicationException {
        Logger.logInfoFormatted(TAG, "updateStructData: addDataList {0}, updateDataList {1}",
            getListSize(addList), getListSize(updateList));
        List<SyncData> syncDataList = CloudSyncUtils.mergeNonNull(addList, updateList);
        List<UpdateResult> results = new ArrayList<>();
        for (SyncData data : syncDataList) {
            UpdateResult result = new UpdateResult();
            result.setGuid(data.getGuid());
            result.setRecycleStatus(2);
            // Both file lists start empty so that createPageFromCloud, collectUnstructChanges and
            // updateLocalData can append to them without null checks.
            result.setDownFileList(new ArrayList<>());
            result.setDeleteFileList(new ArrayList<>());
            // The record is mapped twice, first to the NotePage model and then to a database
            // entity. The model keeps the content lists and file list that the entity does not
            // carry.
            NotePage notePage = NotePageMapper.instance.syncDataToPage(data);
            NotePageEntity entity = NotePageMapper.instance.pageToEntity(notePage);
            if (notePage == null || entity == null) {
                Logger.logErrorFormattedAndCollect(TAG, "updateStructData: note page data from cloud is null,uuid:{0}",
                    data.getGuid());
                throw new SyncAplicationException(8000, "invalid paramters ");
            }
            // The incoming page adopts the cloud guid and unstruct uuid and sync state 0. In this
            // class, state 0 means the page matches the cloud and state 1 means it must be
            // uploaded again.
            entity.setUnStructUuid(data.getUnstruct_uuid());
            entity.setGuid(data.getGuid());
            entity.setCloudSyncState(0);
            // The local row is read before the editing check, but it is used only after that check
            // passes.
            NotePageEntity localEntity = getPageInfo(entity.getId());
            if (isNoteEditing(entity.getNotesId())) {
                Logger.logErrorFormattedAndCollect(TAG,
                    "updateStructData->this note is editing, editingNoteId ={0}", entity.getNotesId());
                throw new SyncAplicationException(8000, "invalid paramters ");
            }
            if (localEntity != null) {
                handlePageConflict(entity, localEntity, notePage, result, data);
            } else {
                createPageFromCloud(data, result, notePage, entity);
            }
            // The id is recorded whether the local or the cloud copy won.
            pendingIds.add(entity.getId());
            results.add(result);
        }
        return results;
    }

    /**
     * Decides whether the local or the cloud copy of an existing page wins. The compare flag and
     * the error flag both come from the local page's extend data. Local wins when the flag is
     * EARLIER, or when the flag is NONE and isLocalVersionPreferred agrees. In that case the
     * result gets the local id and empty file lists, so nothing is downloaded. Otherwise the cloud
     * entity replaces the page and its children through updatePageWithFiles.
     */
    private void handlePageConflict(NotePageEntity entity, NotePageEntity localEntity, NotePage notePage,
        UpdateResult result, SyncData data) {
        boolean isLocalDataError = NoteVersionUtils
                .isCompatibleVersion(getErrorStateByNoteVersion(localEntity.getLocalData1()));
        DataVersionCompareFlag cloudCompareFlag = getCloudCompareFlag(localEntity.getLocalData1(), isLocalDataError);

        // 云端对比标记不为NONE时，清空本地的冲突策略状态
        if (cloudCompareFlag != DataVersionCompareFlag.NONE) {
            // Only the in-memory local entity changes here. The cleared policy state reaches the
            // database only on the branches below that call updatePage, or through
            // entity.setLocalData1 when cloud wins.
            localEntity.setLocalData1(
                    ExtendDataProcessUtils.updateExtendData(localEntity.getLocalData1(), "conflictPolicyState",
                            ""));
        }

        if (cloudCompareFlag == DataVersionCompareFlag.EARLIER || (cloudCompareFlag == DataVersionCompareFlag.NONE &&
            isLocalVersionPreferred(entity, entity.getModifiedTime(), localEntity.getModifiedTime(),
                isLocalDataError))) {
            // The guid and uuid change is persisted only when one of the two dirty-marking
            // branches runs. On the "do nothing" branch it stays in memory.
            localEntity.setGuid(data.getGuid());
            localEntity.setUnStructUuid(data.getUnstruct_uuid());
            result.setId(localEntity.getId());
            // Local was marked in step (state 0) yet its time differs from the cloud's. The page
            // is set back to dirty without touching its time, so the next upload pushes the local
            // version.
            if (localEntity.getCloudSyncState() == 0
                    && !CloudSyncUtils.isSameTime(localEntity.getModifiedTime(), entity.getModifiedTime())) {
                Logger.logWarnWithTag(TAG, "data maybe conflict,sync again.");
                Logger.logErrorFormattedAndCollect(TAG,
                        "handlePageConflict->conflict page:{0}, cloudCompareFlag:{1}",
                        localEntity.getId(), cloudCompareFlag);
                localEntity.setCloudSyncState(1);
                NotePageDaoImpl.getInstance().updatePage(localEntity);
            } else if (cloudCompareFlag == DataVersionCompareFlag.EARLIER) {
                Logger.logErrorFormattedAndCollect(TAG,
                        "handlePageConflict->conflict page:{0}, cloudCompareFlag:{1}",
                        localEntity.getId(), cloudCompareFlag);
                // When the flag is EARLIER, the modified time is moved to now before marking
                // dirty. This makes the local copy newer than the cloud copy it replaces on
                // upload.
                localEntity.setModifiedTime(System.currentTimeMillis());
                localEntity.setCloudSyncState(1);
                NotePageDaoImpl.getInstance().updatePage(localEntity);
            } else {
                Logger.logDebugFormatted(TAG, "do nothing");
            }
        } else {
            // Cloud wins. The note is flagged as updating, and the cloud entity takes over the
            // local extend data, which holds the conflict policy state just cleared. Extend-data
            // state therefore survives the replacement.
            CloudSyncSp.addToUpdatingNoteSet(entity.getNotesId());
            entity.setLocalData1(localEntity.getLocalData1());
            updatePageWithFiles(entity, localEntity, notePage, result, isLocalDataError);
        }
    }

    /**
     * Inserts a page that has no local row. Children are saved first and the page row last. The
     * file list becomes download requests tagged with this page's id and the record's unstruct
     * uuid. updateLocalData must run before savePage so that the saved row already holds the
     * download list in its extend data.
     */
    private void createPageFromCloud(final SyncData data, final UpdateResult result, final NotePage notePage,
        @NonNull final NotePageEntity entity) {
        CloudSyncSp.addToUpdatingNoteSet(entity.getNotesId());
        saveAttachmentList(notePage.getContent().getAttachment());
        savePageElementList(notePage.getContent().getPageElement());
        replaceBookMarks(entity);
        List<Unstruct> unstructs = notePage.getFileList();
        if (!CollectionUtils.isEmpty(unstructs)) {
            result.getDownFileList()
                .addAll(unstructs.stream()
                    .filter(Objects::nonNull)
                    .map(unstruct -> toUnstructData(entity, data, unstruct))
                    .collect(Collectors.toList()));
        }
        result.setId(entity.getId());
        updateLocalData(result, entity);
        savePage(entity);
    }

    /**
     * A null or empty list is a no-op, and null attachments inside it are skipped by
     * saveAttachmentRecord.
     */
    private void saveAttachmentList(List<Attachment> attachments) {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }
        attachments.forEach(this::saveAttachmentRecord);
    }

    private void saveAttachmentRecord(Attachment attachment) {
        if (attachment == null) {
            return;
        }
        saveAttachment(AttachmentMapper.INSTANCE.toAttachmentEntity(attachment));
    }

    private void savePageElementList(List<PageElement> elements) {
        if (CollectionUtils.isEmpty(elements)) {
            return;
        }
        elements.forEach(this::savePageElementAsPending);
    }

    /**
     * Used only for new pages. The transtext is stored before its element, and the element is
     * forced to sync state 0 whatever state the mapper produced. An element that maps to null is
     * dropped, while its transtext is still saved.
     */
    private void savePageElementAsPending(final PageElement element) {
        Transtext transtext = element.getTranstext();
        if (transtext != null) {
            saveTransText(TransTextMapper.instance.toEntity(transtext));
        }
        PageElementEntity entity = PageElementMapper.instance.toEntity(element);
        if (entity != null) {
            entity.setCloudSyncState(0);
            savePageElement(entity);
        }
    }

    /**
     * Used when cloud replaces an existing page. Unlike savePageElementAsPending, it keeps the
     * sync state the mapper produced and writes the element before its transtext.
     */
    private void saveCloudPageElement(final PageElement element) {
        savePageElement(PageElementMapper.instance.toEntity(element));
        if (element.getTranstext() != null) {
            saveTransText(TransTextMapper.instance.toEntity(element.getTranstext()));
        }
    }

    /**
     * Runs after deletePageData has removed the page's children. It re-inserts the attachments,
     * elements and bookmarks carried by the cloud record, and null attachments are skipped.
     */
    private void saveCloudPageContent(final NotePageEntity entity, final NotePage notePage) {
        List<Attachment> attachments = notePage.getContent().getAttachment();
        if (!CollectionUtils.isEmpty(attachments)) {
            attachments.forEach(this::saveAttachmentRecord);
        }
        List<PageElement> elements = notePage.getContent().getPageElement();
        if (!CollectionUtils.isEmpty(elements)) {
            elements.forEach(this::saveCloudPageElement);
        }
        replaceBookMarks(entity);
    }

    /**
     * The page id is placed in the download request's id. onUnstructDownloaded later uses that id
     * to find the page again when the file arrives.
     */
    private static UnstructData toUnstructData(final NotePageEntity entity, final SyncData data,
        final Unstruct unstruct) {
        UnstructData unstructData = UnStructMapper.instance.unstructToUnstructData(unstruct);
        unstructData.setId(entity.getId());
        unstructData.setUnstruct_uuid(data.getUnstruct_uuid());
        return unstructData;
    }

    /**
     * Unzips the downloaded archive into a map of file name to extracted file, then hands the map
     * to the copy routines.
     */
    private void handleDownloadedFiles(UnstructData unstructData, final NotePageEntity note) {
        Map<String, File> fileMap = unzipUnstructFiles(unstructData);
        copyDownloadedFiles(fileMap, note);
    }

    /**
     * Called after upload. Add and modify results are applied per record, while delete and failed
     * ids are only counted in the log. pendingIds is emptied afterwards, whatever the outcome.
     */
    @Override
    public void applySyncData(final List<SyncData> addResults, final List<SyncData> modifiedResults,
        final List<String> deleteIds, final List<String> failedIds) {
        Logger.logInfoFormatted(TAG,
            "updateSyncResult: addResult {0}, modifiedResult {1}, deleteIds {2}, failedIds {3}",
            getListSize(addResults), getListSize(modifiedResults), getListSize(deleteIds), getListSize(failedIds));
        CloudSyncUtils.mergeNonNull(addResults, modifiedResults).forEach(this::applySyncResult);
        pendingIds.clear();
    }

    /**
     * A record without both a local and a cloud id is ignored. Sync state returns to 0 only when
     * the uploaded content time equals the local row's time. Example: uploaded at 1000 and edited
     * locally to 1005, the page stays dirty for the next round. Guid and uuid are still stored in
     * that case.
     */
    private void applySyncResult(SyncData data) {
        if (StringUtils.isEmpty(data.getLuid()) || StringUtils.isEmpty(data.getGuid())) {
            Logger.logWarnWithTag(TAG, "updateSyncResult: luid or guid of sync data is null, ignore.");
            return;
        }
        NotePage notePage = NotePageMapper.instance.syncDataToPage(data);
        NotePageEntity localNoteEntity = getPageInfo(data.getLuid());
        if (localNoteEntity != null && notePage != null && notePage.getContent() != null) {
            if (Objects.equals(notePage.getContent().getModifiedTime(), localNoteEntity.getModifiedTime())) {
                localNoteEntity.setCloudSyncState(0);
                AppDatabase.getInstance().getAttachmentDao()
                    .updateCloudSyncStatusByPageId(localNoteEntity.getId(), 0);
                AppDatabase.getInstance().getPageElementDao()
                    .updateCloudSyncStatusByPageId(localNoteEntity.getId(), 0);
            } else {
                Logger.logWarnWithTag(TAG, "note.getContent().getModifiedTime() != localNoteEntity.getModifiedTime()");
            }
            localNoteEntity.setGuid(data.getGuid());
            localNoteEntity.setUnStructUuid(data.getUnstruct_uuid());
        }
        // The page is saved, and the note relation flag updated, even when the record could not be
        // mapped to a page.
        if (localNoteEntity != null) {
            savePage(localNoteEntity);
            CloudItemRelationDaoImpl.getInstance().updateNoteItemRelationEntityFlag(localNoteEntity.getNotesId());
        }
    }

    /**
     * Builds the local file list with hashes before anything is deleted. collectUnstructChanges
     * compares that list against the cloud file list, filling the result's delete and download
     * lists and returning the local files to remove.
     */
    private void updatePageWithFiles(final NotePageEntity entity, final NotePageEntity localEntity,
        final NotePage notePage,
        final UpdateResult result, final boolean isVersionError) {
        List<Unstruct> deletedUnstructs = buildPageUnstructs(localEntity);
        // collectUnstructChanges fills the result's download and delete lists and returns the local
        // files to remove.
        Set<Unstruct> unstructsToDelete = collectUnstructChanges(deletedUnstructs, notePage.getFileList(),
            result.getDeleteFileList(), result.getDownFileList());
        applyPageUpdate(entity, notePage, result, isVersionError, unstructsToDelete);
        result.setId(entity.getId());
    }

    /**
     * The order matters. Children are cleared and refilled from the cloud record, the download
     * list is written into extend data, the error state is applied if flagged, and then the page
     * row is saved. Obsolete files are removed from disk only after the database holds the new
     * content.
     */
    private void applyPageUpdate(final NotePageEntity entity, final NotePage notePage, final UpdateResult result,
        final boolean isVersionError, final Set<Unstruct> unstructsToDelete) {
        deletePageData(entity);
        saveCloudPageContent(entity, notePage);
        updateLocalData(result, entity);
        if (isVersionError) {
            Logger.logInfoFormatted(TAG, "isLocalDataError:setNoteErrorState uuid:{0}", entity.getId());
            // With an error-flagged local page, the error state comes from the owning note's
            // extend fields when the note is cached. Otherwise state 0 is set on the page
            // directly.
            NoteMainEntity note = getCachedNote(entity.getNotesId());
            if (note != null) {
                NoteVersionUtils.setErrorStateByNoteVersion(entity, note.getExtendFields());
            } else {
                setPageErrorState(entity, 0);
            }
        }
        savePage(entity);

        for (Unstruct unstruct : unstructsToDelete) {
            CloudFileUtils.deleteNoteUnStructData(unstruct, entity.getNotesId());
        }
    }

    /**
     * Clears transtexts, attachments and elements for the page id. Bookmarks are handled
     * separately by replaceBookMarks, which deletes before inserting.
     */
    private void deletePageData(@NonNull final NotePageEntity entity) {
        AppDatabase.getInstance().getTransTextDao().deleteEntityByPageIdExist(entity.getId());
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByPageId(entity.getId());
        AppDatabase.getInstance().getPageElementDao().deleteElementByPageId(entity.getId());
    }

    /**
     * Fills the result's ids and then folds the result's download list into the entity's extend
     * data. It must run after the download list is complete.
     */
    private void updateLocalData(UpdateResult result, final NotePageEntity entity) {
        applyUpdateResultIds(result, entity.getId(), entity.getUnStructUuid());
        entity.setLocalData1(buildFileListExtend(result.getDownFileList(), entity.getLocalData1()));
    }

    /**
     * Deletes then re-inserts, so the stored bookmarks become exactly the entity's current set. An
     * empty set leaves the page with no bookmarks.
     */
    private void replaceBookMarks(final NotePageEntity entity) {
        AppDatabase.getInstance().getBookMarkDao().deleteEntityByPageId(entity.getId());

        Collection<NotePageBookMarkEntity> bookMarkSet = entity.getPageBookMarks();
        AppDatabase.getInstance().getBookMarkDao()
            .insertOrReplace(bookMarkSet.stream().toArray(NotePageDataHelper::newBookMarkArray));
    }

    /**
     * Despite its name, this makes the page dirty. Adding one to the modified time changes it, for
     * example from 1000 to 1001, and state 1 queues the page for upload.
     */
    private static void markPageSynced(final NotePageEntity entity) {
        entity.setModifiedTime(entity.getModifiedTime() + 1L);
        entity.setCloudSyncState(1);
        AppDatabase.getInstance().getNotePageDao().insertOrReplace(entity);
    }

    /**
     * Applies the same one-unit time bump and dirty state to the owning note. A missing note is
     * only logged.
     */
    private static void markNoteSynced(final NotePageEntity entity) {
        NoteMainEntity note = AppDatabase.getInstance().getNotesMainDao().getNoteById(entity.getNotesId());
        if (note == null) {
            Logger.logWarnWithTag(TAG, "updateNoteSyncedStatus->note is null");
            return;
        }
        note.setModifiedTime(note.getModifiedTime() + 1L);
        note.setCloudSyncState(1);
        AppDatabase.getInstance().getNotesMainDao().insertOrReplace(note);
    }

    /**
     * Does nothing when the map is empty or the page is null. Otherwise the thumbnail, attachments
     * and elements are handled in that order.
     */
    private void copyDownloadedFiles(Map<String, File> fileMap, NotePageEntity page) {
        if (!CollectionUtils.isMapEmpty(fileMap) && page != null) {
            copyThumbnail(fileMap, page);
            copyAttachmentFiles(fileMap, page);
            copyElementFiles(fileMap, page);
        }
    }

    /**
     * Copies the first downloaded file whose name occurs anywhere in the thumbnail path, then
     * stops, even if that copy failed.
     */
    private void copyThumbnail(Map<String, File> fileMap, NotePageEntity page) {
        String thumbnailFile = page.getThumbnail();
        if (StringUtils.isEmpty(thumbnailFile)) {
            return;
        }
        Set<Map.Entry<String, File>> entrySet = fileMap.entrySet();
        for (Map.Entry<String, File> entry : entrySet) {
            if (StringUtils.isEmpty(thumbnailFile) || !thumbnailFile.contains(entry.getKey())) {
                continue;
            }
            File toFile = new File(thumbnailFile);
            boolean copySuccess = copyFileIfNotEditing(page.getNotesId(), entry.getValue(), toFile);
            if (!copySuccess) {
                Logger.logWarnFormatted(TAG,
                    "copyFileToLocal failed,thumbnail unstruct_uuid:{0},"
                        + "thumbnail:{1}",
                    page.getUnStructUuid(),
                    toFile.getName());
            } else {
                // Only the first page notifies listeners: once for the thumbnail path, and once
                // for a key formed from the note id plus ".note_id".
                if (page.getPageNumber() == 1) {
                    AttachmentDownloadPublisher.getInstance().onDownloadFinished(thumbnailFile);
                    AttachmentDownloadPublisher.getInstance().onDownloadFinished(page.getNotesId() + ".note_id");
                } else {
                    Logger.logDebugFormatted(TAG, "copy thumbnails default");
                }
            }
            break;
        }
    }

    /**
     * Reads the attachments stored for the page now, which after a cloud-wins update are the ones
     * just re-inserted from the cloud record.
     */
    private void copyAttachmentFiles(Map<String, File> fileMap, NotePageEntity page) {
        List<AttachmentEntity> attachments = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentListByPageId(page.getId());
        fileMap.forEach((key, value) -> copyAttachmentFilesByName(attachments, page, key, value));
    }

    /**
     * Matching is by substring of the stored path. One downloaded file is therefore copied to
     * every attachment whose path contains its name.
     */
    private void copyAttachmentFilesByName(final List<AttachmentEntity> attachments, final NotePageEntity page,
        final String key,
        final File value) {
        for (AttachmentEntity attachment : attachments) {
            if (TextUtils.isEmpty(attachment.getFilePath()) || !attachment.getFilePath().contains(key)) {
                continue;
            }
            copyAttachmentToLocal(page, value, attachment);
        }
    }

    private void copyAttachmentToLocal(final NotePageEntity page, final File value,
        final AttachmentEntity attachment) {
        // Attachment type 0 is passed through stylus conversion instead of a plain copy. Other
        // types are copied unless the note is being edited.
        if (attachment.getAttachType() == 0) {
            convertStylusAndCopy(page, value, new File(attachment.getFilePath()));
        } else {
            boolean copySuccess = copyFileIfNotEditing(page.getNotesId(), value, new File(attachment.getFilePath()));
            if (!copySuccess) {
                Logger.logWarnFormatted(TAG,
                    "copyFileToLocal failed,unstruct_uuid:{0},"
                        + "name:{1}",
                    page.getUnStructUuid(),
                    value.getName());
            }
        }
    }

    /**
     * fixPicturePaths must run before the copy. It can rewrite element paths and add matching
     * names to fileMap, so the loop below then targets the corrected paths.
     */
    private void copyElementFiles(Map<String, File> fileMap, NotePageEntity page) {
        List<PageElementEntity> elements = AppDatabase.getInstance().getPageElementDao()
            .getEntitiesByPageId(page.getId());
        fixPicturePaths(elements, page, fileMap);
        fileMap.forEach((key, value) -> copyElementFilesByName(elements, page, key, value));
    }

    /**
     * Each element whose path contains the downloaded name gets a copy. Failures are logged and do
     * not stop the remaining elements.
     */
    private void copyElementFilesByName(final List<PageElementEntity> elements, final NotePageEntity page,
        final String key, final File value) {
        for (PageElementEntity element : elements) {
            if (TextUtils.isEmpty(element.getFilePath()) || !element.getFilePath().contains(key)) {
                continue;
            }
            File toFile = new File(element.getFilePath());
            boolean copySuccess = copyFileIfNotEditing(page.getNotesId(), value, toFile);
            if (!copySuccess) {
                Logger.logWarnFormatted(TAG,
                    "copyFileToLocal failed,unstruct_uuid:{0},"
                        + "name:{1}",
                    page.getUnStructUuid(),
                    toFile.getName());
            }
        }
    }

    /**
     * 逻辑删除数据
     */
    @Override
    public List<String> filterIds(final List<String> idList) {
        if (CollectionUtils.isEmpty(idList)) {
            Logger.logWarnWithTag(TAG, "deleteData: idList is empty");
            return new ArrayList<>();
        }
        Logger.logInfoFormatted(TAG, "deleteData->idList {0}", idList.size());
        Set<String> noteIds = new HashSet<>();
        idList.forEach(id -> deletePage(noteIds, id));

        for (String noteId : noteIds) {
            CloudItemRelationDaoImpl.getInstance().updateNoteItemRelationEntityFlag(noteId);
        }
        updateReUploadNotes(noteIds, idList);
        return idList;
    }

    /**
     * An id with no local row is ignored.
     */
    private void deletePage(final Set<String> noteIds, final String id) {
        NotePageEntity localEntity = NotePageDaoImpl.getInstance().getPageInfo(id);
        if (localEntity == null) {
            return;
        }
        // A page in an open note is kept. Its time is set to now and it is marked dirty, and its
        // note is queued for upload, so the cloud receives the page again instead of the local
        // copy being deleted.
        if (isNoteEditing(localEntity.getNotesId())) {
            Logger.logWarnFormatted(TAG,
                "deleteData->this note is editing, editingNoteId ={0}", localEntity.getNotesId());
            localEntity.setModifiedTime(System.currentTimeMillis());
            localEntity.setCloudSyncState(1);
            NotePageDaoImpl.getInstance().updatePage(localEntity);
            markNoteForUpload(localEntity.getNotesId());
        } else {
            deletePageAndRelations(id);
            noteIds.add(localEntity.getNotesId());
        }
    }

    /**
     * Only successful downloads are processed, and failures and error codes are only logged. Notes
     * whose files were handled are flagged as updating and passed to the integrity update as one
     * set, after all files are copied.
     */
    @Override
    public void handleUnstructSync(List<UnstructData> successList, List<UnstructData> failedList,
        Map<Integer, List<String>> failedErrorCodeMap) {
        Logger.logInfoFormatted(TAG,
            "onUnStructDataDownloadEnd: successList:{0},"
                + " failedList:{1}, failedErrorCodeMap info:{2}",
            getListSize(successList),
            getListSize(failedList),
            CollectionUtils.isMapEmpty(failedErrorCodeMap)
                ? ""
                : failedErrorCodeMap.toString());
        if (CollectionUtils.isEmpty(successList)) {
            return;
        }
        Set<String> dirtyNoteSet = new HashSet<>();
        successList.forEach(data -> onUnstructDownloaded(dirtyNoteSet, data));
        CloudSyncSp.addAllToUpdatingNoteSet(dirtyNoteSet);
        CloudNotesUtils.updateNotesDataIntegrity(dirtyNoteSet);
    }

    /**
     * The record's id is the page id set in toUnstructData. The download is skipped when the name
     * or id is empty, the page is gone, or the owning note id is empty, the text "null", or
     * reported by isPageEditing.
     */
    private void onUnstructDownloaded(Set<String> dirtyNoteSet, UnstructData data) {
        if (data == null || StringUtils.isEmpty(data.getName()) || StringUtils.isEmpty(data.getId())) {
            Logger.logWarnWithTag(TAG, "onUnstructDataDownloadEnd: unstruct data is null"
                + " or its name or id is null.");
            return;
        }
        NotePageEntity page = getPageInfo(data.getId());
        if (page == null) {
            Logger.logWarnWithTag(TAG, "onUnstructDataDownloadEnd: page doesn't exist. ignore");
            return;
        }
        String tempEditingNoteId = page.getNotesId();
        if (StringUtils.isNullOrLiteralNull(tempEditingNoteId) || isPageEditing(tempEditingNoteId)) {
            Logger.logWarnFormatted(TAG,
                "this note is editing, editingNoteId ={0}", tempEditingNoteId);
            return;
        }
        // The note is counted as changed before copying, so it is included even if individual file
        // copies fail.
        dirtyNoteSet.add(tempEditingNoteId);
        handleDownloadedFiles(data, page);
    }

    // 修正不在私有目录下的图片路径，并把下载文件登记到新文件名下
    private static void fixPicturePaths(List<PageElementEntity> pageElementEntities, NotePageEntity notePageEntity,
        Map<String, File> fileMap) {
        if (CollectionUtils.isEmpty(pageElementEntities) || notePageEntity == null || CollectionUtils.isMapEmpty(
            fileMap)) {
            Logger.logWarnWithTag(TAG, "fixesErrorPicturePath->params is error");
            return;
        }
        List<PageElementEntity> needFixedElementList = new ArrayList<>();
        for (PageElementEntity element : pageElementEntities) {
            if (element.getElementType() != 1) {
                continue;
            }
            String picturePath = element.getFilePath();
            if (!StringUtils.isEmpty(picturePath) && !picturePath.startsWith("/data")) {
                String legalFileName = FileUtils.getLastSegment(picturePath);
                if (legalFileName == null) {
                    continue;
                }
                String rightPictureFilePath = FileUtils.getPictureSavePath(picturePath);
                if (StringUtils.isEmpty(rightPictureFilePath)) {
                    Logger.logWarnWithTag(TAG, "fixesErrorPicturePath->rightPictureFilePath is null");
                    continue;
                }
                String newFileName = FileUtils.getLastSegment(rightPictureFilePath);
                File targetFile = fileMap.get(legalFileName);
                if (newFileName == null || targetFile == null) {
                    continue;
                }
                fileMap.put(newFileName, targetFile);
                element.setFilePath(rightPictureFilePath);
                // Each corrected element is dirtied, with its time raised by one, so the new path
                // is uploaded.
                element.setModifiedTime(element.getModifiedTime() + 1L);
                element.setCloudSyncState(1);
                needFixedElementList.add(element);
            }
        }
        if (CollectionUtils.isEmpty(needFixedElementList)) {
            return;
        }
        // The corrected elements are saved in one batch. The page and note are then dirtied, and
        // the re-upload preference is set.
        AppDatabase.getInstance().getPageElementDao()
            .insertOrReplace(needFixedElementList.toArray(new PageElementEntity[0]));
        markPageSynced(notePageEntity);
        markNoteSynced(notePageEntity);
        CloudSyncSp.getEditor().putBoolean("needReUpload", true);
    }

    @Override
    public List<QueryResult> queryResults(final List<String> idList, final Set<String> failedIds) {
        Logger.logInfoFormatted(TAG, "dataQueryByIds: ids {0}", CollectionUtils.safeSize(idList));
        if (CollectionUtils.isEmpty(idList) || failedIds == null) {
            return new ArrayList<>();
        }
        return idList.stream().map(id -> queryPageResult(failedIds, id)).filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Pages that are not dirty, are being edited, are missing or belong to preset notes produce no
     * payload. A SyncAplicationException while building the page is turned into a label and a null
     * result, so one bad page does not fail the batch.
     */
    private QueryResult queryPageResult(Set<String> failedIds, String id) {
        QueryResult queryResult = new QueryResult();
        queryResult.setId(id);
        if (!isIdDirty(id)) {
            Logger.logWarnFormatted(TAG, "is not need upload:{0}", id);
            failedIds.add("not need upload");
            return null;
        }
        NotePageEntity entity = getUploadPageEntity(id, failedIds);
        if (entity == null) {
            Logger.logWarnWithTag(TAG, "Page entity is null.");
            return null;
        } else {
            try {
                NotePage page = buildNotePage(id, queryResult, entity);
                // A page that maps to null is still sent, with empty data, together with its
                // unstruct uuid.
                queryResult.setData(page == null ? "" : CloudSyncUtils.toJson(page));
                queryResult.setUnstruct_uuuid(entity.getUnStructUuid());
                queryResult.setRecycleStatus(2);
                queryResult.setRecycleTime(0L);
                return queryResult;
            } catch (SyncAplicationException e) {
                Logger.logWarnFormatted(TAG, "catch SyncAplicationException,id:{0}", id);
                failedIds.add("SyncAplicationExc");
                return null;
            }
        }
    }

    /**
     * Assembles the upload model. Each element, attachment and thumbnail file is recorded with its
     * sync state. Attachments missing on disk are collected separately, and files are copied into
     * the cloud cache, which builds the unstruct map and data list. Entries for the missing files
     * are then added, and the page is mapped with everything gathered.
     */
    private NotePage buildNotePage(final String id, final QueryResult queryResult, final NotePageEntity entity)
        throws SyncAplicationException {
        List<PageElementEntity> elementEntities = getPageElements(id);
        List<AttachmentEntity> attachmentEntities = NotePageDaoImpl.getInstance()
            .getCloudPageAttachmentsExcludeOthers(id);
        Set<String> downloadElementSet = new HashSet<>();
        Map<String, Integer> fileMap = collectPageFileStates(entity, elementEntities, attachmentEntities,
            downloadElementSet);
        List<UnstructData> unstructDataList = new ArrayList<>();
        Map<String, Set<Unstruct>> unstructMap = copyUnstructToCloudCache(entity.getId(), entity.getUnStructUuid(),
            unstructDataList, fileMap);
        buildUnstructDataForFiles(unstructMap, unstructDataList, downloadElementSet);
        List<Unstruct> unstructs = unstructDataList.stream().map(UnStructMapper.instance::unstructDataToUnstruct)
            .collect(Collectors.toList());
        if (elementEntities == null) {
            elementEntities = new ArrayList<>();
        }
        if (attachmentEntities == null) {
            attachmentEntities = new ArrayList<>();
        }

        NotePage notePage = NotePageMapper.instance.buildPage(entity, elementEntities, attachmentEntities,
            unstructMap, unstructs);
        if (!CollectionUtils.isEmpty(unstructDataList)) {
            queryResult.setFileList(unstructDataList);
        }

        // If the thumbnail path is set but the file is gone, only the outgoing content drops the
        // thumbnail, and the local row keeps its path.
        if (notePage != null && notePage.getContent() != null && !StringUtils.isEmpty(entity.getThumbnail())
            && !FileUtils.isFileExists(entity.getThumbnail())) {
            Logger.logWarnWithTag(TAG, "thumbnail is lost,reset thumbnail");
            notePage.getContent().setThumbnail("");
        }
        return notePage;
    }

    @Nullable
    private NotePageEntity getUploadPageEntity(final String id, final Set<String> failedIds) {
        if (isPageEditing(id)) {
            Logger.logWarnFormatted(TAG, "isCurrentPageEditing,uuid:{0}", id);
            failedIds.add("isCurrentEditing");
            return null;
        }
        NotePageEntity entity = getPageInfo(id);
        if (entity == null) {
            Logger.logWarnFormatted(TAG, "notePageEntity is null,uuid:{0}", id);
            failedIds.add("entity is null");
            return null;
        }
        if (!TextUtils.isEmpty(entity.getNotesId()) && DbCommonUtils.isGuideOrPresetNoteUuid(entity.getNotesId())) {
            Logger.logInfoFormatted(TAG, "page not upload->is PRESET_NOTE_UUID");
            failedIds.add("preset");
            return null;
        }
        return entity;
    }

    /**
     * Type 0 attachments upload their converted stylus file, which may be null. Other types upload
     * the stored path as is.
     */
    private String getUploadAttachmentPath(final AttachmentEntity attachment, final NotePageEntity page) {
        if (attachment == null) {
            Logger.logWarnWithTag(TAG, "getUploadAttachmentFile:attachmentEntity is null");
            return null;
        }
        if (attachment.getAttachType() == 0) {
            File stylusFile = ConvertStylusFileUtils.getUploadStylusFile(page, attachment.getFilePath());
            return stylusFile != null ? stylusFile.getPath() : null;
        }
        return attachment.getFilePath();
    }

    /**
     * Builds a map from file path to sync state. When isIsolatedFromCloud holds for the page's
     * state, every element, attachment and readable thumbnail is forced to state 1, so all of its
     * files count as changed. A thumbnail that is not a readable non-empty file is cleared on the
     * entity and left out of the map.
     */
    private Map<String, Integer> collectPageFileStates(final NotePageEntity page,
        List<PageElementEntity> elementEntities, List<AttachmentEntity> attachmentEntities,
        Set<String> downloadElementSet) {
        Map<String, Integer> fileStateMap = new HashMap<>();
        for (PageElementEntity element : elementEntities) {
            String elementFile = element.getFilePath();
            if (!StringUtils.isEmpty(elementFile)) {
                if (isIsolatedFromCloud(page.getCloudSyncState())) {
                    element.setCloudSyncState(1);
                }
                fileStateMap.put(elementFile, element.getCloudSyncState());
            }
        }
        attachmentEntities.forEach(attachment -> handleAttachmentFile(page, fileStateMap, downloadElementSet,
            attachment));
        if (StringUtils.isEmpty(page.getThumbnail())) {
            Logger.logWarnWithTag(TAG, "handlePageElementAndAttachmentFiles: thumbnail is empty");
        } else {
            File file = new File(page.getThumbnail());
            if (FileUtils.isReadableNonEmptyFile(file)) {
                if (isIsolatedFromCloud(page.getCloudSyncState())) {
                    page.setCloudSyncState(1);
                }
                fileStateMap.put(page.getThumbnail(), page.getCloudSyncState());
            } else {
                page.setThumbnail("");
                Logger.logErrorAndCollect(TAG, "thumbnail file not legal");
            }
        }
        return fileStateMap;
    }

    /**
     * With no upload path, an attachment whose own path is missing on disk goes into
     * downloadElementSet. A type 0 attachment whose file exists but has no converted stylus file
     * lands in neither the map nor the set.
     */
    private void handleAttachmentFile(final NotePageEntity page,
        Map<String, Integer> fileStateMap, Set<String> downloadElementSet,
        AttachmentEntity attachment) {
        String filename = getUploadAttachmentPath(attachment, page);
        if (isIsolatedFromCloud(page.getCloudSyncState())) {
            attachment.setCloudSyncState(1);
        }
        if (!StringUtils.isEmpty(filename)) {
            fileStateMap.put(filename, attachment.getCloudSyncState());
        } else {
            if (attachment != null && !StringUtils.isEmpty(attachment.getFilePath()) && !FileUtils.isFileExists(
                attachment.getFilePath())) {
                downloadElementSet.add(attachment.getFilePath());
            }
        }
        Logger.logDebugFormatted(TAG, "handlePageElementAndAttachmentFiles：filename is {0},cloud sync status is {1}",
            filename, attachment.getCloudSyncState());
    }

    /**
     * Lists the files the local page currently refers to: the thumbnail, every attachment with a
     * path, and every element with type 1 or above and a path. A hash is added only for files that
     * exist, so a missing file appears with a name but no hash.
     */
    private List<Unstruct> buildPageUnstructs(final NotePageEntity localEntity) {
        List<Unstruct> unstructs = new ArrayList<>();
        String thumbnailFile = localEntity.getThumbnail();
        if (!StringUtils.isEmpty(thumbnailFile)) {
            File currentLocalFile = new File(thumbnailFile);
            Unstruct unstruct = new Unstruct();
            if (currentLocalFile.exists()) {
                unstruct.setHash(CloudFileUtils.getFileHash(currentLocalFile));
            }
            unstruct.setName(currentLocalFile.getName());
            unstructs.add(unstruct);
        }

        List<AttachmentEntity> attachments = getAttachmentsByPageId(localEntity.getId());
        attachments.forEach(attachment -> addAttachmentUnstruct(unstructs, attachment));
        List<PageElementEntity> elements = getPageElements(localEntity.getId());
        elements.forEach(element -> addElementUnstruct(unstructs, element));
        return unstructs;
    }

    private static void addAttachmentUnstruct(final List<Unstruct> unstructs, final AttachmentEntity attachment) {
        Unstruct unstruct = new Unstruct();
        if (!StringUtils.isEmpty(attachment.getFilePath())) {
            File file = new File(attachment.getFilePath());
            if (file.exists()) {
                unstruct.setHash(CloudFileUtils.getFileHash(file));
            }
            unstruct.setName(file.getName());
            unstructs.add(unstruct);
        }
    }

    /**
     * Types below 1 carry no file and are skipped.
     */
    private static void addElementUnstruct(final List<Unstruct> unstructs, final PageElementEntity element) {
        if (element.getElementType() < 1) {
            return;
        }
        Unstruct unstruct = new Unstruct();
        if (!StringUtils.isEmpty(element.getFilePath())) {
            File file = new File(element.getFilePath());
            if (file.exists()) {
                unstruct.setHash(CloudFileUtils.getFileHash(file));
            }
            unstruct.setName(file.getName());
            unstructs.add(unstruct);
        }
    }

    /**
     * Used by filterNoteIds to drop guide and preset notes from the upload set.
     */
    private static boolean isNotPresetNote(String noteId) {
        return !DbCommonUtils.isGuideOrPresetNoteUuid(noteId);
    }

    /**
     * A null note entity never matches.
     */
    private static boolean containsNoteId(final List<String> idList, final NoteMainEntity noteMainEntity) {
        return noteMainEntity != null && idList.contains(noteMainEntity.getId());
    }

    @Override
    public void removeIds(final List<String> syncedDeleteIds) {
        filterIds(syncedDeleteIds);
    }

    @Override
    public boolean shouldKeepLocal(final NotePageEntity pageEntity) {
        if (pageEntity == null || TextUtils.isEmpty(pageEntity.getNotesId())) {
            return false;
        }
        NoteMainEntity noteMainEntity = getCachedNote(pageEntity.getNotesId());
        return noteMainEntity != null && TextUtils.isEmpty(noteMainEntity.getExtendFields());
    }

    @Override
    public List<LocalId> getLocalIds(int status, final List<String> noteIds) {
        Logger.logInfoFormatted(TAG, "queryLocalIds: status {0}", status);
        List<LocalId> localIdList;
        List<String> elementList = AppDatabase.getInstance().getPageElementDao().getAllPageIdHasAttachmentInElement();
        List<String> attachmentList = NotePageDaoImpl.getInstance().getAllPageIdHasAttachment();
        List<LocalId> forceUploadList = new ArrayList<>();
        List<String> idList = filterNoteIds(noteIds);
        localIdList = queryLocalIdList(idList, elementList, attachmentList, forceUploadList);
        cacheLocalIds(forceUploadList);
        return localIdList;
    }

    /**
     * The cursor is consumed inside the DAO call, so localIdList and forceUploadList are filled by
     * the time that call returns.
     */
    private List<LocalId> queryLocalIdList(final List<String> noteIdList, final List<String> pageIds,
        final List<String> attachments, List<LocalId> forceUploadList) {
        List<LocalId> localIdList = new ArrayList<>();
        Consumer<Cursor> c = cursor ->
            fillLocalIds(attachments, pageIds, noteIdList, forceUploadList, localIdList, cursor);
        NotePageDaoImpl.getInstance().getPageCursorForCloudConsumer(c);
        return localIdList;
    }

    /**
     * Rows are read only when all four columns exist, and otherwise nothing is added. A page has
     * files when it appears in either id list (which list comes first does not matter, since they
     * are joined by "or") or its thumbnail column is non-empty. Dirty starts as the cloud_sync
     * value.
     */
    private void fillLocalIds(List<String> allPageIdHasAttachment, List<String> allPageIdHasAttachmentInElement,
            List<String> noteIdList, List<LocalId> forceUploadList, List<LocalId> localIdList,
            Cursor cursor) {
        if (cursor == null) {
            Logger.logWarnWithTag(TAG, "getLocalIds->cursor is null");
            return;
        }

        int idIndex = cursor.getColumnIndex("id");
        int notesIdIndex = cursor.getColumnIndex("notes_id");
        int hasThumbnailIndex = cursor.getColumnIndex("thumbnail");
        int dirtyIndex = cursor.getColumnIndex("cloud_sync");
        if (idIndex > -1 && notesIdIndex > -1 && hasThumbnailIndex > -1 && dirtyIndex > -1) {
            while (cursor.moveToNext()) {
                String uuid = cursor.getString(idIndex);
                LocalId localId = new LocalId();
                localId.setId(uuid);
                boolean hasThumbnail = allPageIdHasAttachment.contains(uuid)
                    || allPageIdHasAttachmentInElement.contains(uuid)
                    || !StringUtils.isEmpty(cursor.getString(hasThumbnailIndex));
                localId.setHaveFile(hasThumbnail ? 1 : 0);
                localId.setDirty(cursor.getInt(dirtyIndex));
                localId.setRecycleStatus(2);
                String notesId = cursor.getString(notesIdIndex);
                // Pages of notes outside the permitted set, or of notes being edited, are still
                // reported but with dirty 0, and are queued in forceUploadList. A page meeting
                // both conditions is queued twice.
                if (!noteIdList.contains(notesId)) {
                    Logger.logInfoFormatted(TAG, "queryLocalIds page not upload->{0}", OperaLogUtil.getMaskId(uuid));
                    localId.setDirty(0);
                    forceUploadList.add(localId);
                }
                if (isNoteEditing(notesId)) {
                    Logger.logInfoFormatted(TAG, "queryLocalIds is editing->{0}", OperaLogUtil.getMaskId(uuid));
                    localId.setDirty(0);
                    forceUploadList.add(localId);
                }
                if (localId.getDirty() == 1) {
                    Logger.logInfoFormatted(TAG, "queryLocalIds changed->{0}", OperaLogUtil.getMaskId(uuid));
                }
                localIdList.add(localId);
            }
        } else {
            Logger.logWarnWithTag(TAG, "column index is invalid");
        }
    }

    /**
     * Keeps the non-null, non-preset ids that match an existing note, including deleted notes. The
     * result follows the order of getAllNotesIncludeDel, with one entry per matching note row.
     */
    private List<String> filterNoteIds(final List<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<String> noteList = noteIds.stream().filter(Objects::nonNull)
            .filter(NotePageDataHelper::isNotPresetNote)
            .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(noteList)) {
            return CollectionUtils.newEmptyArrayList();
        }
        return getAllNotesIncludeDel().stream()
            .filter(noteMainEntity -> containsNoteId(noteList, noteMainEntity))
            .map(NoteMainEntity::getId)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Adds an upload entry for each attachment file missing on disk. The entry carries only the
     * file name, and its map set uses the hash of the fresh data object, which nothing here sets.
     * The map is keyed by file name, so an existing entry with the same name is replaced.
     */
    private void buildUnstructDataForFiles(Map<String, Set<Unstruct>> unstructMap, List<UnstructData> unstructDataList,
        Set<String> downloadElementSet) {
        for (String downloadElement : downloadElementSet) {
            File file = new File(downloadElement);
            UnstructData data = new UnstructData();
            data.setName(file.getName());
            Set<Unstruct> unstructSet = new HashSet<>();
            unstructSet.add(new Unstruct(data.getHash(), data.getName()));
            unstructMap.put(data.getName(), unstructSet);
            unstructDataList.add(data);
        }
    }

}
