/*
 * Runs the note actions of a shelf item's popup menu: lock or unlock, copy, export, share and soft
 * or permanent delete. Each action goes through the lock-auth helper with two callbacks bound to
 * one note. The DataProcessCallBack supplies the note's entities, and the AuthSuccessCallBack
 * reacts once authentication succeeds. A delete runs in a fixed order: the cloud manager's
 * DeleteNoteCallback is called first, then authentication, then removeNoteSuccess removes the item
 * from the home list. The shared `operation` field records which delete the menu started.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import com.huawei.hinote.cloud.intface.DeleteNoteCallback;
import com.huawei.hinote.cloud.manager.CloudManager;
import com.huawei.hinote.common.TestDataUtil;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.dfx.DirtyDataProcessManager;
import com.huawei.hinote.edit.convert.dialog.NoteExportDialog;
import com.huawei.hinote.edit.convert.dialog.NoteShareDialog;
import com.huawei.hinote.lock.callback.AuthSuccessCallBack;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.market.HomeCategoryRefreshMsg;
import com.huawei.hinote.noteshelf.NoteBookHomeFragment;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;

import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记菜单基类抽象
 *
 */
public abstract class BaseNoteClickMenuProcessor extends BaseClickMenuProcessor {

    /**
     * Marks a permanent delete in `operation`, as opposed to OPERATION_DELETE for a soft delete.
     */
    public static final MenuOperationEnum permanentDeleteOperation = MenuOperationEnum.OPERATION_DELETE_PERMANENTLY;

    public BaseNoteClickMenuProcessor(NoteShelfFragmentProxy fragment, LockNoteAuthHelper lockAuthHelper,
                               NoteItemClickCallbackImpl.ClickMenuListener listener) {
        super(fragment, lockAuthHelper, listener);
    }

    /**
     * Both callbacks wrap the same note. Only the auth callback receives isPermanentDelete, and
     * that flag decides whether removal also schedules dirty-data cleanup. The literal 4 is passed
     * to removeNotes unchanged.
     */
    private void authAndProcessNote(NoteItem noteItem, boolean isPermanentDelete) {
        AuthSuccessCallBack authSuccessCallBack = new AuthSuccessCallBackImpl(noteItem, isPermanentDelete);
        DataProcessCallBack dataProcessCallBack = new DataProcessCallBackImpl(noteItem);
        Activity activity = fragment.getActivity();
        lockAuthHelper.removeNotes(activity, authSuccessCallBack, dataProcessCallBack, 4);
    }

    /**
     * Both outcomes set the item's lock flag to match the result, reload the home UI and refresh
     * the lock counts. Each call builds a fresh callback for the given note.
     */
    private AuthSuccessCallBack createAuthCallback(NoteItem noteEntity) {
        return new AuthSuccessCallBack() {
            @Override
            public void lockedSuccess() {
                noteEntity.setLockItem(true);
                fragment.reloadHomeUi();
                refreshLockNoteCounts();
            }

            @Override
            public void removeLockSuccess() {
                noteEntity.setLockItem(false);
                fragment.reloadHomeUi();
                refreshLockNoteCounts();
            }
        };
    }

    /**
     * shouldLock is read from the item's current flag, so this must run before the flag flips. For
     * example, an unlocked item yields true.
     */
    private LockDataProcess createLockDataProcess(NoteItem noteEntity) {
        boolean shouldLock = !noteEntity.isLockItem();
        return new LockDataProcess(noteEntity, shouldLock);
    }

    private void performNoteOperation(NoteItem noteItem) {
        fragment.getNoteOperateProcessor().startCopyNote(fragment.getActivity(), noteItem);
    }

    /**
     * Each branch builds its own auth callback and LockDataProcess, so no state is shared between
     * two lock requests.
     */
    private void lockOrUnlockNote(boolean shouldLock, NoteItem noteEntity, Activity activity) {
        if (shouldLock) {
            lockAuthHelper.lockNotes(activity, createAuthCallback(noteEntity), createLockDataProcess(noteEntity));
        } else {
            lockAuthHelper.removeLockNotes(activity, createAuthCallback(noteEntity), createLockDataProcess(noteEntity));
        }
    }

