/*
 * Tracks sync state for each note. It keeps an in-memory id set that setNoteIdSet replaces as a
 * whole, plus updating, broken and deletable-error-data id sets that are loaded lazily from the
 * "cloud_sync_sp" preference store and cached in static fields. The mutators change the cached set
 * and then write the whole set back under its key, so the store matches the cache after each
 * change. On first load, the updating and broken sets are cut down to ids of notes that
 * NotesMainDaoImpl still returns. updateNoteSyncState is the main change after a sync attempt.
 * removeCloudCache clears every record kept for one note, including that note's own deleted-page
 * key.
 */
package com.huawei.hinote.data.sp.cloud;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

/**
 * 处理云同步的相关SP
 *
 */
public class CloudSyncSp {
    private static final String LOG_TAG = "CloudSyncSp";

    /**
     * 需要更新或上传的note id集合，首次使用时从sp加载
     */
    private static Set<String> updatingNoteSet;

    /**
     * 同步异常的note id集合，首次使用时从sp加载
     */
    private static Set<String> brokenNoteSet;

    /**
     * 内存中的note id集合，由setNoteIdSet整体替换
     */
    private static final Set<String> cloudNoteIdSet = new CopyOnWriteArraySet<>();

    /**
     * Stays null until putLocalErrorDataCanDelete, removeLocalErrorDataCanDelete or
     * isInLocalErrorDataCanDelete first loads it from "tips_local_note_upgrade_not_forced". After
     * that the cached set is not reloaded from the store. Unlike the other sets, it is used
     * without taking lock.
     */
    private static Set<String> localErrorDataCanDeleteSet = null;

    private static final SpUtils spUtils = SpUtils.newInstance();

    /**
     * Guards cloudNoteIdSet, the updating and broken sets, and their lazy loading. Java monitors
     * are reentrant, so nested calls such as updateNoteSyncState into addToBrokenNoteSet into
     * initBrokenNoteSet take the same lock again without blocking.
     */
    private static final Object lock = new Object();

    private CloudSyncSp() {
    }

    /**
     * 替换内存中的note id集合
     * @param noteIdSet cloudNoteIdSet
     */
    public static void setNoteIdSet(Set<String> noteIdSet) {
        // A null argument keeps the current contents. An empty set is allowed and ends up clearing
        // cloudNoteIdSet.
        if (noteIdSet == null) {
            Logger.logInfoFormatted(LOG_TAG, "noteIdSet is null");
            return;
        }
        // Clear and refill happen under one lock, so isInCloudNoteIdSet and getDownloadNoteIds,
        // which also lock, see either the old set or the new one, never a half-filled set.
        synchronized (lock) {
            cloudNoteIdSet.clear();
            cloudNoteIdSet.addAll(noteIdSet);
        }
    }

