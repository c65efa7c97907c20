/*
 * Shows a delete-confirmation dialog for one note or a list of notes and passes the user's choice
 * on to a DeleteNoteCallback. Each public method builds a CommonDialogCallback. Its confirm path
 * calls callback.delete and then logs, and its cancel path calls callback.cancel; a null callback
 * is skipped on either path. The scene code picks the dialog class: 2 or 8 gives
 * CloudSyncThemeDialog, and any other value gives CloudSyncBaseDialog. The single instance is
 * created lazily through a nested holder class.
 */
package com.huawei.hinote.cloud.helper;

import android.app.Activity;

import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.cloud.intface.DeleteNoteCallback;
import com.huawei.hinote.cloud.view.CloudSyncBaseDialog;
import com.huawei.hinote.cloud.view.CloudSyncThemeDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * DeleteNoteHelper
 */
public class DeleteNoteHelper {
    private static final String TAG = "DeleteNoteHelper-";

    private DeleteNoteHelper() {
    }

    /**
     * get instance
     *
     * @return DeleteNoteHelper
     */
    public static DeleteNoteHelper getInstance() {
        return SingletonHelper.getInstance();
    }

    /**
     * show delete dialog
     *
     * @param activity activity
     * @param appScene dialog scene type
     * @param noteItems noteItems
     * @param callback delete callback
     */
    public void showDeleteDialog(Activity activity, int appScene, List<NoteItem> noteItems,
        DeleteNoteCallback callback) {
        // A null or finishing activity returns before any dialog is built, so the caller gets
        // neither delete nor cancel.
        if (activity == null || activity.isFinishing()) {
            Logger.logDebugFormatted(TAG, "context is invalid.");
            return;
        }
        CommonDialogCallback commonDialogCallback = new CommonDialogCallback() {
            @Override
            public void onConfirm() {
                Optional.ofNullable(callback).ifPresent(DeleteNoteCallback::delete);
                // The log runs after delete has been requested and only reports the list size; a
                // null noteItems list skips the log alone.
                Optional.ofNullable(noteItems).ifPresent(DeleteNoteHelper::logDeleteAll);
            }

            @Override
            public void onCancel() {
                Optional.ofNullable(callback).ifPresent(DeleteNoteCallback::cancel);
            }
        };
        if (appScene == 2 || appScene == 8) {
            new CloudSyncThemeDialog(activity, appScene, noteItems, commonDialogCallback).show();
        } else {
            new CloudSyncBaseDialog(activity, appScene, noteItems, commonDialogCallback).show();
        }
    }

    private static void logDeleteAll(List<NoteItem> noteItems) {
        Logger.logDebugFormatted(TAG, "delete all noteItems: {0}", noteItems.size());
    }

    /**
     * show delete note dialog
     *
     * @param activity activity
     * @param appScene dialog scene type
     * @param imNoteItem noteItem
     * @param callback delete note callback
     */
    public void showDeleteNoteDialog(Activity activity, int appScene, NoteItem imNoteItem,
        DeleteNoteCallback callback) {
        if (activity == null || activity.isFinishing()) {
            Logger.logDebugFormatted(TAG, "context is invalid.");
            return;
        }
        CommonDialogCallback commonDialogCallback = new CommonDialogCallback() {
            @Override
            public void onConfirm() {
                // A busy note ends the confirm path early: the callback receives neither delete
                // nor cancel, and nothing is logged.
                if (NoteBookUtil.isNoteBusy(activity, imNoteItem)) {
                    return;
                }
                Optional.ofNullable(callback).ifPresent(DeleteNoteCallback::delete);
                Optional.ofNullable(imNoteItem).ifPresent(DeleteNoteHelper::logDelete);
            }

            @Override
            public void onCancel() {
                Optional.ofNullable(callback).ifPresent(DeleteNoteCallback::cancel);
            }
        };
        // Wraps the single note so both dialog classes get the same list form that
        // showDeleteDialog passes; a null note becomes a one-element list holding null.
        List<NoteItem> noteItems = Collections.singletonList(imNoteItem);
        if (appScene == 2 || appScene == 8) {
            new CloudSyncThemeDialog(activity, appScene, noteItems, commonDialogCallback).show();
        } else {
            new CloudSyncBaseDialog(activity, appScene, noteItems, commonDialogCallback).show();
        }
    }

    private static void logDelete(NoteItem noteItem) {
        Logger.logDebugFormatted(TAG, "delete noteItem: {0}", noteItem.getNoteTitle());
    }

    /**
     * Holder class: INSTANCE is built when getInstance first loads this class, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHelper {
        private static final DeleteNoteHelper INSTANCE = new DeleteNoteHelper();

        static DeleteNoteHelper getInstance() {
            return INSTANCE;
        }
    }
}