    /**
     * Returns without posting unless the fragment is the NoteBookHomeFragment and more than one
     * home window is open. The refresh message carries a null payload.
     */
    private void refreshLockNoteCounts() {
        if (!(fragment instanceof NoteBookHomeFragment)
                || !ApplicationStates.getInstance().hasMultipleHomeWindows()) {
            return;
        }
        Logger.logDebugFormatted("BaseNoteClickMenuHelper", "refreshLockNoteBookCounts->start...");
        EventBus.getDefault().post(new HomeCategoryRefreshMsg<>(null));
    }

    /**
     * 对笔记执行操作
     *
     * @param noteItem
     */
    protected void operateNote(NoteItem noteItem) {
        // With test data enabled, the copy waits until the repeat dialog calls back. Otherwise it
        // starts at once.
        if (TestDataUtil.isTestDataEnabled()) {
            TestDataUtil.showRepeatDialog(fragment.getActivity(), () -> performNoteOperation(noteItem));
        } else {
            fragment.getNoteOperateProcessor().startCopyNote(fragment.getActivity(), noteItem);
        }
    }

    /**
     * 认证笔记
     *
     * @param noteItem
     * @param which
     */
    protected void authenticateNote(NoteItem noteItem, int which) {
        // The single-argument constructor leaves isDeleteCompletely false, and `which` is passed
        // on unchanged to exportNotes.
        AuthSuccessCallBack authSuccessCallBack = new AuthSuccessCallBackImpl(noteItem);
        DataProcessCallBack dataProcessCallBack = new DataProcessCallBackImpl(noteItem);
        Activity activity = fragment.getActivity();
        lockAuthHelper.exportNotes(activity, authSuccessCallBack, dataProcessCallBack, which);
    }

    /**
     * 认证“笔记分享”
     *
     * @param noteItem
     * @param which
     */
    protected void authenticateNoteSwapped(NoteItem noteItem, int which) {
        // Builds the same pair of callbacks as the export path, but hands them to shareNotes.
        DataProcessCallBack dataProcessCallBack = new DataProcessCallBackImpl(noteItem);
        AuthSuccessCallBack authSuccessCallBack = new AuthSuccessCallBackImpl(noteItem);
        Activity activity = fragment.getActivity();
        lockAuthHelper.shareNotes(activity, authSuccessCallBack, dataProcessCallBack, which);
    }

    /**
     * The popup is always dismissed first. When the context is null or not an Activity, nothing
     * else happens. Otherwise the target state is the opposite of the current lock flag.
     */
    protected void toggleLockFromMenu(Context context, NoteItem noteItem, PopupWindow popupWindow) {
        popupWindow.dismiss();
        boolean shouldLock = !noteItem.isLockItem();
        Optional.ofNullable(context).filter(Activity.class::isInstance).map(Activity.class::cast)
                .ifPresent(activity -> lockOrUnlockNote(shouldLock, noteItem, activity));
    }

    protected void deleteNoteFromMenu(NoteItem noteItem, PopupWindow popupWindow, boolean isDeleteCompletely) {
        // The operation is recorded before the cloud delete starts, so it is already set when the
        // delete callback and the popup's dismissal run.
        operation = isDeleteCompletely ? permanentDeleteOperation : MenuOperationEnum.OPERATION_DELETE;
        DeleteNoteCallback deleteNoteCallback = new DeleteNoteCallbackImpl(noteItem, isDeleteCompletely);
        CloudManager.getInstance().deleteSingleNote(fragment.getActivity(), noteItem, isDeleteCompletely,
                deleteNoteCallback);
        popupWindow.dismiss();
    }

    /**
     * Bridges the cloud manager's delete confirmation to lock authentication. Cancel only logs.
     */
    private class DeleteNoteCallbackImpl implements DeleteNoteCallback {

        private final NoteItem noteItem;

        private boolean isDeleteCompletely;

        public DeleteNoteCallbackImpl(NoteItem noteItem, boolean isDeleteCompletely) {
            this.noteItem = noteItem;
            this.isDeleteCompletely = isDeleteCompletely;
        }

