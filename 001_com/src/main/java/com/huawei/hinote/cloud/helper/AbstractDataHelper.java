/*
 * Shared base for the per-type cloud sync helpers: subclasses query cloud records, apply synced
 * data and build update results, and this class supplies database reads and writes for notes,
 * pages, categories, folders, attachments, locks, transcripts and recording tags, plus handling of
 * attached files. Per-instance caches of notes, pages and local ids serve one sync round;
 * resetCacheData and onSyncEnd clear the note and page caches, and cacheLocalIds rebuilds the
 * local-id cache. A static set of note ids to re-upload is shared by every instance;
 * setReUploadNoteIds fills it and the end of a sync empties it. Conflict choices combine
 * timestamps with a policy read from an extend string. Downloaded files are unzipped into a folder
 * per unstruct uuid and are copied into place only when the owning note is not being edited.
 */
package com.huawei.hinote.cloud.helper;

import android.database.SQLException;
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
import com.huawei.hinote.cloud.data.ModifiedTimeInfo;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.mapper.UnStructMapper;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.cloud.utils.ConvertStylusFileUtils;
import com.huawei.hinote.cloud.utils.ZipUtils;
import com.huawei.hinote.common.operationlog.enums.CloudSyncType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.entity.TransTextEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * T is the entity type a subclass syncs. It appears only in the tie-break hooks
 * isLocalVersionPreferred and shouldKeepLocal, so each subclass can decide equal timestamps per
 * entity.
 */
public abstract class AbstractDataHelper<T> {

    private static final String TAG = "HwHiNoteCloud: AbstractDataHelper";

    /**
     * Prefix for the log lines written by updateReUploadNotes.
     */
    private static final String METHOD_PREFIX = "updateReUploadNote->";

    /**
     * Key inside a localData1 extend string that holds an error state tied to the note version.
     * setPageErrorState and setRecordingTagErrorState write it, and getErrorStateByNoteVersion
     * reads it.
     */
    private static final String KEY_ERROR_STATE_BY_NOTE_VERSION = "errorStateByNoteVersion";

    /**
     * Key in the local-id extend string whose value "cloud" or "local" selects the compare flag in
     * getCloudCompareFlag.
     */
    private static final String KEY_CONFLICT_POLICY_STATE = "conflictPolicyState";

    /**
     * 需要重新上传云空间的笔记id列表
     */
    private static final Set<String> reUploadNoteIds = new HashSet<>();

    /**
     * Notes by id, filled lazily by getCachedNote. A missing note is stored as null, but get
     * cannot tell a stored null from an absent key, so the next lookup for that id queries the
     * database again.
     */
    private final Map<String, NoteMainEntity> noteMainCache = new HashMap<>();

    /**
     * Page cache that is cleared together with the note cache in resetCacheData and onSyncEnd.
     */
    private final Map<String, NotePageEntity> notePageCache = new HashMap<>();

    /**
     * Local ids by id, rebuilt whole by cacheLocalIds. isIdDirty treats any id not found here as
     * dirty, so this cache must be filled before dirty checks.
     */
    private final Map<String, LocalId> localIdCache = new HashMap<>();


    /**
     * 构建新的fileList的扩展字段
     *
     * @param fileList 文件列表
     * @param noteExtendData 笔记扩展字段
     * @return 构建后的fileList的扩展字段
     */
    public String buildFileListExtend(List<UnstructData> fileList, String noteExtendData) {
        // A null or empty list still writes the fileList key with an empty value, so the old list
        // stored in the note's extend data is replaced rather than kept.
        if (CollectionUtils.isEmpty(fileList)) {
            return ExtendDataProcessUtils.updateExtendData(noteExtendData, "fileList", "");
        }
        // validateUnstructData logs and drops entries that lack an unstruct uuid or an owner id.
        // Example: three entries where one has an empty id are serialized as a two-element JSON
        // array.
        List<UnstructData> tempUnstructDatas = fileList
                .stream()
                .map(AbstractDataHelper::validateUnstructData)
                .filter(Objects::nonNull).collect(Collectors.toList());
        return ExtendDataProcessUtils.updateExtendData(noteExtendData, "fileList",
                GsonUtils.toJson(tempUnstructDatas));
    }

    /**
     * 查询云空间数据
     *
     * @param ids 云空间的主键
     * @param changedNoteIds 数据发生变化的笔记id
     * @return 云空间数据
     */
    public abstract List<QueryResult> queryResults(List<String> ids, Set<String> changedNoteIds);

    /**
     * 应用云空间的同步数据
     *
     * @param syncDatas 需要新增或更新的数据
     * @param updateResultList 更新掉指定的数据
     * @param removeLocalIds 要删除的本地ID
     * @param removeCloudIds 要删除的云侧ID
     */
    public abstract void applySyncData(List<SyncData> syncDatas,
        List<SyncData> updateResultList,
        List<String> removeLocalIds,
        List<String> removeCloudIds);

    /**
     * 构建更新结果
     *
     * @param downloadList 需要新增或更新的数据
     * @param deleteList 需要删除的数据
     * @return 更新结果
     */
    public abstract List<UpdateResult> buildUpdateResults(List<SyncData> downloadList,
        List<SyncData> deleteList)
        throws SyncAplicationException;

