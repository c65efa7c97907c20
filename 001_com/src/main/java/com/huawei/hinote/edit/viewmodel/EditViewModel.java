/*
 * Holds the note being edited in a LiveData and performs save, delete, lock and unlock through the
 * notes DAO. reloadNote loads the note on a shared executor and posts it, so observers of
 * getNoteLiveData see the new value later, not at once. Lock and unlock first re-read the current
 * note from the DAO by id. They then change it, save it, reload it and post an event bus message.
 * The auth helper drives the lock screens and calls back into the data-process callback, which
 * runs lockNote or unlockNote and writes the locked flag to preferences.
 */
package com.huawei.hinote.edit.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.common.auth.DeviceSecureManager;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.auth.LockSpUtils;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.lock.callback.AuthSuccessCallBack;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.lock.callback.NoteUnlockCallBack;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 *  the viewmodel of edit related
 */
public class EditViewModel extends BaseViewModel {
    /**
     * Written only by postValue in loadNoteByUuid, so getValue right after reloadNote can still
     * return the earlier note.
     */
    private final MutableLiveData<NoteMainEntity> noteLiveData = new MutableLiveData<>();

    /**
     * Passed to the helper by every start method. The add and remove hooks change the current note
     * and then store the flag, even when the note is null or the change returned false.
     */
    private DataProcessCallBack dataProcessCallBack = new DataProcessCallBack() {
        @Override
        public void addLockNoteData() {
            lockNote();
            NoteMainEntity value = noteLiveData.getValue();
            if (value == null) {
                Logger.warn("DataProcessCallBack", " lock note indexing failed, note is null.");
            }
            // Set to true whatever lockNote returned; an already locked note still stores true
            // here.
            setNoteLockedState(true);
        }

        @Override
        public List<NoteMainEntity> getLockNoteData() {
            List<NoteMainEntity> lockedNote = new ArrayList<>();
            // noteLiveData is a final, initialized field, so this branch always runs. The list
            // always has exactly one element, which is null if nothing has been posted yet.
            if (noteLiveData != null) {
                lockedNote.add(noteLiveData.getValue());
            }
            return lockedNote;
        }

        @Override
        public void removeLockNoteData() {
            unlockNote();
            NoteMainEntity value = noteLiveData.getValue();
            if (value == null) {
                Logger.warn("DataProcessCallBack", "remove lock for note indexing failed, note is null.");
            }
            setNoteLockedState(false);
        }
    };
    private LockNoteAuthHelper lockNoteAuthHelper = new LockNoteAuthHelper();

    public EditViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Fixed preference key; written by lockNote and by both callback hooks.
     */
    private void setNoteLockedState(boolean noteIsLocked) {
        LockSpUtils.setFlagForKey(getApplication(), "LOCK_PREFERENCE_NOTE_IS_LOCKED", noteIsLocked);
    }

    /**
     * Returns false only for a null note. Otherwise it returns true after the DAO update and the
     * FA sync notice, whatever the write did.
     */
    public boolean saveNote(NoteMainEntity note) {
        if (note == null) {
            return false;
        }
        NotesMainDaoImpl.getInstance().updateNote(note);
        FaSynUtils.notifyFaChanged(getApplication().getApplicationContext());
        return true;
    }

    /**
     * The start methods differ only in which helper flow they open. Each passes the same callback,
     * so a successful flow ends in lockNote or unlockNote.
     */
    public void startAuthForNote(Activity activity, AuthSuccessCallBack authSuccessCallBack) {
        lockNoteAuthHelper.lockNoteProcess(activity, authSuccessCallBack, dataProcessCallBack);
    }

    public boolean deleteNote() {
        Logger.info("EditViewModel", "deleteNote");
        NoteMainEntity noteMainEntity = noteLiveData.getValue();
        // Uses the stored copy so the delete tag is current. If the DAO returns null, map yields
        // empty and orElse falls back to the LiveData value.
        noteMainEntity = Optional.ofNullable(noteMainEntity)
                .map(EditViewModel::fetchNote)
                .orElse(noteMainEntity);
        if (noteMainEntity == null) {
            Logger.logError("deleteNote error,noteEntity is null");
            return false;
        }
        boolean delete;
        // A note already tagged 1 is removed along with its relation info; any other tag marks it
        // deleted and saves it. So a first delete is soft and a second one on the same note is
        // hard.
        if (noteMainEntity.getDeleteTag() == 1) {
            delete = deleteNoteById(noteMainEntity.getId());
        } else {
            NoteDbUtils.setNoteDeleted(noteMainEntity, true);
            delete = saveNote(noteMainEntity);
        }
        // On the soft path saveNote has already notified, so FA gets two notices.
        FaSynUtils.notifyFaChanged(getApplication().getApplicationContext());
        return delete;
    }

    /**
     * Runs only inside Optional.map, so the argument is never null here.
     */
    private static NoteMainEntity fetchNote(NoteMainEntity noteMainEntity) {
        return NotesMainDaoImpl.getInstance().getNote(noteMainEntity.getId());
    }

    public boolean deleteNoteById(String noteId) {
        // An empty or null id returns false without calling the DAO.
        if (StringUtils.isEmpty(noteId)) {
            return false;
        }
        NotesMainDaoImpl.getInstance().deleteNoteAndRelationInfo(noteId);
        return true;
    }

    public MutableLiveData<NoteMainEntity> getNoteLiveData() {
        return noteLiveData;
    }

