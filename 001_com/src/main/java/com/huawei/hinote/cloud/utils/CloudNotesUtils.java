/*
 * Cloud-sync helpers for notes, folders, pages and recording tags, all driven through DAO
 * singletons, the sync preferences in CloudSyncSp and EventBus. Page renumbering and the integrity
 * checks repair or flag local notes; the integrity checks work only on note ids held in the
 * persisted updating set. deleteOrUpdateLocalData removes local notes, pages, tags and folders
 * once every part of them is marked synced, brackets that work with an added and then removed sync
 * status, and then posts a status event. buildStopSyncDeleteResult deletes ids grouped by type and
 * reports the counts in a Bundle. isSupportFullEdit runs the profile compatibility check that
 * isSyncCompleted also relies on.
 */
package com.huawei.hinote.cloud.utils;

import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.cloud.data.ModifiedTimeInfo;
import com.huawei.hinote.cloud.data.PageDefaultRelationInfo;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.helper.DataHelperFactory;
import com.huawei.hinote.cloud.helper.NoteRelationHelper;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.cloud.message.CloudSyncStatusMsg;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.DbUpgradeHelperCache;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.noteversion.NoteVersionUtils;
import com.huawei.hinote.data.profile.Compatibility;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.ProfileResult;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记同步工具类
 */
public class CloudNotesUtils {

    private static final String TAG = "HwHiNoteCloud: CloudNotesUtils";

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private CloudNotesUtils() {
    }

    /**
     * 批量修复笔记页面比例
     */
    public static void repairPageRatio(String typesetType) {
        // Passes the typeset type and the ratio of the device's default page size to the page DAO;
        // the DAO decides which pages get repaired.
        NotePageDaoImpl.getInstance().batchRepairsPageRatio(typesetType, PageSize.getDefaultForDevice().getRatio());
    }

    /**
     * Renumbers a note's pages as 1..n and writes back only the pages whose number changed;
     * isFromCloud is only logged. Example: pages numbered 1, 3, 3 (the two 3s created at t1 < t2)
     * sort as 1, 3@t1, 3@t2 and become 1, 2, 3, so only 3@t1 is updated.
     */
    public static void updateAllPageNumbers(String noteId,boolean isFromCloud){
        // An empty id returns before any query.
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        // 查询出笔记所有的页面进行重新排序&编号
        List<NotePageEntity> notePageList = NotePageDaoImpl.getInstance().getNotePageList(noteId);
        if (CollectionUtils.isEmpty(notePageList)) {
            return;
        }
        // 按页码排序，页码相同时按创建时间排序
        notePageList.sort((page1, page2) -> {
            // Identical or null entries compare as equal, so the sort does not order them.
            if (page1 == page2 || page1 == null || page2 == null) {
                return 0;
            }
            if (page1.getPageNumber() != page2.getPageNumber()) {
                return Integer.compare(page1.getPageNumber(), page2.getPageNumber());
            }
            // On equal page numbers the earlier-created page sorts first and gets the lower
            // number.
            return Long.compare(page1.getCreateTime(),page2.getCreateTime());
        });
        // Counts from 0 and is incremented before each comparison, so the first page's target
        // number is 1.
        int newPageNumber = 0;
        List<NotePageEntity> newNotePageList = new ArrayList<>();
        for (NotePageEntity pageEntity:notePageList) {
            newPageNumber++;
            // Pages already at their target number keep their modified time and sync state and are
            // not written.
            if (pageEntity.getPageNumber() == newPageNumber){
                // 跳过不需要变更的page
                continue;
            }
            pageEntity.setPageNumber(newPageNumber);
            pageEntity.setModifiedTime(System.currentTimeMillis());
            // Marks the page with sync state 1; the deletability checks in this class require
            // state 0, so a renumbered page is no longer treated as synced.
            pageEntity.setCloudSyncState(1);
            newNotePageList.add(pageEntity);
        }
        // If every page already had its target number, nothing is logged or written.
        if (CollectionUtils.isEmpty(newNotePageList)) {
            return;
        }
        Logger.log(TAG, "updateNoteAllPageNumber size:{0},isFromCloud:{1}",
            newNotePageList.size(), isFromCloud);
        // Only the changed pages are written, in a single DAO call.
        NotePageDaoImpl.getInstance().updatePages(newNotePageList);
    }