    /**
     * 非结构化数据同步
     *
     * @param downloadUnstructDatas 需要下载的非结构化数据
     * @param deleteUnstructDatas 需要删除的非结构化数据
     * @param modifyIdUnstructMap 修改主键和附件id
     */
    public abstract void handleUnstructSync(List<UnstructData> downloadUnstructDatas,
        List<UnstructData> deleteUnstructDatas, Map<Integer, List<String>> modifyIdUnstructMap);

    /**
     * 获取本地主键
     *
     * @param dataVersion 备份数据
     * @param updateTimes 同步时间
     * @return 本地主键列表
     */
    public abstract List<LocalId> getLocalIds(int dataVersion, List<String> updateTimes);

    /**
     * 删除主键
     *
     * @param removeIds 要移除的主键id集合
     */
    public abstract void removeIds(List<String> removeIds);

    /**
     * 过滤主键
     *
     * @param removeIds 要过滤的主键id集合
     * @return 过滤后的主键id集合
     */
    public abstract List<String> filterIds(List<String> removeIds);

    /**
     * 将笔记id设置为重新上传列表
     *
     * @param changedNoteIdSet 数据变化的笔记id
     */
    public void setReUploadNoteIds(Set<String> changedNoteIdSet) {
        // The set is static, so clearing it here also discards ids set through any other helper
        // instance. Ids from an earlier round never carry over, even when the new set is null or
        // empty.
        reUploadNoteIds.clear();
        if (CollectionUtils.isEmpty(changedNoteIdSet)) {
            return;
        }
        reUploadNoteIds.addAll(changedNoteIdSet);
    }

    /**
     * 通过pageId获取NotePageEntity数据库对象
     *
     * @param pageId 页面id
     * @return NotePageEntity对象
     */
    protected NotePageEntity getPageInfo(String pageId) {
        // Bookmarks are attached only when the page exists; a missing page returns null with no
        // bookmark query.
        NotePageEntity pageEntity = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        if (pageEntity != null) {
            pageEntity.setPageBookMarks(AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId(pageId));
        }
        return pageEntity;
    }

    /**
     * 获取页面中的元素对象列表
     *
     * @param id 页面id
     * @return 页面中的所有元素列表
     */
    protected List<PageElementEntity> getPageElements(String id) {
        return AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(id);
    }

    /**
     * getAttachmentEntityListByPageId
     *
     * @param pageId 页面id
     * @return 该页面所有附件集合
     */
    protected List<AttachmentEntity> getAttachmentsByPageId(String pageId) {
        return AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(pageId);
    }

    /**
     * 从本地获取分类信息数据库实体
     *
     * @param categoryId 分类id
     * @return 分类信息数据库对象
     */
    protected CategoryEntity getCategoryById(String categoryId) {
        return AppDatabase.getInstance().getCategoryDao().getCategoryById(categoryId);
    }

    /**
     * 从本地获取顶级节点目录数据库实体
     *
     * @param folderId 目录id
     * @return 顶级节点目录数据库对象
     */
    protected FoldersEntity getFolderById(String folderId) {
        return AppDatabase.getInstance().getFoldersDao().getFolder(folderId);
    }

    /**
     * 通过主键Pid从本地获取录音电子标签对象
     *
     * @param pid 录音电子标签对象主键
     * @return 录音电子标签对象
     */
    protected RecordingTagEntity getRecordingTagById(String pid) {
        return AppDatabase.getInstance().getRecordingTagDao().getRecordingTag(pid);
    }

    /**
     * 从本地获取全部录音电子标签对象列表数据
     *
     * @return 录音电子标签对象列表
     */
    protected List<RecordingTagEntity> getAllRecordingTags() {
        return AppDatabase.getInstance().getRecordingTagDao().getAllRecordingTags();
    }

    /**
     * 从本地数据库删除一个目录，根据主键
     *
     * @param id 目录主键id
     */
    protected void deleteCategory(String id) {
        CategoryDaoImpl.getInstance().deleteCategory(id);
    }

    /**
     * deletePageAndRelationInfo
     *
     * @param id 根据id删除页面服务
     */
    protected void deletePageAndRelations(String id) {
        // An empty id returns without a database call; otherwise the DAO deletes the page together
        // with its related info.
        if (StringUtils.isEmpty(id)) {
            return;
        }
        NotePageDaoImpl.getInstance().deletePageAndRelationInfo(id);
    }

    public static List<CategoryEntity> getAllCategories() {
        List<CategoryEntity> entityList = CategoryDaoImpl.getInstance().getAllCategoryExcludeDel();
        // Never returns null: a null DAO result becomes a new empty list.
        return entityList != null ? entityList : new ArrayList<>();
    }

    public static List<CategoryEntity> getAllCategoriesIncludeRecentDelete() {
        // Returns the categories that are not deleted, followed by the recently deleted ones. The
        // deleted list is appended to the list the DAO returned, and a null from either query
        // still yields a non-null result.
        List<CategoryEntity> result = CategoryDaoImpl.getInstance().getAllCategoryExcludeDel();
        List<CategoryEntity> deletedEntityList =
                AppDatabase.getInstance().getCategoryDao().getRecentDeleteCategory();
        if (result == null) {
            result = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(deletedEntityList)) {
            result.addAll(deletedEntityList);
        }
        return result;
    }

    /**
     * 获取当前的扩展字段
     *
     * @return 当前的扩展字段
     */
    public static String getCurrentExtendField() {
        // The extend field is the current app version reported by the profile processor, and it is
        // logged on each call.
        String currentExtendField = ProfileProcessor.getInstance().getCurrentAppVersion();
        Logger.logInfoFormatted(TAG, "getCurrentExtendField -> currentExtendField {0}", currentExtendField);
        return currentExtendField;
    }

