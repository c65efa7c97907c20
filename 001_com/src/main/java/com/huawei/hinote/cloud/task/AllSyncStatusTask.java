/*
 * Recomputes cloud-sync markers for every note and its notebook chain, then announces them in one
 * event. doTask first checks the sync switch. Then loadNoteSyncStatus gathers the ids already
 * marked in the shared sync status cache, the notes still needing upload, and those notes' user
 * notebooks with their ancestors. loadDownloadIds gathers downloaded note ids and their notebooks.
 * sendSyncMsg writes all five sets back to the cache and posts a single CloudSyncStatusMsg on the
 * default EventBus. Subclasses reuse the protected helpers for narrower refreshes.
 */
package com.huawei.hinote.cloud.task;

import android.text.TextUtils;

import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.message.CloudSyncMessage;
import com.huawei.hinote.cloud.message.CloudSyncStatusMsg;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.thread.Task;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 全量刷新云空间目录的同步标识
 */
public class AllSyncStatusTask implements Task {
    private static final String TAG = "AllSyncStatusTask";

    /**
     * Sentinel key inserted into distinctBy up front, so every category whose categoryKey
     * collapses to it (any with a nonzero delete tag) is dropped from the parent map.
     */
    private static final String DEFAULT_ADD_IN_ID = "defaultAddIn";

    /**
     * 同步状态管理器中已标记的ID
     */
    private Set<String> syncStatusIds;

    /**
     * 需要同步且未被标记的笔记ID
     */
    private Set<String> unsyncedNoteIds;

    /**
     * 所下载的笔记ID
     */
    private Set<String> cloudSpIds;

    /**
     * 需要同步的笔记所在笔记本及其父笔记本ID
     */
    private Set<String> noteCategoryIds;

    /**
     * 所下载的笔记所在笔记本及其父笔记本ID
     */
    private Set<String> cloudSpCategoryIds;

    /**
     * Maps each category id to its parent id, or an empty string when there is none. It is built
     * lazily on the first resolveParentCategoryIds call and reused by later calls on the same
     * instance, so notebook changes made after that point are not seen by this task.
     */
    private Map<String, String> categoryParentMap = null;

    /**
     * 执行任务
     */
    @Override
    public void doTask() {
        // Stops before any set is loaded; the check itself has already posted the empty status
        // message.
        if (isCloudSyncSwitchOff()) {
            return;
        }
        Logger.info(TAG, "doTask start");
        // loadNoteSyncStatus must run before loadDownloadIds because collectCategoryIdsForNotes
        // consults noteCategoryIds. That set stays null until this call fills it, and while it is
        // null every notebook counts as active.
        loadNoteSyncStatus();
        loadDownloadIds();
        sendSyncMsg();
    }

    /**
     * 发送同步状态消息
     */
    private void sendSyncMsg() {
        // 1. 更新同步状态
        resetSyncState(syncStatusIds, 2);
        // Each set is written to the cache with its own state code: already marked ids get 2,
        // pending uploads 0 and downloads 1. Note ids go through resetSyncState and notebook ids
        // through setSyncState.
        resetSyncState(unsyncedNoteIds, 0);
        resetSyncState(cloudSpIds, 1);
        setSyncState(noteCategoryIds, 0);
        setSyncState(cloudSpCategoryIds, 1);
        // 2. 构造多条同步消息
        List<CloudSyncMessage> messages = new ArrayList<>();
        // Messages are added in the order 2, 0, 1, and buildSyncMessage omits any whose note and
        // notebook sets are both empty. The message for already marked ids always carries an empty
        // notebook set.
        buildSyncMessage(2, syncStatusIds, CollectionUtils.newHashSet())
            .ifPresent(msg -> messages.add(msg));
        buildSyncMessage(0, unsyncedNoteIds, noteCategoryIds)
            .ifPresent(msg -> messages.add(msg));
        buildSyncMessage(1, cloudSpIds, cloudSpCategoryIds)
            .ifPresent(msg -> messages.add(msg));
        // 3. 执行消息发布
        CloudSyncStatusMsg allSyncMsg = new CloudSyncStatusMsg(messages);
        // Posted even when messages is empty, so subscribers get exactly one aggregate event per
        // run.
        EventBus.getDefault().post(allSyncMsg);
        Logger.info(TAG, "sendSyncMsg");
    }

