/*
 * Declares what a multi-tab editor exposes: opening, saving and closing notes, querying the
 * current note and page, and finishing.
 */
package com.huawei.hinote.edit.multitab;

import com.huawei.hinote.data.entity.NoteMainEntity;

public interface EditorProxy {
    void closeNote(Runnable closeCallback);

    void saveDisplayStatus();

    void saveNote();

    int getCurrentPageNumber();

    void openNote(NoteMainEntity noteMain);

    void finish();

    String getCurrentNoteId();
}