    /**
     * 获取列表大小，列表为null时返回0
     *
     * @param list 列表
     * @return 列表大小
     */
    protected <T> int getListSize(List<?> list) {
        // Null counts as zero, so callers can use sizes without a null check.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void onSyncEnd() {
        // Runs at the end of a sync. Besides clearing the per-instance caches it empties the
        // static re-upload set, which affects every helper instance. The local-id cache stays
        // until the next cacheLocalIds.
        Logger.logInfoFormatted(TAG, "onSyncEnd");
        noteMainCache.clear();
        notePageCache.clear();
        clearReUploadNoteIds();
    }

    /**
     * Releases the per-round note and page caches when a new round starts.
     */
    protected void resetCacheData() {
        // Unlike onSyncEnd, this keeps the re-upload ids and the local-id cache intact, so it can
        // run between rounds of the same sync.
        noteMainCache.clear();
        notePageCache.clear();
    }

    /**
     * 根据笔记Id删除一条笔记
     *
     * @param id 笔记id
     */
    protected void deleteNote(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        // An empty id returns before any database call; otherwise the note is removed through the
        // DAO's deleteNoteWithCloud.
        NotesMainDaoImpl.getInstance().deleteNoteWithCloud(id);
    }

    /**
     * hasMemoAttachments
     *
     * @param id id
     * @return boolean
     */
    protected boolean hasMemoAttachments(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        // True when the DAO finds at least one attachment for the note, with "memonote" passed as
        // the filter argument.
        return !NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(id, "memonote").isEmpty();
    }

    /**
     * 从本地获取未删除的笔记
     *
     * @return NoteMainEntity  实体类
     */
    protected List<NoteMainEntity> getAllNotesExcludeDel() {
        // Unlike getAllNotesIncludeDel, a database exception here is not caught and reaches the
        // caller.
        return AppDatabase.getInstance().getNotesMainDao().findAllNoteExcludeDel();
    }

    private void cacheLocalId(final LocalId localId) {
        // A later LocalId with the same id replaces the earlier one.
        localIdCache.put(localId.getId(), localId);
    }

    public void cacheLocalIds(List<LocalId> localIds) {
        // The cache is cleared first, so a null or empty list leaves it empty, and isIdDirty then
        // reports every id as dirty.
        localIdCache.clear();
        if (CollectionUtils.isEmpty(localIds)) {
            return;
        }
        localIds.forEach(this::cacheLocalId);
    }