    /**
     * 修复笔记结构化完整性
     */
    public static void updateAllNotesDataIntegrity() {
        // Runs the integrity check for every note id in the persisted updating set; an empty set
        // returns at once.
        Logger.debug(TAG, "updateNoteDataIntegrity all");
        Set<String> updatingNoteIds = CloudSyncSp.getUpdatingNoteIdSet();
        if (CollectionUtils.isEmpty(updatingNoteIds)) {
            Logger.debug(TAG, "updateNoteDataIntegrity do nothing");
            return;
        }
        // checkNoteIntegrity re-reads the persisted set and may change a note's state while this
        // loop is running.
        updatingNoteIds.forEach(CloudNotesUtils::checkNoteIntegrity);
        // The logged size is the size of the set read at the start.
        Logger.info(TAG, "updateNoteDataIntegrity all end,updating note size:{0}", updatingNoteIds.size());
    }

    /**
     * 修复笔记结构化完整性
     */
    public static void updateNotesDataIntegrity(Set<String> updatingNoteIds) {
        // Same check as the method above, but for ids the caller passes in; a passed id that is
        // not in the persisted updating set is skipped, unless its note is missing, guide or
        // preset.
        Logger.debug(TAG, "updateNoteDataIntegrity");
        if (CollectionUtils.isEmpty(updatingNoteIds)) {
            return;
        }
        for (String noteId:updatingNoteIds) {
            checkNoteIntegrity(noteId);
        }
        Logger.info(TAG, "updateNoteDataIntegrity end,updating note size:{0}", updatingNoteIds.size());
    }

    /**
     * Decides the second argument to CloudSyncSp.updateNoteSyncState for one note, checking in
     * order: missing/guide/preset note gives false; id not in the updating set means no change;
     * sync state 1 with no version error gives false; lost structured or unstructured data gives
     * true; otherwise false only if the note is in the broken set.
     */
    private static void checkNoteIntegrity(String noteId){
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        // This case is handled before the updating-set membership check, so such ids are cleared
        // even when they are not in the set.
        if (noteMainEntity == null || TextUtils.isEmpty(noteMainEntity.getId()) || DbCommonUtils.isGuideOrPresetNoteUuid(noteMainEntity.getId())) {
            CloudSyncSp.updateNoteSyncState(noteId, false);
            return;
        }
        // 该笔记是否已经修复完成
        if (!CloudSyncSp.getUpdatingNoteIdSet().contains(noteId)) {
            // The note is no longer in the updating set, so it is left unchanged.
            Logger.debug(TAG, "updateNoteIntegrity: this note has checked");
            return;
        }
        // 该笔记是否需要重新同步
        if (noteMainEntity.getCloudSyncState() == 1
            && !hasErrorStateByNoteVersion(noteMainEntity.getLocalData1())) {
            // A note with sync state 1 and no version error state is set to false without checking
            // its data.
            CloudSyncSp.updateNoteSyncState(noteMainEntity.getId(), false);
            return;
        }
        // 该笔记是否丢失结构化数据，如果丢失则需要重新同步
        if (hasLostStructData(noteMainEntity)) {
            // hasLostStructData may already have trimmed and saved the note's relation list before
            // this is reached.
            Logger.warn(TAG, "updateNoteIntegrity: isLostStructData");
            CloudSyncSp.updateNoteSyncState(noteMainEntity.getId(), true);
            return;
        }
        // 笔记是否丢失非结构化数据
        List<UnstructData> lostUnStructDatas = new ArrayList<>();
        // All three collectors add to the same list, each called with false as its last argument.
        CloudSyncUtils.collectNoteAttachments(lostUnStructDatas, noteMainEntity, false);
        CloudSyncUtils.collectNotePages(lostUnStructDatas, noteMainEntity, false);
        CloudSyncUtils.collectRecordingFiles(lostUnStructDatas, noteMainEntity, false);
        // Only entries carrying a non-empty unstruct uuid are kept; any kept entry causes the note
        // to be flagged true.
        lostUnStructDatas = lostUnStructDatas.stream()
            .filter(unStructData -> hasUnstructUuid(unStructData))
            .collect(Collectors.toList());
        Logger.info(TAG, "updateNoteIntegrity: lostUnStructDatas size is {0}", lostUnStructDatas.size());
        if (!CollectionUtils.isEmpty(lostUnStructDatas)) {
            CloudSyncSp.updateNoteSyncState(noteMainEntity.getId(), true);
            return;
        }
        // A note with nothing lost is changed only if it is in the broken set; otherwise its state
        // stays as it was.
        if (CloudSyncSp.getBrokenNoteIdSet().contains(noteMainEntity.getId())) {
            CloudSyncSp.updateNoteSyncState(noteMainEntity.getId(), false);
        }
    }