    /**
     * 云同步开关检查
     *
     * @return 云同步开关已关闭则返回true
     */
    protected boolean isCloudSyncSwitchOff() {
        CloudSyncUtils.refreshCloudSwitchStatus();
        if (!CloudSyncUtils.isCloudSwitchOn()) {
            // A status message with a null list is posted when the switch is off, so listeners
            // still receive an event from a run that ends here.
            CloudSyncStatusMsg allSyncMsg = new CloudSyncStatusMsg(null);
            EventBus.getDefault().post(allSyncMsg);
            Logger.warn(TAG, "checkCloudSyncSwitch cloud sync switch off");
            return true;
        }
        return false;
    }

    /**
     * 加载笔记同步状态
     */
    protected void loadNoteSyncStatus() {
        Logger.info(TAG, "handleDownloadIds");
        Collection<NoteMainEntity> allNotes = NotesMainDaoImpl.getInstance().getAllNote();
        // Builds a fresh mutable set from the upload-marked ids, then extends it with the
        // download-marked ids; an id present in both appears once.
        syncStatusIds = CloudSyncStatusManager.getInstance().getSyncStatusCache().getUploadMarkedIds().stream()
            .collect(Collectors.toSet());
        syncStatusIds.addAll(CloudSyncStatusManager.getInstance().getSyncStatusCache().getDownloadMarkedIds());
        List<NoteMainEntity> nowNotes = allNotes.stream()
            .filter(this::needsUploadCheck).collect(Collectors.toList());
        // Only notes that need sync and are not already marked become unsyncedNoteIds.
        // noteCategoryIds below, however, is built from every note that needs sync, whether marked
        // or not.
        unsyncedNoteIds = nowNotes.stream().map(NoteMainEntity::getId)
            .filter(this::isNotInSyncStatus).collect(Collectors.toSet());
        noteCategoryIds = collectNoteCategoryIds(nowNotes);
    }

    /**
     * 加载下载完成ID
     */
    protected void loadDownloadIds() {
        Logger.info(TAG, "handleDownloadIds");
        cloudSpIds = CloudSyncSp.getDownloadNoteIds()
            .stream().collect(Collectors.toSet());
        cloudSpCategoryIds = collectCategoryIdsForNotes(cloudSpIds);
    }

    /**
     * 获取相关联的笔记本ID
     *
     * <p>查询笔记所在笔记本及其父笔记本
     *
     * @param nowNotes 笔记列表
     * @return 笔记所在笔记本及其父笔记本ID
     */
    protected Set<String> collectNoteCategoryIds(List<NoteMainEntity> nowNotes) {
        // Null or empty input yields an empty set, so callers with no notes get no notebook ids.
        if (CollectionUtils.isEmpty(nowNotes)) {
            return new HashSet<>();
        }
        // Keeps only user notebook ids and then adds every ancestor. For example, a note in C
        // whose chain is C under B under A gives {C, B, A}.
        Set<String> noteIds = nowNotes.stream().map(NoteMainEntity::getCategoryId)
            .filter(this::isValidCategoryId).collect(Collectors.toSet());
        Set<String> ids = new HashSet<>(noteIds);
        ids.addAll(resolveParentCategoryIds(noteIds));
        return ids;
    }

    private boolean hasPendingSyncChildren(NoteMainEntity note) {
        // A note whose own state is not 1 still needs sync if any recording tag has state 1, or
        // failing that any page does. Pages are queried only when no tag matches.
        List<RecordingTagEntity> tags = AppDatabase.getInstance().getRecordingTagDao()
            .getRecordingTagListByNoteId(note.getId());
        if (tags.stream().anyMatch(tag -> tag.getCloudSyncState() == 1)) {
            return true;
        }
        List<NotePageEntity> pages = NotePageDaoImpl.getInstance().getNotePageList(note.getId());
        return pages.stream()
            .anyMatch(page -> page.getCloudSyncState() == 1);
    }