    /**
     * 从本地获取包含已删除的全部笔记
     *
     * @return NoteMainEntity的list
     */
    protected List<NoteMainEntity> getAllNotesIncludeDel() {
        List<NoteMainEntity> entities = CollectionUtils.newArrayList();
        try {
            // SQLException and IllegalStateException are logged and swallowed, so a failed query
            // returns an empty list instead of throwing.
            entities.addAll(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
        } catch (SQLException | IllegalStateException exception) {
            Logger.logError(TAG, "findAllNoteMainEntitiesIncludeDel error");
        }
        return entities;
    }

    protected String getErrorStateByNoteVersion(String localData1) {
        // An empty or null localData1 returns the empty string without parsing.
        if (TextUtils.isEmpty(localData1)) {
            Logger.logDebugFormatted(TAG, "getErrorStateByNoteVersion localData1 is null");
            return StringUtils.emptyString();
        }
        return ExtendDataProcessUtils.getExtendValue(localData1, KEY_ERROR_STATE_BY_NOTE_VERSION);
    }


    protected void setRecordingTagErrorState(RecordingTagEntity recordingTagEntity, int errorStateByNoteVersion) {
        if (recordingTagEntity == null) {
            return;
        }
        // Only the errorStateByNoteVersion key inside localData1 is overwritten, and other keys
        // are kept. The entity changes in memory only, so the caller has to save it.
        String localData1 = recordingTagEntity.getLocalData1();
        recordingTagEntity.setLocalData1(
                ExtendDataProcessUtils.updateExtendData(localData1, KEY_ERROR_STATE_BY_NOTE_VERSION,
                        String.valueOf(errorStateByNoteVersion)));
    }

    protected void setPageErrorState(NotePageEntity notePageEntity, int errorStateByNoteVersion) {
        if (notePageEntity == null) {
            return;
        }
        // Same rule as for recording tags, applied to the page's localData1; nothing is saved
        // here.
        String localData1 = notePageEntity.getLocalData1();
        notePageEntity.setLocalData1(
                ExtendDataProcessUtils.updateExtendData(localData1, KEY_ERROR_STATE_BY_NOTE_VERSION,
                        String.valueOf(errorStateByNoteVersion)));
    }

    protected NoteMainEntity getCachedNote(String noteId) {
        // Returns the cached note when present; otherwise it reads the DAO and caches the result,
        // including null, for the rest of the round.
        NoteMainEntity localNote = noteMainCache.get(noteId);
        if (localNote != null) {
            return localNote;
        }
        localNote = NotesMainDaoImpl.getInstance().getNote(noteId);
        noteMainCache.put(noteId, localNote);
        return localNote;
    }

    protected NoteMainEntity getNoteById(String id) {
        // Unlike getCachedNote, this reads the DAO on every call and never touches the cache.
        return NotesMainDaoImpl.getInstance().getNote(id);
    }

    protected NoteLockEntity getNoteLockByNoteId(String mainNoteId) {
        return AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(mainNoteId);
    }

    protected void saveFolder(FoldersEntity folder) {
        AppDatabase.getInstance().getFoldersDao().insertOrReplace(folder);
    }

    protected void markNoteForUpload(String id) {
        NoteMainEntity localNote = NotesMainDaoImpl.getInstance().getNote(id);
        if (localNote == null) {
            return;
        }
        // Sets the modified time to now and the cloud sync state to 1, the same marking
        // updateReUploadNotes applies. A missing note is ignored.
        localNote.setModifiedTime(System.currentTimeMillis());
        localNote.setCloudSyncState(1);
        NotesMainDaoImpl.getInstance().updateNote(localNote);
    }

    /**
     * For each changed note id, a note is marked again for upload when it references a page in
     * updateResultIds (page helpers only) or when it is in the static re-upload set. Ids without a
     * note in the database are skipped. If at least one note was marked, needReUpload is set to
     * true in the cloud sync preferences.
     */
    protected void updateReUploadNotes(Set<String> changedNoteIdSet, List<String> updateResultIds) {
        if (CollectionUtils.isEmpty(changedNoteIdSet)) {
            Logger.logWarnWithTag(TAG, "changedNoteIdSet is empty");
            return;
        }
        boolean needUpload = false;
        for (String noteId : changedNoteIdSet) {
            NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
            if (noteMainEntity == null) {
                Logger.logInfoFormatted(TAG, "note is null");
                continue;
            }
            // A note already in sync state 1 never counts as related, so it is marked again only
            // through the re-upload set.
            boolean isNeedUpload = isRelatedToPageList(updateResultIds, noteMainEntity);
            if (isNeedUpload || isNeedReUpload(noteId)) {
                Logger.logInfoFormatted(TAG, METHOD_PREFIX + "noteId:{0},isNeedUpload:{1}",
                    noteId, isNeedUpload);
                noteMainEntity.setModifiedTime(System.currentTimeMillis());
                noteMainEntity.setCloudSyncState(1);
                // Only a mark caused by related pages prunes the relation list; a note marked only
                // through the re-upload set keeps its relation pages. Pruning writes data1 before
                // updateNote, so the pruned list is saved with the note.
                if (isNeedUpload) {
                    filterRelationPages(updateResultIds, noteMainEntity);
                }
                // 保存笔记的扩展字段信息
                NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
                needUpload = true;
                continue;
            }
            Logger.logInfoFormatted(TAG, "is not need reUpload:{0}", noteId);
        }
        if (needUpload) {
            Logger.logWarnWithTag(TAG, "need reUpload");
            // The flag is written once per call, not once per note, and nothing in this method
            // sets it back to false.
            CloudSyncSp.getEditor().putBoolean("needReUpload", true);
        }
    }

    private void filterRelationPages(List<String> updateResultIds, NoteMainEntity noteMainEntity) {
        // Relation pages apply only to the page helper; other helpers return at once and leave
        // data1 unchanged.
        if (!(this instanceof NotePageDataHelper)) {
            return;
        }
        // 关联页列表中去除本次更新结果中的页面
        NoteRelationHelper relationHelper = NoteRelationHelper.instance;
        String relationPages = relationHelper.getRelationPages(noteMainEntity);
        List<ModifiedTimeInfo> adds =
                GsonUtils.fromJsonType(relationPages, NoteMapper.modifiedTimeListType);
        if (CollectionUtils.isEmpty(adds)) {
            return;
        }
        // Example: relation pages p1, p2 and p3 with updateResultIds [p2] leave p1 and p3 under
        // the relationPages key. A null or empty parsed list returns earlier without writing
        // anything.
        List<ModifiedTimeInfo> newModifiedTimeInfos = adds.stream()
                .filter(info -> isIdNotInList(updateResultIds, info))
                .collect(Collectors.toList());
        noteMainEntity.setData1(
                ExtendDataProcessUtils.updateExtendData(
                        noteMainEntity.getData1(), "relationPages", GsonUtils.toJson(newModifiedTimeInfos)));
        // The updated note is also handed to the relation helper to store its relation string.
        relationHelper.saveRelationString(noteMainEntity);
    }

    public boolean isNeedReUpload(String id) {
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        // Reads the static set filled by setReUploadNoteIds; an empty id is never reported as
        // present.
        return reUploadNoteIds.contains(id);
    }

    private boolean isRelatedToPageList(List<String> updateResultIds, NoteMainEntity note) {
        // A note is unrelated when there are no updated ids or when it already has sync state 1,
        // so it is not marked a second time.
        if (CollectionUtils.isEmpty(updateResultIds) || note.getCloudSyncState() == 1) {
            return false;
        }
        boolean flag;
        if (this instanceof NotePageDataHelper) {
            String relationPages = NoteRelationHelper.instance.getRelationPages(note);
            List<ModifiedTimeInfo> adds =
                    GsonUtils.fromJsonType(relationPages, NoteMapper.modifiedTimeListType);
            // True when at least one relation page id appears among the updated ids; a null or
            // empty relation list counts as unrelated.
            flag = !CollectionUtils.isEmpty(adds) && adds.stream()
                    .anyMatch(info -> isIdInList(updateResultIds, info));
        } else {
            flag = false;
            Logger.logDebugFormatted(TAG, "do nothing");
        }
        return flag;
    }

    private static boolean isIdInList(List<String> updateResultIds, ModifiedTimeInfo info) {
        return updateResultIds.contains(info.getId());
    }

    /**
     * Opposite of isIdInList, used to keep only the relation pages that were not in this update.
     */
    private static boolean isIdNotInList(List<String> updateResultIds, ModifiedTimeInfo info) {
        return !updateResultIds.contains(info.getId());
    }

    public void clearReUploadNoteIds() {
        // The set is static, so this clears the re-upload ids for every helper instance.
        reUploadNoteIds.clear();
    }

    /**
     * 将指定的文件解压缩到云空间同步路径下
     *
     * @param unstructData 非结构化数据
     * @return 解压缩后的文件
     */
    public Map<String, File> unzipUnstructFiles(UnstructData unstructData) {
        // Maps each file name to its local File. The map is empty for null input, an empty name, a
        // failed unzip, a missing or empty unzip folder, or an IOException.
        Map<String, File> fileMap = new HashMap<>();
        if (unstructData == null) {
            Logger.logWarnWithTag(TAG, "unzipFiles->unStructData is null");
            return fileMap;
        }
        try {
            String fileName = unstructData.getName();
            if (TextUtils.isEmpty(fileName)) {
                Logger.logWarnWithTag(TAG, "unzipFiles->fileName is null");
                return fileMap;
            }
            // 判断是否为压缩文件，是的话解压，不是直接添加到文件扫描队列
            if (fileName.endsWith(".zip")) {
                // Each zip is unpacked into its own folder named by the unstruct uuid, so archives
                // from different records with the same entry names do not collide.
                String unzipDirPath = getUnstructDirPath(unstructData);
                // 解压
                boolean isSuccess = ZipUtils.unZipFile(AppGlobalContext.getApplication(), new File(CloudFileUtils.getSyncDownloadDir(), fileName),
                    unzipDirPath, null);
                // A failed unzip is reported to the operation log and returns the empty map, so
                // callers get no entries for that archive.
                if (!isSuccess) {
                    LogCollectHelper.getInstance().logCloudSync(CloudSyncType.UNZIP_FAIL, OperaLogUtil.getLogMsg("errorM:%s", "unzip fail"));
                    Logger.logWarnWithTag(TAG, "unzipFiles->unzip failed");
                    return fileMap;
                }
                File unzipDir = new File(unzipDirPath);
                // 遍历文件夹
                if (!unzipDir.exists() || unzipDir.isFile()) {
                    return fileMap;
                }
                File[] files = unzipDir.listFiles();
                if (files == null || files.length <= 0) {
                    return fileMap;
                }
                // Only the top-level entries of the folder are mapped, keyed by name; a nested
                // folder comes back as a directory File.
                for (File file : files) {
                    String childFileName = file.getName();
                    fileMap.put(childFileName, new File(unzipDirPath, childFileName));
                }
                return fileMap;
            }
            // 不是压缩包，直接拿
            fileMap.put(fileName, new File(CloudFileUtils.getSyncDownloadDir(), fileName));
        } catch (IOException e) {
            // IOException is reported to the operation log. The map is empty on this path, because
            // a zip fills the map only after every call that can throw.
            LogCollectHelper.getInstance().logCloudSync(CloudSyncType.UNZIP_FAIL, OperaLogUtil.getLogMsg("errorM:%s", "unzipFiles IOException"));
            Logger.logWarnWithTag(TAG, "unzipFiles->failed");
        }
        return fileMap;
    }

    @NonNull
    private String getUnstructDirPath(UnstructData unstructData) throws IOException {
        // The canonical download directory, then the uuid, then a trailing separator; for example,
        // uuid abc gives the download directory followed by abc and a separator.
        return CloudFileUtils.getSyncDownloadDir().getCanonicalPath() + File.separator
                + unstructData.getUnstruct_uuid() + File.separator;
    }

    protected void saveAttachment(AttachmentEntity attachmentEntity) {
        if (attachmentEntity == null) {
            return;
        }
        // A null attachment is ignored; any other is passed to the DAO's insertOrReplace.
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
    }

    protected void saveCategory(CategoryEntity categoryEntity) {
        CategoryDaoImpl.getInstance().addCategory(categoryEntity);
    }

    protected void saveNote(NoteMainEntity local) {
        NotesMainDaoImpl.getInstance().addNote(local);
    }

    protected void saveLockedNote(NoteLockEntity local) {
        NotesMainDaoImpl.getInstance().addLockedNote(local);
    }

    protected void savePage(NotePageEntity local) {
        if (local == null) {
            return;
        }
        // Pages are saved through updatePage, not an insert, and a null page is ignored.
        NotePageDaoImpl.getInstance().updatePage(local);
    }

    protected void savePageElement(PageElementEntity paperEntity) {
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(paperEntity);
    }

    protected void saveRecordingTag(RecordingTagEntity local) {
        AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(local);
    }

    protected void saveTransText(TransTextEntity transTextEntity) {
        if (transTextEntity == null) {
            return;
        }
        // A null transcript is ignored; any other is passed to the DAO's insertOrReplace.
        AppDatabase.getInstance().getTransTextDao().insertOrReplace(transTextEntity);
    }

    public boolean isIdDirty(String id) {
        // Example: after cacheLocalIds, an id cached with dirty 0 is clean, and an id cached with
        // dirty 1 or never cached is dirty.
        LocalId localId = localIdCache.get(id);
        // 压根没有在本地库查询到时，作为是脏数据进行处理
        return localId == null || localId.getDirty() == 1;
    }

    protected boolean isPageEditing(String pageId) {
        if (StringUtils.isEmpty(pageId)) {
            return false;
        }
        // A page counts as being edited when its owning note does; an empty id or a missing page
        // does not.
        NotePageEntity local = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        if (local == null) {
            return false;
        }
        return isNoteEditing(local.getNotesId());
    }

    protected boolean isNoteEditing(String noteId) {
        // 校验笔记是否正在编辑中
        if (StringUtils.isEmpty(noteId)) {
            return false;
        }
        // The editing state comes from the in-memory application state. If the note is not being
        // edited, the block-cloud-sync flag is checked as a second reason to treat it as busy.
        boolean isEditing = ApplicationStates.getInstance().isEditing(noteId);
        // 编辑中的笔记已不存在时退出编辑状态，不再视为编辑中
        if (deleteNoteIfMissing(noteId, isEditing)) {
            isEditing = false;
        }
        if (isEditing) {
            return true;
        }
        return ApplicationStates.getInstance().isBlockCloudSync(noteId);
    }

    /**
     * Returns true only after clearing the editing flag of a note that no longer exists in the
     * database. A note that is not being edited is never looked up.
     */
    private static boolean deleteNoteIfMissing(String noteId, boolean isEditing) {
        if (isEditing && NotesMainDaoImpl.getInstance().getNote(noteId) == null) {
            ApplicationStates.getInstance().exitEditing(noteId);
            return true;
        }
        return false;
    }

    /**
     * Returns true to keep the local version. Example: cloud 200 and local 100 give false; cloud
     * 100 and local 200 give true; equal times return the negation of shouldKeepLocal, so with its
     * default of false the local version is kept. When isLocalConflict is true, false is returned
     * before any timestamps are compared.
     */
    protected boolean isLocalVersionPreferred(T obj, long cloudTimestamp, long localTimestamp, boolean isLocalConflict) {
        // 冲突走默认的策略时，云侧版本小于等于本侧时走本侧版本
        if (isLocalConflict) {
            return false;
        }
        if (cloudTimestamp > localTimestamp) {
            return false;
        }
        if (localTimestamp > cloudTimestamp) {
            return true;
        }
        return !shouldKeepLocal(obj);
    }

    /**
     * Tie-break hook for isLocalVersionPreferred. Its default of false makes equal timestamps keep
     * the local version.
     */
    protected boolean shouldKeepLocal(T obj) {
        return false;
    }

    /**
     * True when the stored isIsolateFromCloud preference is set, which defaults to false, or when
     * the version is 0.
     */
    protected boolean isIsolatedFromCloud(int version) {
        return CloudSyncSp.getCloudSyncQuery().getBooleanOrDefault(
                "isIsolateFromCloud", false)
                || version == 0;
    }

    @NonNull
    protected DataVersionCompareFlag getCloudCompareFlag(final String localId, final boolean isLocalConflict) {
        DataVersionCompareFlag compareFlag = DataVersionCompareFlag.NONE;
        if (isLocalConflict) {
            return compareFlag;
        }
        // The localId string is read as an extend field: "cloud" gives LATER, "local" gives
        // EARLIER, and any other or missing value keeps NONE. A local conflict returns NONE before
        // this lookup.
        String conflictPolicyState = ExtendDataProcessUtils.getExtendValue(localId, KEY_CONFLICT_POLICY_STATE);
        if (TextUtils.equals(conflictPolicyState, "cloud")) {
            compareFlag = DataVersionCompareFlag.LATER;
        } else if (TextUtils.equals(conflictPolicyState, "local")) {
            compareFlag = DataVersionCompareFlag.EARLIER;
        } else {
            Logger.logDebugFormatted(TAG, "getCloudCompareFlagByLocalData->do nothing");
        }
        return compareFlag;
    }

    /**
     * Returns the ids that ApplicationStates reports as being edited, not the static set filled by
     * setReUploadNoteIds.
     */
    protected Set<String> getReUploadNoteIds() {
        return ApplicationStates.getInstance().getEditingNoteIds();
    }

    protected void applyUpdateResultIds(UpdateResult updateResult, String noteId, String localId) {
        if (updateResult == null || StringUtils.isEmpty(noteId) || StringUtils.isEmpty(localId)) {
            return;
        }
        // Each non-null file in the download and delete lists gets the record's local id as its
        // unstruct uuid and the note id as its owner. getDownFileList and getDeleteFileList are
        // streamed directly, so they must not return null.
        updateResult.getDownFileList().stream()
                .filter(Objects::nonNull)
                .forEach(unstructData -> fillUnstructIds(localId, noteId, unstructData));
        updateResult.getDeleteFileList().stream()
                .filter(Objects::nonNull)
                .forEach(unstructData -> fillDeleteUnstructIds(localId,
                        noteId, unstructData));
    }

    private static void fillUnstructIds(String localId, String noteId, UnstructData unstructData) {
        unstructData.setUnstruct_uuid(localId);
        unstructData.setId(noteId);
    }

    private static void fillDeleteUnstructIds(String localId, String noteId, UnstructData unstructData) {
        unstructData.setUnstruct_uuid(localId);
        unstructData.setId(noteId);
    }

    protected void convertStylusAndCopy(NotePageEntity page, File srcFile, File dest) {
        if (page == null) {
            Logger.logWarnWithTag(TAG, "convertStylusZToSAndCopyToLocal page null");
            return;
        }
        if (srcFile == null || dest == null) {
            Logger.logWarnWithTag(TAG, "convertStylusZToSAndCopyToLocal src or dest File null");
            return;
        }
        String noteId = page.getNotesId();
        // Conversion is skipped when the note id is null, the literal "null", or the note is being
        // edited or blocked, so a note open in the editor keeps its current file.
        if (StringUtils.isNullOrLiteralNull(noteId) || isNoteEditing(noteId)) {
            Logger.logWarnFormatted(TAG, "convertStylusZToSAndCopyToLocal this note is editing,"
                    + " noteId ={0}", noteId);
            return;
        }
        Logger.logInfoFormatted(TAG, "convertStylusZToSAndCopyToLocal start"
                        + " noteId:={0},pageId:{1},pageNum:{2} ", noteId, page.getId(),
                page.getPageNumber());
        ConvertStylusFileUtils.doConvertAndCopy(srcFile, dest, page);
    }

    /**
     * 单个文件复制到本地
     *
     * @param srcFile 原文件
     * @param destFile 目标文件
     * @return 成功或失败
     */
    public boolean copyFileToLocal(File srcFile, File destFile) {
        if (srcFile == null || destFile == null) {
            Logger.logWarnWithTag(TAG, "params is invalid");
            return false;
        }
        // The S3 security level is applied even when the copy failed. A failure to apply it is
        // only logged and does not change the returned copy result.
        boolean isCopySuccess = CloudFileUtils.copyFile(srcFile, destFile);
        // 设置目标文件的安全级别
        try {
            DataSafeUtils.setSecurityLevelS3(destFile.getCanonicalPath());
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "copyFileToLocal setSecurityLevelS3 error");
        }
        return isCopySuccess;
    }