    /**
     * True when the entry's unstruct uuid is non-null and non-empty.
     */
    private static boolean hasUnstructUuid(UnstructData unStructData) {
        return !TextUtils.isEmpty(unStructData.getUnstruct_uuid());
    }

    /**
     * 所有表数量
     */
    public static int countAllItems() {
        // Adds the note count (deleted notes included), the category count and the page count,
        // then casts the sum to int; recording tags are not counted.
        return (int) (AppDatabase.getInstance().getNotesMainDao().countAllIncludeDeleted()
            + AppDatabase.getInstance().getCategoryDao().countAll()
            + AppDatabase.getInstance().getNotePageDao().countAll());
    }

    /**
     * Runs the cached upgrade helper only if one was registered; otherwise does nothing.
     */
    private static void runDbUpgradeHelper() {
        if (DbUpgradeHelperCache.getUpgradeHelper() != null) {
            DbUpgradeHelperCache.getUpgradeHelper().upgrade();
        }
    }

    /**
     * A null map returns an empty Bundle without deleting or logging anything.
     */
    public static Bundle buildStopSyncDeleteResult(Map<String, List<String>> deletedIds) {
        if (deletedIds == null) {
            return new Bundle();
        }
        // AtomicInteger is used because the lambdas below cannot assign to local ints.
        AtomicInteger allIdsCount = new AtomicInteger();
        AtomicInteger allDeletedCount = new AtomicInteger();
        // Each type with a non-empty list and a registered helper adds its list size to both
        // counters. Example: memonote [a, b] and memopage [p], both with helpers, give total 3 and
        // success 3.
        deletedIds.forEach((key, value) -> addBatchByType(allIdsCount, allDeletedCount, key, value));
        // These per-type sizes are read from the map for the log only, so a type without a helper
        // still appears in the log.
        int categoryCount = deletedIds.getOrDefault("memocategory", CollectionUtils.newEmptyArrayList()).size();
        int notePageCount = deletedIds.getOrDefault("memopage", CollectionUtils.newEmptyArrayList()).size();
        int tagCount = deletedIds.getOrDefault("memotag", CollectionUtils.newEmptyArrayList()).size();
        List<String> noteIds = deletedIds.getOrDefault("memonote", CollectionUtils.newEmptyArrayList());
        LogCollectHelper.getInstance()
            .logDelete(DeleteNoteType.FROM_CLOUD_STOP_SYNC, OperaLogUtil.getLogMsg("folderC:%d noteC:%d pageC:%d tagC:%d noteIds:%s",
                categoryCount, CollectionUtils.safeSize(noteIds), notePageCount, tagCount, OperaLogUtil.getMaskIds(noteIds)));
        Bundle bundle = new Bundle();
        // The Bundle keys must match what the receiver reads, spelling included.
        bundle.putInt("delete_total_count", allIdsCount.get());
        bundle.putInt("delete_sucess_count", allDeletedCount.get());
        return bundle;
    }

    /**
     * Lists that are null or empty, and types with no helper from DataHelperFactory, are skipped
     * and add nothing to either counter.
     */
    private static void addBatchByType(AtomicInteger allCounts,
                                       AtomicInteger allDeletedCounts, String type, List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Optional<AbstractDataHelper> optional = DataHelperFactory.getHelper(type);
        optional.ifPresent(abstractDataHelper -> addBatchToHelper(allCounts, list, allDeletedCounts, abstractDataHelper));
    }