    private boolean needsUploadCheck(NoteMainEntity note) {
        return needsSync(note);
    }

    private boolean isNotInSyncStatus(String id) {
        return !syncStatusIds.contains(id);
    }

    /**
     * Returns a stateful filter that passes only the first element for each key. Because
     * defaultAddInKey is inserted up front, elements whose key equals it never pass. putIfAbsent
     * returns null only for a new key, and the ConcurrentHashMap keeps this correct even on a
     * parallel stream.
     */
    private <T> Predicate<T> distinctBy(Function<? super T, ?> keyExtractor, String defaultAddInKey) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        seen.putIfAbsent(defaultAddInKey, Boolean.TRUE);

        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    private static boolean hasCategoryId(CategoryEntity category) {
        return !StringUtils.isEmpty(category.getId());
    }

    private static Object categoryKey(CategoryEntity category) {
        // Non-deleted categories are keyed by their id; all deleted ones share DEFAULT_ADD_IN_ID
        // and are therefore filtered out.
        return category.getDeleteTag() == 0 ? category.getId() : DEFAULT_ADD_IN_ID;
    }

    private static String parentIdOrEmpty(CategoryEntity category) {
        // Maps a missing parent to an empty string because toConcurrentMap rejects null values.
        return StringUtils.isEmpty(category.getParentId()) ? "" : category.getParentId();
    }

    private Set<String> resolveParentCategoryIds(Set<String> noteIds) {
        if (categoryParentMap == null) {
            // Empty ids and repeated keys must be dropped first, because toConcurrentMap throws
            // IllegalStateException on a duplicate id.
            categoryParentMap = CategoryDaoImpl.getInstance().getAllCategoryExcludeDel()
                .stream()
                .filter(AllSyncStatusTask::hasCategoryId)
                .filter(distinctBy(AllSyncStatusTask::categoryKey, DEFAULT_ADD_IN_ID))
                .collect(Collectors.toConcurrentMap(CategoryEntity::getId, AllSyncStatusTask::parentIdOrEmpty));
        }
        Set<String> parentIds = CollectionUtils.newHashSet();
        for (String id : noteIds) {
            addParentIds(id, categoryParentMap, parentIds);
        }
        return parentIds;
    }

    /**
     * 递归收集笔记本的所有父笔记本ID
     *
     * @param categoryId 笔记本ID
     * @param parentMap  笔记本ID与父笔记本ID的对应关系
     * @param parentIds  收集结果
     */
    private void addParentIds(String categoryId, Map<String, String> parentMap, Set<String> parentIds) {
        // An empty id ends the walk with a warning; this is also where a walk ends for a note that
        // has no notebook.
        if (StringUtils.isEmpty(categoryId)) {
            Logger.warn(TAG, "categoryId is null or empty.");
            return;
        }
        String parentId = parentMap.getOrDefault(categoryId, StringUtils.emptyString());
        // Recurses upward until a category has no parent in the map or is a system category. A
        // system category's own parent is never added, although the system category itself may
        // already be in the set as the previous step's parent.
        if (!StringUtils.isEmpty(parentId) && !CategoryDbUtils.isSystemCategory(categoryId)) {
            parentIds.add(parentId);
            addParentIds(parentId, parentMap, parentIds);
            return;
        }
        Logger.info(TAG, "addParentId : no need add");
    }

    private boolean isValidCategoryId(String categoryId) {
        return isUserCategory(categoryId);
    }