    public boolean copyFileIfNotEditing(String noteId, File srcFile, File destFile) {
        if (StringUtils.isNullOrLiteralNull(noteId) || srcFile == null || destFile == null) {
            Logger.logWarnWithTag(TAG, "params is invalid");
            return false;
        }
        // The copy is refused while the note is being edited or its sync is blocked, and false is
        // returned as for a failed copy.
        if (isNoteEditing(noteId)) {
            Logger.logWarnFormatted(TAG, "this note is editing, editingNoteId ={0}", noteId);
            return false;
        }
        return copyFileToLocal(srcFile, destFile);
    }

    /**
     * Copies each source path key of file2CloudStatusMap into the sync upload directory and
     * records an UnstructData with the owner id, unstruct id, name and hash. It returns file name
     * mapped to a one-element Unstruct set; the status values are only logged. An empty owner id,
     * a null snapUpdages or an empty map returns an empty map.
     */
    public Map<String, Set<Unstruct>> copyUnstructToCloudCache(String ownerId, String unstructId,
                                                               List<UnstructData> snapUpdages,
                                                               Map<String, Integer> file2CloudStatusMap)
            throws SyncAplicationException {
        Map<String, Set<Unstruct>> updateFiles = new HashMap<>();
        if (TextUtils.isEmpty(ownerId) || snapUpdages == null || CollectionUtils.isMapEmpty(file2CloudStatusMap)) {
            return updateFiles;
        }
        Logger.logDebugFormatted(
                TAG,
                "copyUnStructDataAndToCloudCache:file2CloudStatusMap is {0}", file2CloudStatusMap
        );
        for (Map.Entry<String, Integer> sourceStatus : file2CloudStatusMap.entrySet()) {
            // Null entries and empty paths are skipped without recording anything.
            if (sourceStatus == null || StringUtils.isEmpty(sourceStatus.getKey())) {
                continue;
            }
            File sourceFile = new File(sourceStatus.getKey());
            UnstructData unstructData = new UnstructData();
            unstructData.setId(ownerId);
            unstructData.setUnstruct_uuid(unstructId);
            unstructData.setName(sourceFile.getName());
            // The hash is computed only for a file that exists; a lost source file is recorded
            // without a hash.
            if (sourceFile.exists()) {
                String hash = CloudFileUtils.getFileHash(sourceFile);
                unstructData.setHash(hash);
            }
            boolean isCopySuccess = CloudSyncUtils.copyUnstructFile(sourceFile,
                    new File(CloudFileUtils.getSyncUploadDir(), sourceFile.getName()));
            // A successful copy is recorded at once, and the loop moves on to the next source.
            if (isCopySuccess) {
                addUnstructToMap(snapUpdages, updateFiles, unstructData);
                continue;
            }
            // If an existing file fails to copy, the whole call stops with code 8000, and entries
            // recorded for earlier sources stay in snapUpdages. A source that no longer exists is
            // logged with a masked name and still recorded.
            if (sourceFile.exists()) {
                Logger.logErrorAndCollect(
                        TAG,
                        "copyUnStructDataAndToCloudCache copy error,do not add"
                );
                throw new SyncAplicationException(8000, "invalid paramters ");

            } else {
                Logger.logErrorFormattedAndCollect(
                        TAG,
                        "source data is lost {0}",
                        OperaLogUtil.getMaskName(sourceFile.getName())
                );
                addUnstructToMap(snapUpdages, updateFiles, unstructData);
            }
        }
        return updateFiles;
    }