    private static void addBatchToHelper(AtomicInteger allCounts, List<String> list,
                                         AtomicInteger allDeletedCounts, AbstractDataHelper abstractDataHelper) {
            // The total is added before removeIds and the success count after it, so an exception
            // from removeIds leaves only the total raised and propagates to the caller.
            allCounts.addAndGet(list.size());
            abstractDataHelper.removeIds(list);
            allDeletedCounts.addAndGet(list.size());
    }

    /**
     * Deletes every non-system folder marked synced and returns how many were deleted; an empty
     * folder list returns 0.
     */
    private static int deleteCloudCategories() {
        AtomicInteger categoryCount = new AtomicInteger();
        List<CategoryEntity> categoryList = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        if (CollectionUtils.isEmpty(categoryList)) {
            return 0;
        }
        categoryList.forEach(category -> deleteCloudCategoryCounted(categoryCount, category));
        return categoryCount.get();
    }

    private static void deleteCloudCategoryCounted(AtomicInteger categoryCount, CategoryEntity category) {
        // System folders and folders not marked synced (state 0 with a guid) are kept.
        if (CategoryDbUtils.isSystemCategory(category.getId()) || !isCategoryCloudDeletable(category)) {
            return;
        }
        CategoryDaoImpl.getInstance().deleteCloudCategory(category);
        categoryCount.addAndGet(1);
    }

    /**
     * Fills the three id lists with the notes, pages and tags that get deleted; notes that are
     * kept are only logged. Tag data is gathered once up front so each note does not query tags
     * again.
     */
    private static void deleteOrClearLocalGuids(List<String> deletedNoteIds, List<String> deletedNotePageIds,
        List<String> deletedTagIds, List<NoteMainEntity> allNoteIncludeDeleted) {
        Logger.info(TAG, "deleteOrClearLocalGuidOfNote start {0}", CollectionUtils.safeSize(allNoteIncludeDeleted));
        // Stays true only if every note was deleted; any kept note sets it false.
        AtomicBoolean allNotesIsUpload = new AtomicBoolean(true);
        Set<String> infiniteNoteIds = new HashSet<>();
        Map<String, List<RecordingTagEntity>> tagPageMap = new HashMap<>();
        // Fills infiniteNoteIds with the ids of notes that have an unsynced note-level tag, and
        // tagPageMap with page tags grouped by page id.
        collectTagNoteIdsAndPages(infiniteNoteIds, tagPageMap);
        allNoteIncludeDeleted.forEach(noteMain -> collectDeletableNote(allNotesIsUpload, infiniteNoteIds, tagPageMap,
                deletedNoteIds, deletedNotePageIds, deletedTagIds, noteMain)
            );
        if (!allNotesIsUpload.get()) {
            Logger.warn(TAG, "have note not upload cloud");
        }
        Logger.info(TAG, "deleteOrClearLocalGuidOfNote end {0}",
            CollectionUtils.safeSize(deletedNoteIds));
    }

