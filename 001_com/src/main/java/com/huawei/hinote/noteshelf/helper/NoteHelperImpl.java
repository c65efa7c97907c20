/*
 * Keeps an in-memory cache of notes, as a list plus an id-keyed map, and a cache of note locks. It
 * sends note create, delete, recover, copy and pin changes to the database through
 * NotesMainDaoImpl, the view model and the delete helpers. deleteNotesByCategory rebuilds the note
 * cache from the rows findAllNoteIncludeDel returns, and then refreshLockState reloads the lock
 * rows and stamps each cached note's lock flag. The delete and recover paths also keep
 * NotebookContainer's parent-to-children id map in step, and mark notes with cloud sync state 1 so
 * that a later sync pushes the change.
 */
package com.huawei.hinote.noteshelf.helper;

import android.database.SQLException;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.data.viewmodel.AllNotesViewModel;
import com.huawei.hinote.dfx.recorders.DataDeleteRecorder;
import com.huawei.hinote.edit.autoname.NamingUtil;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.shading.NoteShadingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class NoteHelperImpl implements NoteHelper {
    /**
     * View model built on the application context; it serves the view-model delete, the
     * per-category counts and the per-category queries.
     */
    private final AllNotesViewModel noteViewModel;
    /**
     * Id-keyed view of noteItems, filled and cleared together with it; getNoteMainById tries this
     * map first and scans the list only when the map misses.
     */
    private final Map<String, NoteItem> noteItemsById;

    /**
     * Lock rows keyed by note id, rebuilt wholesale by refreshLockState and read by checkNoteItem
     * and getNoteLock.
     */
    private final Map<String, NoteLockEntity> lockEntitiesById;

    /**
     * getAllNoteItems hands out this same list object, so callers see every later add, remove and
     * rebuild.
     */
    private List<NoteItem> noteItems;
    private List<NoteLockEntity> lockEntities;
    /**
     * The pattern yyyyMMdd gives eight digits (year, month, day); it is used only for the prefixed
     * default title.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Used by replaceNoteMain to carry shading files from the source note to the copied note.
     */
    private final ShadingSaver shadingSaver;

    public NoteHelperImpl() {
        noteViewModel = new AllNotesViewModel(AppGlobalContext.getApplication());
        noteItemsById = new ConcurrentHashMap<>();

        lockEntitiesById = new ConcurrentHashMap<>();
        noteItems = new CopyOnWriteArrayList<>();
        lockEntities = new CopyOnWriteArrayList<>();
        dateFormat = new SimpleDateFormat("yyyyMMdd");

        shadingSaver = new ShadingSaver();
    }

    /**
     * 从数据库重新加载笔记锁信息，并刷新缓存中笔记的加锁状态
     */
    public void refreshLockState() {
        // Both lock collections are emptied before the read, so a lock that was removed from the
        // database does not linger in the cache.
        lockEntities.clear();
        lockEntitiesById.clear();
        List<NoteLockEntity> entities = AppDatabase.getInstance().getNoteLockDao().getAllEntities();
        lockEntities.addAll(entities);
        for (NoteLockEntity noteLock : lockEntities) {
            lockEntitiesById.put(noteLock.getNoteId(), noteLock);
        }
        // Every cached note gets its lock flag recomputed, and a note with a null id is reported
        // as unlocked.
        for (NoteItem noteItem : noteItems) {
            noteItem.setLockItem(noteItem.getId() != null && lockEntitiesById.containsKey(noteItem.getId()));
        }
    }

    /**
     * Sets a default title, and after it a default category, only for a note with an empty title
     * whose background resolves to a known shading; any other note is left untouched, so its
     * category can stay null.
     */
    private void initNoteDefaultInfo(NoteMainEntity entity) {
        if (!StringUtils.isEmpty(entity.getNoteTitle())) {
            return;
        }
        String noteEntityBackground = entity.getBackground();
        if (StringUtils.isEmpty(noteEntityBackground)) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "initNoteDefaultInfo:noteEntityBackground is null");
            return;
        }
        ShadingInfo shadingInfo = NoteShadingManager.getInstance().queryInfo(noteEntityBackground);
        if (shadingInfo == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "initNoteDefaultInfo:shadingInfo is null");
            return;
        }
        String shadingInfoId = shadingInfo.getId();
        // 计划、学习类底纹使用底纹自带的标题
        String defaultTitle = hasPrefix(shadingInfoId, "plan")
                || hasPrefix(shadingInfoId, "learning")
                ? getShadingTitle(shadingInfo.getTitleId())
                : getDefaultNoteTitle(false);
        // The title is derived before the unclassified fallback below, so for a note with no
        // category NamingUtil.nextNoteTitle receives a null category.
        entity.setNoteTitle(NamingUtil.nextNoteTitle(entity.getCategoryId(), defaultTitle));
        if (entity.getCategoryId() == null) {
            entity.setCategoryId("system_category_uuid_unclassified");
        }
    }

    private boolean hasPrefix(String shadingInfoId, String prefix) {
        return shadingInfoId != null && shadingInfoId.startsWith(prefix);
    }

    /**
     * Resolves the shading's title by resource name at runtime; getIdentifier returns 0 when the
     * package has no string of that name.
     */
    private String getShadingTitle(String titleId) {
        int shadingTitleId = AppGlobalContext.getApplication().getResources()
                .getIdentifier(titleId, "string", AppGlobalContext.getApplication().getPackageName());
        return AppGlobalContext.getApplication().getString(shadingTitleId);
    }

    @NonNull
    private String getDefaultNoteTitle(boolean isPrefixNeeded) {
        if (isPrefixNeeded) {
            return AppGlobalContext.getApplication().getString(R.string.hinote_date, AppGlobalContext.getApplication().getString(R.string.hinote_app_name),
                    dateFormat.format(new Date()));
        } else {
            return AppGlobalContext.getApplication().getString(R.string.hinote_name_empty);
        }
    }

    /**
     * Compares ids only, and the cached item's id must be non-null because equals is called on it.
     */
    private static boolean isSameNote(NoteMainEntity entity, NoteItem noteItem) {
        return noteItem.getId().equals(entity.getId());
    }

    /**
     * Drops the note's id from its parent's child set and puts the set back, so a parent with no
     * entry ends up mapped to an empty set; a note with no parent is skipped.
     */
    private void removeFromParentChildren(NoteItem noteItem) {
        Map<String, Set<String>> notebookToChildrenMap = NotebookContainer.getInstance().getParentChildMap();
        final String parentId = noteItem.getParentId();
        final String noteId = noteItem.getId();
        if (parentId != null) {
            Set<String> childrenIds = notebookToChildrenMap.getOrDefault(parentId, new CopyOnWriteArraySet<>());
            childrenIds.remove(noteId);
            notebookToChildrenMap.put(parentId, childrenIds);
        }
    }

    /**
     * Mirror of removeFromParentChildren: adds the note's id under its parent, creating the set if
     * it is missing, and skips notes with no parent.
     */
    private void addToParentChildren(NoteItem noteItem) {
        Map<String, Set<String>> notebookToChildrenMap = NotebookContainer.getInstance().getParentChildMap();
        final String parentId = noteItem.getParentId();
        if (parentId != null) {
            Set<String> childrenIds = notebookToChildrenMap.getOrDefault(parentId, new CopyOnWriteArraySet<>());
            childrenIds.add(noteItem.getId());
            notebookToChildrenMap.put(parentId, childrenIds);
        }
    }

    /**
     * Removes every list entry that has the entity's id; noteItemsById is not changed here.
     */
    private void removeNoteFromList(NoteMainEntity entity) {
        noteItems.removeIf(noteItem ->
                isSameNote(entity, noteItem));
    }

    /**
     * Soft delete: updateNoteItemTime sets the delete tag, delete time and sync state and writes
     * the row, then the note leaves its parent's child set and the row is written again with sync
     * state 1.
     */
    private void markNoteDeletedLocally(NoteItem noteItem) {
        updateNoteItemTime(noteItem, System.currentTimeMillis());
        removeFromParentChildren(noteItem);
        NoteMainEntity noteEntity = noteItem.getNoteEntity();
        if (null != noteEntity) {
            /*标记笔记为同步操作*/
            noteEntity.setCloudSyncState(1);
            NotesMainDaoImpl.getInstance().updateNote(noteEntity);
        }
    }

    /**
     * Writes the entity's current fields through NotesMainDaoImpl.updateNote; a null entity is
     * logged and ignored.
     */
    private void updateNoteInDb(NoteMainEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "HI_NOTE::updateNote,entity is null error.");
            return;
        }
        NotesMainDaoImpl.getInstance().updateNote(entity);
    }

    @Override
    public void insertNoteItem(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "deleteNoteInDb noteEntity is null");
            return;
        }

        Logger.logInfoFormatted("NOTE_OPERATE::NoteHelperImpl", "deleteNoteInDb, noteEntity = {0}", noteItem.getNoteTitle());
        NoteMainEntity noteEntity = noteItem.getNoteEntity();
        noteViewModel.deleteNote(noteEntity);
    }

    @Override
    public void updateNoteItem(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logError("NOTE_OPERATE::NoteHelperImpl", "recoverDeletedNote failed, note item is null.");
            return;
        }
        // If the old parent is deleted, the note is moved under the unclassified
        // category before it is restored.
        if (DeleteUtil.isCategoryDeleted(noteItem.getParentId())) {
            String unclassifiedId = CategoryDbUtils.getUnclassifiedCategoryUuid();
            noteItem.setParentId(unclassifiedId);
        }
        noteItem.setDeleteTag(0);
        noteItem.setDeleteTime(null);
        // The sync state and modified time are only changed when the note is not an infinite
        // note.
        if (!CloudNotesUtils.isInfiniteNote(noteItem)) {
            noteItem.setCloudSyncState(1);
            noteItem.updateModifiedTimeOfMinorAction();
        }
        NoteMainEntity noteEntity = noteItem.getNoteEntity();
        if (null != noteEntity) {
            NotesMainDaoImpl.getInstance().recoverNote(noteEntity);
        }
    }

    @Override
    public void updateNoteItemTime(NoteItem noteItem, long time) {
        if (noteItem == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "setNoteDeleted noteItem is null.");
            return;
        }
        noteItem.setDeleteTag(1);
        noteItem.setDeleteTime(time);
        if (!CloudNotesUtils.isInfiniteNote(noteItem)) {
            noteItem.setCloudSyncState(1);
            noteItem.updateModifiedTimeOfMinorAction();
        }
        NoteMainEntity noteEntity = noteItem.getNoteEntity();
        if (null != noteEntity) {
            NotesMainDaoImpl.getInstance().updateNote(noteEntity);
        }
    }

    @Override
    public boolean checkNoteItem(NoteItem noteItem) {
        if (noteItem == null || noteItem.getId() == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "Note is null or note id is null error.");
            return false;
        }
        return lockEntitiesById.containsKey(noteItem.getId());
    }

    /**
     * The list entry is found through the map, so a note whose id is missing from the map stays in
     * the list.
     */
    private void removeFromCache(NoteItem noteItem) {
        NoteItem removedNote = noteItemsById.remove(noteItem.getId());
        noteItems.remove(removedNote);
    }

    private void clearPresetNoteIfNeeded(NoteItem noteItem) {
        if (StringUtils.isEqual(PresetNoteEditSp.getPresetCopiedId(), noteItem.getId())) {
            PresetNotesResourceUtils.deleteCurrentPresetNote();
        }
    }

    @Override
    public void deleteNoteItem(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "deleteNote noteItem is null");
            return;
        }
        // NoteBookUtil.isDeleted decides between a permanent delete and a soft delete that only sets the
        // delete flag.
        if (NoteBookUtil.isDeleted(noteItem)) {
            deleteNoteCompletely(noteItem);
        } else {
            markNoteDeletedLocally(noteItem);
        }
        // 删除后需要同步，设置删除标记
        CloudSyncSp.getEditor().putBoolean("flag_delete_note", true);
        removeFromCache(noteItem);
        clearPresetNoteIfNeeded(noteItem);
    }

    /**
     * Hard delete: drops the note from its parent's child set, records the delete with
     * DataDeleteRecorder and hands the entity to DelNoteManager. Unlike the soft path, it requires
     * getNoteEntity to be non-null.
     */
    private void deleteNoteCompletely(NoteItem noteItem) {
        removeFromParentChildren(noteItem);
        DataDeleteRecorder.getInstance().recordDelete(1, noteItem.getNoteEntity().getId());
        DelNoteManager.getInstance().deleteNote(noteItem.getNoteEntity());
        CloudSyncSp.getEditor().putBoolean("flag_delete_note", true);
    }

    @Override
    public void updateCategoryState(String categoryId, boolean isTop) {
        NotesMainDaoImpl.getInstance().updateNoteFavorite(categoryId, isTop);

        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(categoryId);
        if (null == noteMainEntity) {
            Logger.logError("NOTE_OPERATE::NoteHelperImpl", "NoteMainEntity is null.");
            return;
        }
        deleteNotesByCategory(noteMainEntity.getCategoryId());
        CloudSyncUtils.startSync();
    }

    @Override
    public void deleteNotesByCategory(String categoryId) {
        List<NoteMainEntity> noteTotalData = null;
        try {
            noteTotalData = AppDatabase.getInstance().getNotesMainDao().findAllNoteIncludeDel();
        } catch (SQLException | IllegalStateException e) {
            Logger.logError("NOTE_OPERATE::NoteHelperImpl", "findAllNoteIncludeDel error");
        }
        // The caches are cleared even when the query failed, so a database error leaves them empty
        // rather than stale.
        noteItems.clear();
        noteItemsById.clear();
        if (null == noteTotalData) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "initNoteDataByCategory entity container is null");
            return;
        }
        for (NoteMainEntity noteMainEntity : noteTotalData) {
            final String noteId = noteMainEntity.getId();
            if (StringUtils.isEmpty(noteId)) {
                Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "initNoteDataByCategory: entity id is null, dump it.");
                continue;
            }
            // This check reads the lock map from before the reload; refreshLockState at the end
            // sets the final flag from fresh lock rows.
            final boolean isLock = checkNoteItem(noteMainEntity);
            noteMainEntity.setLockItem(isLock);
            DbCommonUtils.updateNoteType(noteMainEntity.getNoteEntity());
            noteItems.add(noteMainEntity);
            noteItemsById.put(noteMainEntity.getId(), noteMainEntity);
        }
        refreshLockState();
    }

    @Override
    public void updateCategoryUuids(Map<String, Set<String>> parentToChildrenMap) {
        if (parentToChildrenMap == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "initParentToChildrenMap parentToChildrenMap is null");
            return;
        }
        for (NoteItem noteItem : noteItems) {
            final String parentNoteId = noteItem.getParentId();
            final String noteItemId = noteItem.getId();
            if (parentNoteId == null) {
                continue;
            }
            Set<String> childrenIds = parentToChildrenMap.getOrDefault(parentNoteId, new CopyOnWriteArraySet<>());
            childrenIds.add(noteItemId);
            parentToChildrenMap.put(parentNoteId, childrenIds);
        }
    }

    @Override
    public void insertNoteMain(NoteMainEntity entity) {
        if (entity == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "addNote::param invalid.");
            return;
        }
        if (NoteBookUtil.containsNoteById(noteItems, entity)) {
            Logger.logInfoFormatted("NOTE_OPERATE::NoteHelperImpl", "already contain this note.");
            return;
        }

        initNoteDefaultInfo(entity);
        noteItems.add(entity);
        noteItemsById.put(entity.getId(), entity);
        NotesMainDaoImpl.getInstance().addNote(entity);
    }

    @Override
    public void removeNoteMain(NoteMainEntity entity) {
        updateNoteInDb(entity);
    }

    @Override
    public void updateNoteMain(NoteMainEntity entity) {
        noteItems.remove(entity);
    }

    @Override
    public NoteMainEntity getNoteMainById(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            return NoteMainEntity.EMPTY;
        }
        NoteItem noteItem = noteItemsById.get(noteId);
        if (noteItem == null) {
            for (NoteItem item : noteItems) {
                if (StringUtils.isEmpty(item.getId())) {
                    Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "getNoteEntityById: entity id is null. dump it.");
                    continue;
                }
                if (item.getId().equals(noteId)) {
                    return item.getNoteEntity();
                }
            }
        }
        return noteItem == null ? NoteMainEntity.EMPTY : noteItem.getNoteEntity();
    }

    @Override
    public void replaceNoteMain(NoteMainEntity fromEntity, NoteMainEntity toEntity) {
        if (fromEntity == null || toEntity == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "addNote::param invalid.");
            return;
        }
        removeNoteFromList(toEntity);
        if (NoteBookUtil.containsNoteById(noteItems, toEntity)) {
            Logger.logInfoFormatted("NOTE_OPERATE::NoteHelperImpl", "already contain this note.");
            return;
        }
        shadingSaver.restoreNoteShading(fromEntity);
        NotesMainDaoImpl.getInstance().copyNote(fromEntity, toEntity);
        shadingSaver.backupNoteShading(toEntity);
        shadingSaver.restoreShadingFolder(toEntity, fromEntity.getId());
    }

    @Override
    public NoteLockEntity getNoteLock(String noteId) {
        if (StringUtils.isNullOrLiteralNull(noteId)) {
            return NoteLockEntity.EMPTY;
        }
        return lockEntitiesById.getOrDefault(noteId, null);
    }

    @Override
    public boolean isNoteItemLocked(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        }
        NoteMainEntity entity = noteItem.getNoteEntity();
        return NoteBookUtil.containsNoteById(noteItems, entity);
    }

    @Override
    public int countNotes() {
        return noteItems.size();
    }

    @Override
    public int countNotesByCategory(String categoryId) {
        return noteViewModel.getNoteCount(categoryId);
    }

    @Override
    public void recycleNoteItem(@NonNull NoteItem note) {
        if (null == note) {
            return;
        }
        // This flips the top flag based on the current value from NoteBookUtil.isTopNote: 1 if it is
        // false, 0 if it is true.
        note.setIsTop(NoteBookUtil.isTopNote(note) ? 0 : 1);
        note.setCloudSyncState(1);
        note.updateModifiedTimeOfMinorAction();
        // 更新到DB
        NoteMainEntity noteMainEntity = note.getNoteEntity();
        if (null != noteMainEntity) {
            removeNoteMain(noteMainEntity);
            CloudSyncUtils.startSync();
        }
    }

    @Override
    public void recoverNote(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "recoverNote noteItem is null");
            return;
        }
        removeFromParentChildren(noteItem);
        updateNoteItem(noteItem);
        addToParentChildren(noteItem);
        // The cached copy, which may still be marked deleted, is replaced by the recovered item.
        removeFromCache(noteItem);
        noteItems.add(noteItem);
        noteItemsById.put(noteItem.getId(), noteItem);
    }

    @Override
    public List<NoteMainEntity> queryNotesByCategory(String categoryId) {
        return noteViewModel.getNotes(categoryId);
    }

    @Override
    public List<NoteItem> getAllNoteItems() {
        return noteItems;
    }

    @Override
    public List<NoteItem> queryNoteItemsByUuids(Set<String> noteUuids) {
        // An empty or null set gives a new empty list. Unknown ids are skipped
        // silently.
        if (CollectionUtils.isEmpty(noteUuids)) {
            Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "getNoteItemListById -> childIdList is empty.");
            return CollectionUtils.newEmptyArrayList();
        }
        // The result order follows the set's iteration order.
        List<NoteItem> childList = new ArrayList<>();
        for (String noteUuid : noteUuids) {
            if (null == noteUuid) {
                Logger.logWarnWithTag("NOTE_OPERATE::NoteHelperImpl", "getNoteItemListById: child id is null.");
                continue;
            }
            if (noteItemsById.containsKey(noteUuid)) {
                NoteItem childNoteItem = noteItemsById.get(noteUuid);
                // The map may be changed by another thread between containsKey and get, so the
                // entry is checked again for null.
                if (childNoteItem == null) {
                    continue;
                }
                childList.add(childNoteItem);
            }
        }
        return childList;
    }
}