    private void addUnstructToMap(List<UnstructData> snapUpdages,
        Map<String, Set<Unstruct>> updateFiles, UnstructData unstructData) {
        // A second entry with the same file name replaces the first in updateFiles but is appended
        // again to snapUpdages.
        Set<Unstruct> unstructSet = new HashSet<>();
        unstructSet.add(new Unstruct(unstructData.getHash(), unstructData.getName()));
        updateFiles.put(unstructData.getName(), unstructSet);
        snapUpdages.add(unstructData);
    }

    /**
     * Compares local and cloud file lists. With no cloud files, every non-null local file goes to
     * deleteFileList; otherwise dispatchUnstructData fills both lists. The returned set holds the
     * cloud entries queued for download, and it is empty when the cloud list is empty.
     */
    protected Set<Unstruct> collectUnstructChanges(@Nullable List<Unstruct> localUnStructs,
                              @Nullable List<Unstruct> cloudFileList,
                              @NonNull List<UnstructData> deleteFileList,
                              @NonNull List<UnstructData> downloadFileList) {
        Set<Unstruct> loacalUnStuctSet = new HashSet<>();
        if (CollectionUtils.isEmpty(cloudFileList)) {
            if (!CollectionUtils.isEmpty(localUnStructs)) {
                deleteFileList.addAll(localUnStructs
                        .stream()
                        .filter(Objects::nonNull)
                        .map(UnStructMapper.instance::unstructToUnstructData)
                        .collect(Collectors.toList()));
            }
        } else {
            dispatchUnstructData(localUnStructs, cloudFileList,
                    deleteFileList, downloadFileList, loacalUnStuctSet);
        }
        return loacalUnStuctSet;
    }