     public void reloadNote(String noteUuId) {
        Logger.logInfo("loadNoteEntity");
        // Temporary note ids are cleared before the load is queued; the load itself runs on the
        // shared executor.
        ApplicationStates.getInstance().clearTemporaryNoteIds();
        CommonThreadPoolManager.EXECUTOR_SERVICE.submit(() -> loadNoteByUuid(noteUuId));
    }

    private void loadNoteByUuid(String noteUuId) {
        // An empty id means a new note, so a blank entity is posted and no query is made.
        if (TextUtils.isEmpty(noteUuId)) {
            Logger.logInfo("uuid is null,create new noteEntity");
            noteLiveData.postValue(new NoteMainEntity());
            return;
        }
        NoteMainEntity temp = NotesMainDaoImpl.getInstance().getNote(noteUuId);
        // If the DAO finds no note, null is posted and observers receive null.
        noteLiveData.postValue(temp);
    }

    public boolean lockNote() {
        NoteMainEntity noteMainEntity = noteLiveData.getValue();
        noteMainEntity = Optional.ofNullable(noteMainEntity)
                .map(EditViewModel::fetchNoteForLock)
                .orElse(noteMainEntity);
        if (noteMainEntity == null) {
            Logger.logError("lockNote error,noteMainEntity is null");
            return false;
        }
        // A note that is already locked returns false with no writes, so repeated lock requests
        // change nothing.
        if (NoteDbUtils.isNoteLocked(noteMainEntity)) {
            Logger.debug("EditViewModel", "noteMainEntity are locked, do nothing");
            return false;
        }
        // The sync state and the minor modified time are set before NoteDbUtils.lockNote, so the
        // saved row carries both.
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.updateModifiedTimeOfMinorAction();
        Application application = getApplication();
        NoteDbUtils.lockNote(noteMainEntity, application);
        setNoteLockedState(true);
        // The account id is stored as the note's user id; unlockNote resets it to an empty string.
        noteMainEntity.setUserId(DeviceSecureManager.getHwAccountId());
        saveNote(noteMainEntity);
        // Reloading after the save makes the LiveData hold the stored, locked copy.
        reloadNote(noteMainEntity.getId());
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.ADD_LOCK, OperaLogUtil.getLogMsg("noteId:%s noteN:%s",
                OperaLogUtil.getMaskId(noteMainEntity.getId()), OperaLogUtil.getMaskName(noteMainEntity.getNoteTitle())));
        // Subscribers receive a new blank entity as a change signal, not the locked note itself.
        EventBus.getDefault().post(new NoteMainEntity());
        return true;
    }

    private static NoteMainEntity fetchNoteForLock(NoteMainEntity noteMainEntity) {
        return NotesMainDaoImpl.getInstance().getNote(noteMainEntity.getId());
    }

    public void startLockAuth(Activity activity, AuthSuccessCallBack authSuccessCallBack) {
        lockNoteAuthHelper.lockNotes(activity, authSuccessCallBack, dataProcessCallBack);
    }

    /**
     * Forwards activity results so that an auth screen opened by the helper can finish its flow.
     */
    public void handleAuthResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        lockNoteAuthHelper.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void releaseAuthHelper(@NonNull Activity activity) {
        lockNoteAuthHelper.dismissAllDialogs();
        lockNoteAuthHelper.release();
    }


    /**
     * Mirrors lockNote: it returns false when there is no note or the note is not locked. It does
     * not clear the preference flag; removeLockNoteData does that.
     */
    public boolean unlockNote() {
        NoteMainEntity noteMainEntity = noteLiveData.getValue();
        noteMainEntity = Optional.ofNullable(noteMainEntity)
                .map(EditViewModel::fetchNoteForUnlock)
                .orElse(noteMainEntity);
        if (noteMainEntity == null) {
            Logger.logError("removeLockNote error,noteMainEntity is null");
            return false;
        }
        if (!NoteDbUtils.isNoteLocked(noteMainEntity)) {
            Logger.logWarn("The note is not locked");
            return false;
        }
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.updateModifiedTimeOfMinorAction();
        // The locked-note record is deleted through the DAO by id before the note is saved.
        NotesMainDaoImpl.getInstance().deleteLockedNote(noteMainEntity.getId());
        noteMainEntity.setUserId("");
        saveNote(noteMainEntity);
        reloadNote(noteMainEntity.getId());
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.REMOVE_LOCK, OperaLogUtil.getLogMsg("noteId:%s noteN:%s",
                OperaLogUtil.getMaskId(noteMainEntity.getId()), OperaLogUtil.getMaskName(noteMainEntity.getNoteTitle())));
        EventBus.getDefault().post(new NoteMainEntity());
        return true;
    }

    private static NoteMainEntity fetchNoteForUnlock(NoteMainEntity noteMainEntity) {
        return NotesMainDaoImpl.getInstance().getNote(noteMainEntity.getId());
    }

    public void startRemoveLockAuth(Activity activity, AuthSuccessCallBack authSuccessCallBack) {
        lockNoteAuthHelper.removeUnlockedNotes(activity, authSuccessCallBack, dataProcessCallBack);
    }

    public void startNoteUnlockAuth(EditActivity activity, NoteUnlockCallBack unlockCallBack) {
        lockNoteAuthHelper.unlockNotes(activity, unlockCallBack, dataProcessCallBack);
    }

}
