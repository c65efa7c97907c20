package com.huawei.hinote.noteshelf.viewmodel;

import android.app.Activity;

import com.huawei.hinote.data.entity.NoteItem;

/**
 * The interface Note operate processor.
 */
public interface NoteOperateProcessor {
    /**
     * Remove the note from the shelf.
     *
     * @param item the item
     */
    void removeNote(NoteItem item);

    /**
     * Pin or unpin the note.
     *
     * @param item the item
     */
    void toggleFixTop(NoteItem item);

    /**
     * Copy the note.
     *
     * @param activity the activity
     * @param item     the item
     */
    void startCopyNote(Activity activity, NoteItem item);
}
