/*
 * Adds note and folder deletion to the base menu processor. deleteItem closes the popup, records
 * the operation and hands the item to CloudManager together with a DeleteNoteCallbackImpl. When
 * that callback's delete runs, it clears recent-search entries (on permanent deletion only) and
 * starts lock authentication through lockAuthHelper.removeNotes. In that step
 * DataProcessCallBackImpl supplies the locked notes from collectNoteEntities, and
 * AuthSuccessCallBackImpl removes the item from the home list on the UI thread once removal
 * succeeds.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.cloud.intface.DeleteNoteCallback;
import com.huawei.hinote.cloud.manager.CloudManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.sp.note.SearchNoteSp;
import com.huawei.hinote.lock.callback.AuthSuccessCallBack;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;

import java.util.List;
import java.util.stream.Collectors;

public class BaseFolderClickMenuProcessor extends BaseClickMenuProcessor {

    public static final MenuOperationEnum permanentDeleteOperation = MenuOperationEnum.OPERATION_DELETE_PERMANENTLY;

    public BaseFolderClickMenuProcessor(NoteShelfFragmentProxy fragment,
        LockNoteAuthHelper authHelper, NoteItemClickCallbackImpl.ClickMenuListener clickMenuListener) {
        super(fragment, authHelper, clickMenuListener);
    }

    /**
     * The popup is closed before the cloud delete starts, and isPermanentDelete selects both the
     * recorded operation and the path the callback takes.
     */
    protected void deleteItem(NoteItem noteItem, PopupWindow popupWindow, boolean isPermanentDelete) {
        popupWindow.dismiss();
        operation = isPermanentDelete ? permanentDeleteOperation : MenuOperationEnum.OPERATION_DELETE;
        DeleteNoteCallbackImpl callBack = new DeleteNoteCallbackImpl(isPermanentDelete, noteItem);
        Activity activity = fragment.getActivity();
        CloudManager.getInstance().deleteSingleNote(activity, noteItem, isPermanentDelete, callBack);
    }

    /**
     * For a folder it removes the notes whose parent id is the folder's category id from the
     * recent-search list; for a note it removes that note's own id.
     */
    private void clearSearchIndexOf(NoteItem item) {
        if (item.isFolder()) {
            String cateId = item.getCategoryEntity().getId();
            List<NoteMainEntity> noteList = NotesMainDaoImpl.getInstance().getNotesByParentId(cateId);
            List<String> noteIds = noteList.stream().map(NoteMainEntity::getId).collect(Collectors.toList());
            SearchNoteSp.removeRecentNotes(noteIds);
        } else {
            SearchNoteSp.removeRecentNote(item.getNoteEntity().getId());
        }
    }

    /**
     * Pairs a success callback, which updates the home list, with a data callback, which lists the
     * locked notes, for the lock helper's removal flow.
     */
    private void authenticateAndDelete(NoteItem item, boolean isRemoved) {
        AuthSuccessCallBackImpl authSuccessCallback = new AuthSuccessCallBackImpl(item, isRemoved);
        DataProcessCallBackImpl onDataProcess = new DataProcessCallBackImpl(item);
        final Activity activity = fragment.getActivity();
        lockAuthHelper.removeNotes(activity, authSuccessCallback, onDataProcess, 4);
    }

    /**
     * Logs the folder deletion and removes the item from the fragment's home list, or only warns
     * when the fragment is null.
     */
    private void removeFromHome(NoteItem item, boolean isRemoved) {
        if (fragment == null) {
            Logger.logWarnFormatted("BaseFolderClickMenuHelper", "mFragment is null");
            return;
        }
        HomeLogUtil.logFolderDelete(item, isRemoved);
        fragment.removeHomeItem(item);
    }

    private class AuthSuccessCallBackImpl implements AuthSuccessCallBack {
        private final boolean isRemoved;
        private final NoteItem item;

        public AuthSuccessCallBackImpl(@NonNull NoteItem item, boolean isRemoved) {
            this.isRemoved = isRemoved;
            this.item = item;
        }

        private void removeHomeItem() {
            removeFromHome(item, isRemoved);
        }

        /**
         * Passes the home-list removal to the UI thread, whichever thread reports success.
         */
        @Override
        public void removeNoteSuccess() {
            ThreadUtils.runOnUiThread(this::removeHomeItem);
        }
    }

    private class DeleteNoteCallbackImpl implements DeleteNoteCallback {
        private final boolean isRemoved;
        private final NoteItem item;

        public DeleteNoteCallbackImpl(boolean isRemoved, NoteItem item) {
            this.isRemoved = isRemoved;
            this.item = item;
        }

        @Override
        public void cancel() {
            Logger.logInfoFormatted("BaseFolderClickMenuHelper", "delete folder canceled.");
        }

        /**
         * On permanent deletion it clears search entries first, starts authentication and calls
         * onMenuActionDone straight away, without waiting for authentication to finish. Otherwise
         * it starts authentication and logs the folder deletion.
         */
        @Override
        public void delete() {
            if (isRemoved) {
                clearSearchIndexOf(item);
                authenticateAndDelete(item, true);
                clickMenuListener.onMenuActionDone();
                return;
            }
            authenticateAndDelete(item, false);
            HomeLogUtil.logFolderDelete(item, false);
        }
    }

    private class DataProcessCallBackImpl implements DataProcessCallBack {
        private final NoteItem item;

        public DataProcessCallBackImpl(@NonNull NoteItem item) {
            this.item = item;
        }

        /**
         * Returns the lock-table notes of the item, or of every note nested under the folder.
         */
        @Override
        public List<NoteMainEntity> getLockNoteData() {
            return collectNoteEntities(item);
        }
    }
}