        @Override
        public void cancel() {
            Logger.logDebugFormatted("BaseNoteClickMenuHelper", "delete note canceled.");
        }

        @Override
        public void delete() {
            // A permanent delete authenticates with cleanup enabled and updates the note count. A
            // soft delete resets `operation` to OPERATION_DELETE, authenticates without cleanup
            // and reports the action.
            if (isDeleteCompletely) {
                // 一次立即删除
                authAndProcessNote(noteItem, true);
                // 更新笔记数量
                fragment.updateUiNoteCount();
            } else {
                operation = MenuOperationEnum.OPERATION_DELETE;
                authAndProcessNote(noteItem, false);
                HomeBigDataUtil.reportNoteBookAction2();
            }
        }
    }

    /**
     * Package-private so other classes in this package can extend it. Every success method posts
     * its UI work to the main thread. With the single-argument constructor, isDeleteCompletely
     * stays false, so removal does no dirty-data cleanup.
     */
    class AuthSuccessCallBackImpl implements AuthSuccessCallBack {
        private final NoteItem noteItem;
        private boolean isDeleteCompletely;

        public AuthSuccessCallBackImpl(NoteItem noteItem) {
            this.noteItem = noteItem;
        }

        public AuthSuccessCallBackImpl(NoteItem noteItem, boolean isDeleteCompletely) {
            this.noteItem = noteItem;
            this.isDeleteCompletely = isDeleteCompletely;
        }

        private void removeNoteAndCleanup() {
            // The page count is queried before the item is removed so the soft-delete log records
            // it. The long result is narrowed to int.
            int pageCount = (int) NotePageDaoImpl.getInstance().queryPageCountsByNoteId(noteItem.getId());
            HomeLogUtil.logSoftDelete(noteItem, isDeleteCompletely, pageCount);
            fragment.removeHomeItem(noteItem);

            // 在删除页面后加入一次脏数据处理
            if (isDeleteCompletely) {
                // Only permanent deletes schedule cleanup. A new manager is made for each removal,
                // and 10000L is passed as its latency.
                DirtyDataProcessManager dirtyDataProcessManager = new DirtyDataProcessManager();
                dirtyDataProcessManager.detectAndCleanWithLatency(10000L);
            }
        }

        private void exportNote() {
            // The export dialog opens only while the fragment and its activity exist and the
            // activity is not finishing. Otherwise a warning is logged.
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                NoteExportDialog exportDialog = new NoteExportDialog(fragment.getActivity(), noteItem.getNoteEntity());
                exportDialog.showExportMenu();
            } else {
                Logger.logWarnWithTag("AuthSuccessCallBack", "activity is invalid");
            }
        }

        private void shareNote() {
            if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                NoteShareDialog dialog = new NoteShareDialog(fragment.getActivity(), noteItem.getNoteEntity());
                dialog.showShareMenu();
            } else {
                Logger.logWarnWithTag("AuthSuccessCallBack", "activity is invalid");
            }
        }

        @Override
        public void exportNoteSuccess() {
            // The export, removal and share results each switch to the main thread through
            // ThreadUtils before touching dialogs or the home list.
            ThreadUtils.runOnMainThread(this::exportNote);
        }

        @Override
        public void removeNoteSuccess() {
            ThreadUtils.runOnMainThread(this::removeNote);
        }

        @Override
        public void shareNoteSuccess() {
            ThreadUtils.runOnMainThread(this::shareNote);
        }

        private void removeNote() {
            removeNoteAndCleanup();
        }
    }

    /**
     * Supplies the lock helper with the entities that collectNoteEntities gathers for the one
     * wrapped note.
     */
    private class DataProcessCallBackImpl implements DataProcessCallBack {

        private final NoteItem noteItem;

        public DataProcessCallBackImpl(NoteItem noteItem) {
            this.noteItem = noteItem;
        }

        @Override
        public List<NoteMainEntity> getLockNoteData() {
            return collectNoteEntities(noteItem);
        }
    }
}