    /**
     * 注销云空间后，本地笔记处理：<br>
     * 非用户主动操作时只记录日志；<br>
     * 用户主动操作时删除已同步的笔记及其页面、标签，并删除已同步的文件夹
     * @param isUserDoing 是否是用户主动退出账号
     */
    public static void deleteOrUpdateLocalData(boolean isUserDoing) {
        // The counts logged at the end reflect only what this call deleted.
        Logger.log(TAG, "deleteOrUpdateLocalData:{0}", isUserDoing);
        if (!isUserDoing) {
            // Without user action nothing is deleted; a delete entry with all counts zero is
            // logged instead.
            LogCollectHelper.getInstance()
                .logDelete(DeleteNoteType.LOGOUT_ACCOUNT, OperaLogUtil.getLogMsg("isUserD:%s folderC:%d noteC:%d pageC:%d tagC:%d noteIds:%s",
                    false, 0, 0, 0, 0, StringUtils.emptyString()));
            return;
        }
        Logger.info(TAG, "deleteOrUpdateLocalData start");
        // 将“正在更新本地数据库”添加进云空间操作状态集合中
        CloudSyncStatusManager.getInstance().addStatus(5);

        // These lists are filled by deleteOrClearLocalGuids and used only for the log entry below.
        List<String> deletedNoteIds = new ArrayList<>();
        List<String> deletedNotePageIds = new ArrayList<>();
        List<String> deletedTagIds = new ArrayList<>();

        List<NoteMainEntity> allNotesIncludeRecent = CollectionUtils.newArrayList();
        try {
            // A query failure is logged and the method continues with an empty list, so notes are
            // skipped but folders are still processed.
            allNotesIncludeRecent.addAll(AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel());
        } catch (SQLException | IllegalStateException exception) {
            Logger.error(TAG, "getNotePageFile findAllNoteIncludeDel error");
        }
        if (!CollectionUtils.isEmpty(allNotesIncludeRecent)) {
            deleteOrClearLocalGuids(deletedNoteIds, deletedNotePageIds, deletedTagIds, allNotesIncludeRecent);
        }

        // 清理数据库文件夹数据
        int deletedCloudCategoryCount = deleteCloudCategories();
            // Folders are deleted after notes; the log entry holds the folder, note, page and tag
            // counts and the masked note ids.
            LogCollectHelper.getInstance()
                .logDelete(DeleteNoteType.LOGOUT_ACCOUNT,
                    OperaLogUtil.getLogMsg("isUserD:%s folderC:%d noteC:%d pageC:%d tagC:%d noteIds:%s",
                    true, deletedCloudCategoryCount, CollectionUtils.safeSize(deletedNoteIds),
                        CollectionUtils.safeSize(deletedNotePageIds), CollectionUtils.safeSize(deletedTagIds),
                        OperaLogUtil.getMaskIds(deletedNoteIds)));

            // 删除完成后执行数据库升级操作
            runDbUpgradeHelper();
            // 通知界面云同步状态变化
            EventBus.getDefault().post(new CloudSyncStatusMsg(null));
        // The status added at the start is removed only after the upgrade and the event post, and
        // then listeners are notified.
        Logger.info(TAG, "deleteOrUpdateLocalData end");
        // 更新完成后，将当前正在更新的状态移除
        CloudSyncStatusManager.getInstance().removeStatus();
        CloudSyncStatusManager.getInstance().notifyStatusChanged();
    }

    /**
     * Whether a changed note has nothing more to sync: a note this app cannot fully edit is never
     * uploaded.
     */
    public static boolean isSyncCompleted(NoteMainEntity noteMainEntity) {
        // Null entities and null profile results also make isSupportFullEdit return false, so they
        // count as completed here.
        return !isSupportFullEdit(noteMainEntity, true);
    }

    /**
     * 通知界面笔记数据已变化
     */
    public static void notifyNotesChanged() {
        // Posts the same status event with a null payload that deleteOrUpdateLocalData posts.
        EventBus.getDefault().post(new CloudSyncStatusMsg(null));
    }

    /**
     * 查询所有的笔记，包括最近删除的笔记
     */
    public static List<NoteMainEntity> getAllNotesIncludeRecent() {
        // Appends the recently deleted notes to the full note list; a null full list becomes an
        // empty list, and duplicates are not removed.
        List<NoteMainEntity> allNoteMainEntities = NotesMainDaoImpl.getInstance().getAllNote();
        List<NoteMainEntity> allRecentDelNotes = NotesMainDaoImpl.getInstance().getRecentDelNotes();
        if (allNoteMainEntities == null) {
            allNoteMainEntities = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(allRecentDelNotes)) {
            allNoteMainEntities.addAll(allRecentDelNotes);
        }
        return allNoteMainEntities;
    }

    /**
     * Note-level tags not marked synced add the noteId taken from their data1 to infiniteNoteIds;
     * page tags are grouped by page id into tagPageMap.
     */
    private static void collectTagNoteIdsAndPages(Set<String> infiniteNoteIds, Map<String, List<RecordingTagEntity>> tagPageMap) {
        List<RecordingTagEntity> noteRecordingTags = new ArrayList<>();
        List<RecordingTagEntity> pageRecordingTags = new ArrayList<>();
        groupRecordingTags(noteRecordingTags, pageRecordingTags);
        for (RecordingTagEntity recordingTagEntity:noteRecordingTags) {
            // Tags marked synced never keep their note.
            if (isTagCloudDeletable(recordingTagEntity)) { // 已同步的标签不处理
                continue;
            }
            // 记录存在未同步标签的笔记
            infiniteNoteIds.add(ExtendDataProcessUtils.getExtendValue(recordingTagEntity.getData1(), "noteId"));
        }
        // Every page tag has a non-empty page id, because groupRecordingTags sorts only such tags
        // into the page list, so the grouping key is never empty.
        tagPageMap.putAll(pageRecordingTags.stream().collect(Collectors.groupingBy(RecordingTagEntity::getNotePageId)));
    }

