package com.huawei.hinote.noteshelf.viewmodel;

import android.app.Activity;

import com.huawei.hinote.data.entity.NoteItem;

/**
 * The interface Note operate processor.
 */
public interface NoteOperateProcessor {
    /**
     * Select.
     *
     * @param item the item
     */
    void select(NoteItem item);

    /**
     * Operate.
     *
     * @param item the item
     */
    void operate(NoteItem item);

    /**
     * Open in activity.
     *
     * @param activity the activity
     * @param item     the item
     */
    void openInActivity(Activity activity, NoteItem item);
}
