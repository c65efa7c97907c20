package com.huawei.hinote.lock.callback;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * data process for lock/unlock note
 */
public interface DataProcessCallBack {
    /**
     * get the data that needs to be locked，given note
     *
     * @return List<NoteMainEntity>
     **/
    @NonNull
    default List<NoteMainEntity> getLockNoteData() {
        // Returns a new empty list by default, never null, so callers can iterate without a null
        // check.
        return new ArrayList<>();
    }

    /**
     * add lock note data
     **/
    default void addLockNoteData() {
        Logger.logInfoFormatted("DataProcessCallBack", "addLockNoteData");
    }

    /**
     * remove lock note data
     **/
    default void removeLockNoteData() {
        Logger.logInfoFormatted("DataProcessCallBack", "removeLockNoteData");
    }
}