    /**
     * 区分pagetag和notetag
     *
     * @param noteRecordingTags note tag
     * @param pageRecordingTags page tag
     */
    public static void groupRecordingTags(List<RecordingTagEntity> noteRecordingTags,
                                           List<RecordingTagEntity> pageRecordingTags) {
        // If either list is null, the error is logged and neither list is filled.
        if (noteRecordingTags == null || pageRecordingTags == null) {
            Logger.error(TAG, "groupRecordingTagByNoteOrPage param is null");
            return;
        }
        List<RecordingTagEntity> allRecordingTags = AppDatabase.getInstance().getRecordingTagDao().getAllRecordingTags();
        for (RecordingTagEntity recordingTag:allRecordingTags) {
            if (recordingTag == null) {
                continue;
            }
            // 有notePageId的为页面tag
            if (!StringUtils.isEmpty(recordingTag.getNotePageId())) {
                // A tag with a page id counts as a page tag even if its data1 also holds a noteId.
                pageRecordingTags.add(recordingTag);
                continue;
            }
            // 不存在noteId的tag不处理
            if (StringUtils.isEmpty(ExtendDataProcessUtils.getExtendValue(recordingTag.getData1(), "noteId"))) {
                // Tags that have neither a page id nor a noteId in data1 go into neither list.
                continue;
            }
            noteRecordingTags.add(recordingTag);
        }
        Logger.info(TAG, "all tag {0}, page tag {1}, note " +
                "tag {2}", CollectionUtils.safeSize(allRecordingTags), CollectionUtils.safeSize(pageRecordingTags), CollectionUtils.safeSize(noteRecordingTags));
    }

    /**
     * All four predicates use the same rule: an item counts as synced only when its sync state is
     * 0 and it has a non-empty guid; this is the test for whether it may be deleted locally.
     */
    private static boolean isCategoryCloudDeletable(CategoryEntity categoryEntity) {
        return categoryEntity.getCloudSyncState() == 0
            && !StringUtils.isEmpty(categoryEntity.getGuid());
    }

    private static boolean isNoteCloudDeletable(NoteMainEntity noteEntity) {
        return noteEntity.getCloudSyncState() == 0
            && !StringUtils.isEmpty(noteEntity.getGuid());
    }

    private static boolean isPageCloudDeletable(NotePageEntity notePage) {
        return notePage.getCloudSyncState() == 0
            && !StringUtils.isEmpty(notePage.getGuid());
    }

    private static boolean isTagCloudDeletable(RecordingTagEntity recordingTagEntity) {
        return recordingTagEntity.getCloudSyncState() == 0
            && !StringUtils.isEmpty(recordingTagEntity.getGuid());
    }