    /**
     * 构造同步状态消息
     *
     * @param type        类型
     * @param noteIds     笔记ID列表
     * @param categoryIds 笔记本ID列表
     * @return 同步消息
     */
    protected Optional<CloudSyncMessage> buildSyncMessage(int type, Set<String> noteIds, Set<String> categoryIds) {
        // No message is built only when both sets are empty. Both sets are copied into new
        // HashSets, so later changes to the task's fields do not reach the message.
        if (CollectionUtils.isEmpty(noteIds) && CollectionUtils.isEmpty(categoryIds)) {
            return Optional.empty();
        }
        return Optional.ofNullable(
            new CloudSyncMessage(type, new HashSet<>(noteIds), new HashSet<>(categoryIds)));
    }

    private static String categoryIdOf(NoteMainEntity note) {
        return note.getCategoryId();
    }

    /**
     * 判断ID是否属于用户创建的笔记本
     *
     * @param id 笔记本ID
     * @return true -用户创建笔记本
     */
    protected boolean isUserCategory(String id) {
        // Any id containing "system" anywhere, not just as a prefix, counts as a non-user
        // notebook.
        return !TextUtils.isEmpty(id) && !id.contains("system");
    }

    /**
     * 重置同步状态
     *
     * @param syncIds 同步ID
     * @param state   状态
     */
    protected void resetSyncState(Set<String> syncIds, int state) {
        CloudSyncStatusManager.getInstance().getSyncStatusCache().resetSyncState(syncIds, state);
    }

    /**
     * 设置同步状态
     *
     * @param syncIds 同步ID
     * @param state   状态
     */
    protected void setSyncState(Set<String> syncIds, int state) {
        CloudSyncStatusManager.getInstance().getSyncStatusCache().setSyncState(syncIds, state);
    }

    /**
     * 根据笔记获取笔记本相关ID
     *
     * @param noteIds 笔记ID
     * @return 笔记本相关ID
     */
    protected Set<String> collectCategoryIdsForNotes(Set<String> noteIds) {
        // Loads the downloaded notes and keeps the non-deleted ones whose notebook is not in
        // noteCategoryIds. It then takes their notebook ids without the user-notebook filter that
        // collectNoteCategoryIds applies.
        Collection<NoteMainEntity> allNotes = NotesMainDaoImpl.getInstance().getNotesById(noteIds);
        Set<String> collectionIds = allNotes.stream()
            .filter(this::isNoteActive)
            .map(AllSyncStatusTask::categoryIdOf).collect(Collectors.toSet());
        Set<String> parentIds = resolveParentCategoryIds(collectionIds);
        // Ancestors already in noteCategoryIds are left out. For example, with noteCategoryIds
        // {A}, a downloaded note in C under B under A yields {C, B}.
        collectionIds.addAll(parentIds.stream().filter(this::isCategoryActive).collect(Collectors.toSet()));
        return collectionIds;
    }

    protected boolean isCategoryActive(String id) {
        // True when noteCategoryIds is not yet loaded or lacks the id, so notebooks already
        // counted for pending uploads are excluded from the download sets.
        return noteCategoryIds == null || !noteCategoryIds.contains(id);
    }

    /**
     * 笔记是否有效
     *
     * @param note 笔记
     * @return true-笔记有效
     */
    private boolean isNoteActive(NoteMainEntity note) {
        return note.getDeleteTag() == 0 && isCategoryActive(note.getCategoryId());
    }

    /**
     * 判断笔记是否需要同步标记
     *
     * @param note 笔记实体
     * @return true-需要同步标记
     */
    protected boolean needsSync(NoteMainEntity note) {
        // Null notes and guide or preset notes never need sync marking.
        if (note == null) {
            return false;
        }
        String noteId = note.getId();
        // 特定ID的笔记不参与同步
        if (DbCommonUtils.isGuideOrPresetNoteUuid(noteId)) {
            return false;
        }
        // 检查笔记本身的同步状态
        if (note.getCloudSyncState() == 1) {
            return !CloudNotesUtils.isSyncCompleted(note);
        }
        // 检查笔记的子项是否有未同步数据
        return hasPendingSyncChildren(note);
    }
}
