/*
 * Locks or unlocks one note item, or every note found beneath a folder item, and serves as the
 * lock-data callback. getLockNoteData gathers the target notes by walking folder children level by
 * level. Unless lockAll is set, it keeps only notes that already have a row in the note-lock
 * table, and it caches the result in cachedNotes. addLockNoteData and removeLockNoteData both run
 * that list through applyLockToNotes. That method locks or unlocks each entry, saves it through
 * NotebookContainer, writes an operation log, and starts one cloud sync when the list was
 * non-empty.
 */
package com.huawei.hinote.noteshelf.processor;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.auth.DeviceSecureManager;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Adds or removes the lock of a note item and the notes inside it.
 */
public class LockDataProcess implements DataProcessCallBack {
    private final NoteItem noteItem;
    /**
     * When true, every collected note is kept whether or not it has a lock row. When false, only
     * notes already present in the lock table are kept.
     */
    private final boolean lockAll;
    /**
     * Result of getNoteEntities. An empty list does not count as cached, so an item with no
     * matching notes is queried again on every getLockNoteData call.
     */
    private  List<NoteMainEntity> cachedNotes;

    public LockDataProcess(NoteItem noteItem, boolean lockAll) {
        this.noteItem = noteItem;
        this.lockAll = lockAll;
    }

    /**
     * add lock note
     */
    @Override
    public void addLockNoteData() {
        Logger.logInfoFormatted("DataProcessCallBack", "addLockNoteData");
        applyLockToNotes(true);
    }

    /**
     * get lock note
     *
     * @return list
     */
    @Override
    @NonNull
    public List<NoteMainEntity> getLockNoteData() {
        if(CollectionUtils.isEmpty(cachedNotes)) {
            cachedNotes = getNoteEntities(noteItem);
        }
        return cachedNotes;
    }

    /**
     * remove lock note
     */
    @Override
    public void removeLockNoteData() {
        Logger.logInfoFormatted("DataProcessCallBack", "removeLockNoteData");
        applyLockToNotes(false);
    }

    private void applyLockToNotes(boolean add) {
        List<NoteMainEntity> lockNoteData = getLockNoteData();
        // add chooses lock or unlock for each entry. Null entries are logged and skipped inside
        // lockNote and unlockNote.
        for (NoteMainEntity entity : getLockNoteData()) {
            if (add) {
                lockNote(entity);
            } else {
                unlockNote(entity);
            }
        }

        // Sync is requested once for the whole batch, and only when at least one note was
        // targeted. It is still requested even if every entry was already in the wanted state and
        // nothing was written.
        if (!CollectionUtils.isEmpty(lockNoteData)) {
            CloudSyncUtils.startSync();
        }
    }

    /**
     * A non-folder item contributes its own note entity, and a folder contributes its non-folder
     * descendants. A null item yields an empty list.
     */
    protected List<NoteMainEntity> getNoteEntities(NoteItem noteItem) {
        List<NoteMainEntity> entities = new ArrayList<>();
        if (noteItem == null) {
            return entities;
        }
        if (!noteItem.isFolder()) {
            entities.add(noteItem.getNoteEntity());
        } else {
            collectNotes(entities, noteItem);
        }
        // Example: with lockAll false and three collected notes, of which one has a lock row, the
        // returned list has one entry.
        return entities.stream().filter(this::isLockedNote).collect(Collectors.toList());
    }

    /**
     * Walks the tree level by level. iterators holds the current level; each pass moves it into
     * newIterators and clears iterators so collectItem can refill it with the next level's
     * children. The loop stops when a level adds no children. Folder items are never added
     * themselves, only their non-folder descendants.
     */
    private void collectNotes(List<NoteMainEntity> entities, NoteItem parentNoteItem) {
        List<NoteItem> iterators = CollectionUtils.newArrayList();
        iterators.addAll(parentNoteItem.getChildList());
        while (!iterators.isEmpty()) {
            List<NoteItem> newIterators = CollectionUtils.newArrayList();
            newIterators.addAll(iterators);
            iterators.clear();
            newIterators.forEach(item -> collectItem(entities, iterators, item));
            newIterators.clear();
        }
    }

    /**
     * Adds the item's note when the item is not a folder, and queues its children whatever its
     * type, so children of non-folder items are reached too.
     */
    private static void collectItem(List<NoteMainEntity> mEntities, List<NoteItem> iteratorList, NoteItem item) {
        if (!item.isFolder()) {
            mEntities.add(item.getNoteEntity());
        }
        if (!CollectionUtils.isEmpty(item.getChildList())) {
            iteratorList.addAll(item.getChildList());
        }
    }

    private boolean isLockedNote(NoteMainEntity entity) {
        if(lockAll) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        // Does one database read per note. A note counts as matching when the lock DAO returns an
        // entry for its id.
        return AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(entity.getId()) != null;
    }

    private void lockNote(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.logErrorObject("lockNote error,noteMainEntity is null");
            return;
        }
        // Notes that NoteDbUtils already reports as locked are skipped, so a repeated call writes
        // nothing again.
        if (!NoteDbUtils.isNoteLocked(noteMainEntity)) {
            noteMainEntity.setCloudSyncState(1);
            noteMainEntity.updateModifiedTimeOfMinorAction();
            NoteDbUtils.lockNote(noteMainEntity, AppGlobalContext.getApplication());
            // The account id from DeviceSecureManager is put on the entity before
            // saveNoteAndNotify, so it is stored with the locked note.
            noteMainEntity.setUserId(DeviceSecureManager.getHwAccountId());
            NotebookContainer.getInstance().saveNoteAndNotify(noteMainEntity);
            FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.ADD_LOCK,
                    OperaLogUtil.getLogMsg("noteId:%s noteN:%s", OperaLogUtil.getMaskId(noteMainEntity.getId()),
                            OperaLogUtil.getMaskName(noteMainEntity.getNoteTitle())));

        } else {
            Logger.logDebugFormatted("DataProcessCallBack", "noteMainEntity are locked, do nothing");
        }
    }

    private void unlockNote(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.logErrorObject("lockNote error,noteMainEntity is null");
            return;
        }
        if (!NoteDbUtils.isNoteLocked(noteMainEntity)) {
            Logger.logDebugFormatted("DataProcessCallBack", "noteMainEntity are unlocked, do nothing");
        } else {
            noteMainEntity.setCloudSyncState(1);
            noteMainEntity.updateModifiedTimeOfMinorAction();
            // Unlocking deletes the locked-note record by id and sets an empty user id before
            // saving. It follows the same save, notify and log order as lockNote.
            NotesMainDaoImpl.getInstance().deleteLockedNote(noteMainEntity.getId());
            noteMainEntity.setUserId("");
            NotebookContainer.getInstance().saveNoteAndNotify(noteMainEntity);
            FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.REMOVE_LOCK,
                    OperaLogUtil.getLogMsg("noteId:%s noteN:%s", OperaLogUtil.getMaskId(noteMainEntity.getId()),
                            OperaLogUtil.getMaskName(noteMainEntity.getNoteTitle())));
        }
    }
}