    /**
     * Deletes a note only if the note, each of its pages and each page tag are marked synced and
     * it has no unsynced note-level tag; a failed check sets allNotesIsUpload false and returns
     * with nothing deleted or recorded.
     */
    private static void collectDeletableNote(AtomicBoolean allNotesIsUpload, Set<String> infiniteNoteIds,
        Map<String, List<RecordingTagEntity>> tagPageMap, List<String> deletedNoteIds, List<String> deletedNotePageIds,
        List<String> deletedTagIds, NoteMainEntity noteMain) {
        if (noteMain == null) {
            allNotesIsUpload.set(false);
            return;
        }
        // A note that is not marked synced stays on the device.
        if (!isNoteCloudDeletable(noteMain)) { // 未同步完成的笔记保留
            allNotesIsUpload.set(false);
            return;
        }
        // 笔记存在未同步的标签时保留
        if (infiniteNoteIds.contains(noteMain.getId())) {
            // The note has an unsynced note-level tag gathered up front, so it is kept.
            allNotesIsUpload.set(false);
            return;
        }
        // The first null or unsynced page stops the check for this note, before any deletion.
        List<NotePageEntity> allNotePages = NotePageDaoImpl.getInstance().getNotePageList(noteMain.getId());
        List<RecordingTagEntity> allRecordingTags = new ArrayList<>();
        for (NotePageEntity notePage:allNotePages) {
            if (notePage == null || !isPageCloudDeletable(notePage)) {
                allNotesIsUpload.set(false);
                return;
            }
            // Pages without tags add nothing to the tag list.
            List<RecordingTagEntity> recordingTagEntities = tagPageMap.getOrDefault(notePage.getId(), CollectionUtils.newEmptyArrayList());
            if (CollectionUtils.isEmpty(recordingTagEntities)) {
                continue;
            }
            allRecordingTags.addAll(recordingTagEntities);
            for (RecordingTagEntity recordingTagEntity:recordingTagEntities) {
                // One unsynced tag on any page keeps the whole note.
                if (recordingTagEntity == null || !isTagCloudDeletable(recordingTagEntity)) {
                    allNotesIsUpload.set(false);
                    return;
                }
            }
        }
        // 笔记及其页面、标签均已同步，删除本地笔记
        DelNoteManager.getInstance().deleteNote(noteMain);
        // Ids are recorded after DelNoteManager deletes the note; synced note-level tags are not
        // added to deletedTagIds, only tags attached to its pages.
        deletedNoteIds.add(noteMain.getId());
        deletedNotePageIds.addAll(allNotePages.stream().map(NotePageEntity::getId).collect(Collectors.toList()));
        deletedTagIds.addAll(allRecordingTags.stream().map(RecordingTagEntity::getId).collect(Collectors.toList()));
    }

    /**
     * Removes in place each relation entry whose page exists with a modified time at or after the
     * entry's, and returns true if any entry was removed. Example: entry p1@100 with page p1@120
     * is removed; entry p2@80 with page p2@50 stays; an entry with no matching page stays.
     */
    private static boolean removeStaleRelationInfos(NoteMainEntity noteMainEntity, List<ModifiedTimeInfo> existRelations) {
        if (CollectionUtils.isEmpty(existRelations)) {
            return false;
        }
        boolean isStaleData = false;
        Iterator<ModifiedTimeInfo> iterator = existRelations.iterator();
        Map<String, NotePageEntity> pageIdMaps = new HashMap<>();
        NotePageDaoImpl.getInstance()
            .getNotePageList(noteMainEntity.getId())
            .stream()
            .forEach((notePageEntity) -> putPageById(pageIdMaps, notePageEntity));
        while (iterator.hasNext()) {
            ModifiedTimeInfo existModifiedTimeInfo = iterator.next();
            NotePageEntity pageEntity = pageIdMaps.get(existModifiedTimeInfo.getId());
            // Missing pages and pages older than the recorded time keep their entry; those entries
            // are what the caller treats as lost data.
            if (pageEntity == null || pageEntity.getModifiedTime() < existModifiedTimeInfo.getModifiedTime()) {
                continue;
            }
            iterator.remove();
            isStaleData = true;
        }
        return isStaleData;
    }

    /**
     * Indexes a page by its id; a later page with the same id replaces the earlier one.
     */
    private static void putPageById(Map<String, NotePageEntity> pageIdMaps, NotePageEntity notePageEntity) {
        pageIdMaps.put(notePageEntity.getId(), notePageEntity);
    }

    /**
     * 判断是否为无限笔记（扩展字段以infinite_开头）
     * @param noteItem 笔记数据
     */
    public static boolean isInfiniteNote(NoteItem noteItem) {
        // Null items, folders and items with empty extend fields are never infinite notes.
        if (noteItem == null || noteItem.isFolder() || StringUtils.isEmpty(noteItem.getExtendFields())) {
            return false;
        }
        return String.valueOf(noteItem.getExtendFields()).startsWith("infinite_");
    }

