package com.huawei.hinote.noteshelf.viewmodel;

import com.huawei.hinote.data.entity.NoteMainEntity;

/**
 * The type Note copy callback.
 */
public interface NoteCopyCallback {
    /**
     * Called when a note has been copied.
     *
     * @param noteMainEntity the note main entity
     * @param newNoteEntity  the new note entity
     * @param spendTime      the spend time
     */
    void onCopyFinished(NoteMainEntity noteMainEntity, NoteMainEntity newNoteEntity, long spendTime);
}