    /**
     * 判定noteId是否在cloudNoteIdSet中
     *
     * @param noteId 笔记ID
     */
    public static boolean isInCloudNoteIdSet(String noteId) {
        // Null or empty ids answer false without reading the set.
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(LOG_TAG, "noteId is null");
            return false;
        }
        synchronized (lock) {
            return cloudNoteIdSet.contains(noteId);
        }
    }

    /**
     * 根据同步结果更新note id的状态：
     * 异常时加入brokenNote，否则移出brokenNote和cloudNoteIdSet；两种情况都移出updatingNote
     *
     * @param noteId note id
     * @param isExceptionNoteId 是否为异常的note id
     */
    public static void updateNoteSyncState(String noteId, boolean isExceptionNoteId) {
        // All three set changes happen under one lock, so a reader holding lock never sees a note
        // that has left updating but not yet entered broken.
        synchronized (lock) {
            if (isExceptionNoteId) {
                addToBrokenNoteSet(noteId);
            } else {
                removeFromBrokenNoteSet(noteId); // 正常的note id要移除broken状态
                // A note that synced without error also leaves the in-memory set. For example, {a,
                // b} becomes {b} after updateNoteSyncState("a", false), and getDownloadNoteIds
                // stops returning "a".
                cloudNoteIdSet.remove(noteId);
            }
            removeFromUpdatingNoteSet(noteId); // 无论异常正常，都该移除updating状态
        }
    }

    /**
     * 向需要更新的note id set中，保存此note id
     *
     * @param noteId note id
     */
    public static void addToUpdatingNoteSet(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "noteId is null");
            return;
        }
        synchronized (lock) {
            initUpdatingNoteSet();
            // Skips the preference write when the id is already present.
            if (!updatingNoteSet.contains(noteId)) { // 不重复插入sp
                updatingNoteSet.add(noteId);
                // The whole updating set is rewritten under "updating_note_set", not just the new
                // id.
                getEditor().putStringSet("updating_note_set", updatingNoteSet);
            }
        }
    }

    /**
     * 批量填入需要更新的note id set
     *
     * @param noteIdSet note id set
     */
    public static void addAllToUpdatingNoteSet(Set<String> noteIdSet) {
        // Null and empty input both return early, so the store is not written.
        if (CollectionUtils.isEmpty(noteIdSet)) {
            Logger.logInfoFormatted(LOG_TAG, "noteIdSet is null");
            return;
        }
        synchronized (lock) {
            initUpdatingNoteSet();
            // Ids already present are absorbed by set semantics. Unlike the single-id add, the set
            // is written even when nothing new was added.
            updatingNoteSet.addAll(noteIdSet);
            getEditor().putStringSet("updating_note_set", updatingNoteSet);
        }
    }

    private static void removeFromUpdatingNoteSet(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "noteId is null");
            return;
        }
        synchronized (lock) {
            initUpdatingNoteSet();
            // Writes only when the id was actually present, so removing an unknown id costs no
            // preference write.
            if (updatingNoteSet.contains(noteId)) {
                updatingNoteSet.remove(noteId);
                getEditor().putStringSet("updating_note_set", updatingNoteSet);
            }
        }
    }

    /**
     * 将note id加入同步异常的集合并保存到sp
     *
     */
    private static void addToBrokenNoteSet(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "addToBrokenNoteSet noteId is invalid");
            return;
        }
        synchronized (lock) {
            initBrokenNoteSet();
            // Avoids rewriting "broken_note_set" when the id is already marked broken.
            if (!brokenNoteSet.contains(noteId)) {
                brokenNoteSet.add(noteId);
                getEditor().putStringSet("broken_note_set", brokenNoteSet);
            }
        }
    }

    private static void removeFromBrokenNoteSet(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "removeBrokenNoteSet noteId is invalid");
            return;
        }
        synchronized (lock) {
            initBrokenNoteSet();
            // Like the updating removal, this touches the store only when the id was in the broken
            // set.
            if (brokenNoteSet.contains(noteId)) {
                brokenNoteSet.remove(noteId);
                getEditor().putStringSet("broken_note_set", brokenNoteSet);
            }
        }
    }

    /**
     * 将可删除的本地错误数据的note id保存到sp表
     *
     */
    public static void putLocalErrorDataCanDelete(String noteId) {
        // The id is logged before the emptiness check, so null or empty ids still produce this log
        // line.
        Logger.logInfoFormatted(LOG_TAG, "putLocalErrorDataCanDelete->noteId:{0}", noteId);

        if (TextUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "noteId is null");
            return;
        }

        // Lazy load: the stored set, or an empty HashSet if the key is absent, becomes the cache
        // shared with the remove and lookup methods.
        if (localErrorDataCanDeleteSet == null) {
            localErrorDataCanDeleteSet =
                getCloudSyncQuery().getStringSet("tips_local_note_upgrade_not_forced", new HashSet<>());
        }
        localErrorDataCanDeleteSet.add(noteId);
        // The full set is written on every call, even when the id was already in it.
        getEditor().putStringSet("tips_local_note_upgrade_not_forced", localErrorDataCanDeleteSet);
    }

    /**
     * 移除脏数据标记
     *
     */
    private static void removeLocalErrorDataCanDelete(String noteId) {
        Logger.logInfoFormatted(LOG_TAG, "removeLocalErrorDataCanDelete->noteId:{0}", noteId);
        if (TextUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "noteId is null");
            return;
        }

        if (localErrorDataCanDeleteSet == null) {
            localErrorDataCanDeleteSet =
                getCloudSyncQuery().getStringSet("tips_local_note_upgrade_not_forced", new HashSet<>());
        }
        // Writes back only when the id was marked, which leaves the stored set unchanged
        // otherwise.
        if (localErrorDataCanDeleteSet.contains(noteId)) {
            localErrorDataCanDeleteSet.remove(noteId);
            getEditor().putStringSet("tips_local_note_upgrade_not_forced", localErrorDataCanDeleteSet);
        }
    }

    /**
     * 判断笔记是否被标记为可删除的本地错误数据
     *
     * @param noteId 笔记ID
     */
    public static boolean isInLocalErrorDataCanDelete(String noteId) {
        Logger.logDebugFormatted(LOG_TAG, "isInLocalErrorDataCanDelete->noteId:{0}", noteId);
        if (TextUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "noteId is null");
            return false;
        }

        if (localErrorDataCanDeleteSet == null) {
            localErrorDataCanDeleteSet =
                getCloudSyncQuery().getStringSet("tips_local_note_upgrade_not_forced", new HashSet<>());
        }
        // Answers from the cached set once it has been loaded. It does not reread the preference
        // store.
        return localErrorDataCanDeleteSet.contains(noteId);
    }

    /**
     * 清除笔记的云同步缓存
     *
     * @param noteId 笔记ID
     */
    public static void removeCloudCache(String noteId) {
        Logger.logInfoFormatted(LOG_TAG, "removeCloudCache->noteId:{0}", noteId);

        if (TextUtils.isEmpty(noteId)) {
            Logger.logInfoFormatted(LOG_TAG, "noteId is null");
            return;
        }

        // Passing false drops the id from the broken set, the in-memory set and the updating set
        // in one locked step.
        updateNoteSyncState(noteId, false);
        removeFromUpdatingNoteSet(noteId);
        removeLocalErrorDataCanDelete(noteId);
        // Deletes the note's whole deleted-page key, so getDeletedPageIdSet returns an empty set
        // for it afterwards.
        removeDeletedPageIdSet(noteId);
    }

    /**
     * 记录笔记中已删除的page id
     *
     * @param noteId 笔记ID
     * @param pageId 页面ID
     */
    public static void putDeletedPageId(String noteId, String pageId) {
        // Each note has its own key. For example, note "a1" maps to
        // "deleted_some_thing_of_note_a1".
        String key = "deleted_some_thing_of_note_" + noteId;
        // Read, add, then write the whole set back under the same key. No lock is taken here.
        Set<String> set = getCloudSyncQuery().getStringSet(key, new HashSet<>());
        set.add(pageId);
        getEditor().putStringSet(key, set);
        Logger.logInfoFormatted(LOG_TAG, "putDeletedPageIdSet->noteId:{0},pageId:{1}", noteId, pageId);
    }

    public static void removeDeletedPageIdSet(String noteId) {
        Logger.logInfoFormatted(LOG_TAG, "removeDeletedPageIdSet->noteId:{0}", noteId);
        // Removes the key rather than storing an empty set, and getDeletedPageIdSet treats both
        // the same way.
        getEditor().remove("deleted_some_thing_of_note_" + noteId);
    }

    public static Set<String> getDeletedPageIdSet(String noteId) {
        // Returns a new empty HashSet when the note has no recorded deletions.
        return getCloudSyncQuery().getStringSet("deleted_some_thing_of_note_" + noteId, new HashSet<>());
    }

    /**
     * The notes still waiting for their data from the cloud.
     */
    public static Set<String> getDownloadNoteIds() {
        synchronized (lock) {
            // The copy is taken under lock, so callers can iterate or change it without affecting
            // the shared set.
            return new HashSet<>(cloudNoteIdSet);
        }
    }

    public static Set<String> getUpdatingNoteIdSet() {
        // Triggers the lazy load, including the first-run seeding, before copying the updating
        // set.
        initUpdatingNoteSet();
        return new HashSet<>(updatingNoteSet);
    }

    /**
     * 返回同步异常的note id集合的副本
     *
     * @return Set<String> noteIdSet
     */
    public static Set<String> getBrokenNoteIdSet() {
        initBrokenNoteSet();
        return new HashSet<>(brokenNoteSet);
    }

    /**
     * 返回当前正在同步的笔记id
     *
     * @return Set<String> noteIdSet
     */
    public static Set<String> getAllSyncingNoteIdSet() {
        initUpdatingNoteSet();
        initBrokenNoteSet();
        Set<String> result = new HashSet<>();
        // Union of both sets. For example, updating {a, b} plus broken {b, c} gives {a, b, c}.
        result.addAll(updatingNoteSet);
        result.addAll(brokenNoteSet);
        return result;
    }

    public static SpEditor getEditor() {
        // Opens an editor on "cloud_sync_sp" for each call. Nothing is cached on the class side.
        return spUtils.openEditor("cloud_sync_sp");
    }

    public static SpQuery getCloudSyncQuery() {
        return spUtils.openQuery("cloud_sync_sp");
    }

    private static void initBrokenNoteSet() {
        synchronized (lock) {
            // Loads only once. Later calls just log the current size.
            if (brokenNoteSet == null) {
                brokenNoteSet = new CopyOnWriteArraySet<>();
                brokenNoteSet.addAll(getCloudSyncQuery().getStringSet("broken_note_set", new HashSet<>()));

                // 只保留仍然存在的笔记id
                Set<String> allNoteIdSet = NotesMainDaoImpl.getInstance().getAllNote()
                                                           .stream()
                                                           .map(CloudSyncSp::toBrokenNoteId)
                                                           .collect(Collectors.toSet());
                // Drops ids whose notes NotesMainDaoImpl no longer returns, then saves the pruned
                // set. For example, stored {a, b} against notes {a, c} leaves {a}.
                brokenNoteSet.retainAll(allNoteIdSet);
                getEditor().putStringSet("broken_note_set", brokenNoteSet);
                Logger.logInfoFormatted(LOG_TAG, "init load sBrokenNoteSet:{0}", brokenNoteSet.size());
            }
            Logger.logInfoFormatted(LOG_TAG, "init sBrokenNoteSet:{0}", brokenNoteSet.size());
        }
    }

    private static String toBrokenNoteId(NoteMainEntity noteMainEntity) {
        // Maps a note entity to its id so it can be compared with the stored ids.
        return noteMainEntity.getId();
    }

    private static void initUpdatingNoteSet() {
        synchronized (lock) {
            if (updatingNoteSet == null) {
                updatingNoteSet = new CopyOnWriteArraySet<>();
                // The "updating_note_by_sp" flag is false before the first load. In that case
                // every non-deleted note id is seeded as updating and the flag is set, so later
                // loads read "updating_note_set" instead.
                if (!getCloudSyncQuery().getBooleanOrDefault("updating_note_by_sp", false)) {
                    Logger.logInfoFormatted(LOG_TAG, "init isUpdatingNoteBySp false. load all note");
                    // sp中尚无updating记录时，加载所有未删除的笔记
                    updatingNoteSet.addAll(AppDatabase.getInstance().getNotesMainDao().getAllNoteIdExcludeDeleted());
                    getEditor().putBoolean("updating_note_by_sp", true);
                } else {
                    updatingNoteSet.addAll(
                        getCloudSyncQuery().getStringSet("updating_note_set", new HashSet<>()));
                }

                // 只保留仍然存在的笔记id
                Set<String> allNoteIdSet = NotesMainDaoImpl.getInstance().getAllNote()
                                                           .stream()
                                                           .map(CloudSyncSp::toUpdatingNoteId)
                                                           .collect(Collectors.toSet());
                // Same pruning as the broken set: keeps only ids that NotesMainDaoImpl still
                // returns, then writes the result back.
                updatingNoteSet.retainAll(allNoteIdSet);
                getEditor().putStringSet("updating_note_set", updatingNoteSet);
                Logger.logInfoFormatted(LOG_TAG, "init load sUpdatingNoteSet:{0}", updatingNoteSet.size());
            }
        }
    }

    private static String toUpdatingNoteId(NoteMainEntity noteMainEntity) {
        return noteMainEntity.getId();
    }

    /**
     * 判断note是否在已加载的updating或broken集合中，不会触发集合的加载
     *
     * @param noteId 笔记ID
     * @return 是否有更新的任务
     */
    public static boolean isNoteInSyncSets(String noteId) {
        // Neither set is loaded here. If neither has been loaded, the answer is false. If only one
        // has been loaded, the other is still null and is passed as is to
        // CollectionUtils.containsItem.
        if (updatingNoteSet == null && brokenNoteSet == null) {
            return false;
        }

        return (CollectionUtils.containsItem(updatingNoteSet, noteId)
                || CollectionUtils.containsItem(brokenNoteSet, noteId));
    }

    /**
     * Unlike isNoteInSyncSets, this loads both sets if needed before checking membership.
     */
    public static boolean isNoteUpdatingOrBroken(String noteId) {
        synchronized (lock) {
            initUpdatingNoteSet();
            initBrokenNoteSet();
            return updatingNoteSet.contains(noteId) || brokenNoteSet.contains(noteId);
        }
    }

    // The shelf asks under these names for the sets above.
    public static boolean isDownloading(String noteId) {
        // Answers from the updating and broken sets, not from cloudNoteIdSet.
        return isNoteUpdatingOrBroken(noteId);
    }

    public static boolean hasCloudRecord(String noteId) {
        // Checks membership in the in-memory id set that setNoteIdSet fills.
        return isInCloudNoteIdSet(noteId);
    }

    public static boolean hasCloudBackup(String noteId) {
        // Checks the deletable-error-data set stored under "tips_local_note_upgrade_not_forced".
        return isInLocalErrorDataCanDelete(noteId);
    }
}