    /**
     * 判定当前笔记版本是否处于错误状态
     * 通过读取data1的值判断
     *
     * @param localData1 笔记data1字段
     * @return true=笔记版本处于错误状态，false=笔记版本正常
     */
    public static boolean hasErrorStateByNoteVersion(String localData1) {
        // An empty data1 returns false before any extend value is read.
        if (TextUtils.isEmpty(localData1)) {
            Logger.debug(TAG, "getErrorStateByNoteVersion localData1 is null");
            return false;
        }
        // The error-state value stored under this key is judged by NoteVersionUtils.isErrorState.
        String errorState = ExtendDataProcessUtils.getExtendValue(localData1, "errorStateByNoteVersion");
        return NoteVersionUtils.isErrorState(errorState);
    }

    /**
     * Returns true when the note's relation list still has entries after stale ones are removed;
     * the list is read from the "relationPages" extend value of the relation data.
     */
    private static boolean hasLostStructData(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return false;
        }
        NoteRelationHelper noteRelationHelper = NoteRelationHelper.instance;
        String relationPages = noteRelationHelper.getRelationData(noteMainEntity);
        String relationPagesString = ExtendDataProcessUtils.getExtendValue(relationPages, "relationPages");
        List<ModifiedTimeInfo> existRelations = GsonUtils.fromJsonType(relationPagesString, NoteMapper.modifiedTimeListType);
        // An empty or unparsable relation list means there is nothing to compare, so nothing is
        // lost.
        if (CollectionUtils.isEmpty(existRelations)) { // 空笔记
            return false;
        }
        // When entries were removed, the trimmed list is written into data1, the relation string
        // is saved and the note is updated, so the next check starts from the trimmed list.
        if (removeStaleRelationInfos(noteMainEntity, existRelations)) {
            noteMainEntity.setData1(
                ExtendDataProcessUtils.updateExtendData(noteMainEntity.getData1(), "relationPages", GsonUtils.toJson(existRelations)));
            noteRelationHelper.saveRelationString(noteMainEntity);
            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        } else {
            // 当前只存在一条关系，并且数据是兼容数据，则删除
            if (existRelations.size() == 1) {
                // Builds a default relation only to read its id for the comparison below.
                ModifiedTimeInfo modifiedTimeInfo = new PageDefaultRelationInfo();
                // A single default entry is treated as compatibility data: the relation string is
                // saved and the note is not flagged.
                if (StringUtils.isEqual(existRelations.get(0).getId(), modifiedTimeInfo.getId())) {
                    noteRelationHelper.saveRelationString(noteMainEntity);
                    return false;
                }
            }
        }
        // In the branch where nothing was removed the list is non-empty, so the result there is
        // always true; after a removal it is true only if entries remain.
        return !CollectionUtils.isEmpty(existRelations);
    }

    /**
     * 判断当前笔记是否满足进入全量编辑的条件
     *
     * @param noteMainEntity 待检查的笔记实体
     * @return 满足条件返回true,不满足返回false
     */
    public static boolean isSupportFullEdit(NoteMainEntity noteMainEntity, boolean isPerformanceLevel) {
        // A null entity returns false; otherwise the flag selects the PERFORMANCE or COMMON
        // profile pattern, and both COMPATIBLE and PARTIALLY count as support for full editing.
        if (null == noteMainEntity) {
            Logger.warn(TAG, "noteMainEntity is null");
            return false;
        }
        ProfileResult profileResult;
        if (isPerformanceLevel) {
            profileResult = ProfileProcessor.getInstance().getVersionCompatibilityCheckResult(noteMainEntity,
                ProfileProcessor.Patterns.PERFORMANCE);
        } else {
            profileResult = ProfileProcessor.getInstance().getVersionCompatibilityCheckResult(noteMainEntity,
                ProfileProcessor.Patterns.COMMON);
        }
        if (profileResult == null) {
            Logger.warn(TAG, "isSupportFullEdit -> profileResult null");
            return false;
        }
        Logger.debug(TAG, "isSupportFullEdit -> profileResult {0}", profileResult.toString());
        return (profileResult.getCompatibility() == Compatibility.COMPATIBLE)
            || (profileResult.getCompatibility() == Compatibility.PARTIALLY);
    }
}