    /**
     * Example: local {a, b} and cloud {b, c}, where c has a hash: c is downloaded and recorded, a
     * is deleted, and b is left alone. Matching relies on Unstruct equality through List.contains.
     */
    private void dispatchUnstructData(@Nullable List<Unstruct> localUnStructs,
                                      @Nullable List<Unstruct> cloudFileList,
                                      @NonNull List<UnstructData> deleteFileList,
                                      @NonNull List<UnstructData> downloadFileList,
                                      Set<Unstruct> loacalUnStuctSet) {
        // With no local files, every non-null cloud file is downloaded and recorded, whether or
        // not it has a hash.
        if (CollectionUtils.isEmpty(localUnStructs)) {
            downloadFileList.addAll(cloudFileList.stream()
                    .filter(Objects::nonNull)
                    .map(cloudUnstruct ->
                            convertUnstructAndRecord(loacalUnStuctSet, cloudUnstruct))
                    .collect(Collectors.toList()));
        } else {
            // 先遍历云侧数据
            downloadFileList.addAll(cloudFileList.stream()
                    .filter(Objects::nonNull)
                    .map(cloudUnstruct ->
                            convertNewUnstruct(localUnStructs, loacalUnStuctSet, cloudUnstruct))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList()));
            // 后遍历本地
            deleteFileList.addAll(localUnStructs.stream()
                    .filter(Objects::nonNull)
                    .map(localUnstruct -> convertUnstructNotInList(cloudFileList, localUnstruct))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList()));
        }
    }

    /**
     * Used by buildFileListExtend: it returns null for an entry with an empty unstruct uuid or
     * owner id, and returns the same object otherwise.
     */
    private static UnstructData validateUnstructData(UnstructData unstructData) {
        if (TextUtils.isEmpty(unstructData.getUnstruct_uuid()) || TextUtils.isEmpty(
                unstructData.getId())) {
            Logger.logWarnFormatted(TAG, "getUpdatedExtendDataOfFilePath->" +
                    "unstructData is invalid:{0}", unstructData.getName());
            return null;
        }
        return unstructData;
    }

    /**
     * Maps the cloud entry for download and adds it to the set that collectUnstructChanges
     * returns.
     */
    private static UnstructData convertUnstructAndRecord(Set loacalUnStuctSet, Unstruct cloudUnstruct) {
        UnstructData unstructData =
                UnStructMapper.instance.unstructToUnstructData(cloudUnstruct);
        loacalUnStuctSet.add(cloudUnstruct);
        return unstructData;
    }

    /**
     * The third argument is a cloud entry. It is skipped when it is already in the local list or
     * has an empty hash; otherwise it is mapped for download and recorded.
     */
    private static UnstructData convertNewUnstruct(List localUnStructs,
                                                   Set loacalUnStuctSet,
                                                   Unstruct localUnstruct) {
        if (localUnStructs.contains(localUnstruct)
                || StringUtils.isEmpty(localUnstruct.getHash())) {
            Logger.logWarnWithTag(TAG, "localFile invalid, return null");
            return null;
        }
        UnstructData unstructData =
                UnStructMapper.instance.unstructToUnstructData(localUnstruct);
        loacalUnStuctSet.add(localUnstruct);
        return unstructData;
    }

    /**
     * A local entry absent from the cloud list is mapped for deletion; one still present yields
     * null, which the stream then filters out.
     */
    private static UnstructData convertUnstructNotInList(List cloudFileList, Unstruct localUnstruct) {
        if (cloudFileList.contains(localUnstruct)) {
            return null;
        }
        return UnStructMapper.instance.unstructToUnstructData(localUnstruct);
    }
}
