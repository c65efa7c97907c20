/*
 * Carries out the toolbar actions of batch-management mode on a note list: delete, export, share,
 * move and recover, plus the split-toolbar layout. Delete, export and share first collect the
 * locked notes in the selection. When there are any, the work goes through LockNoteAuthHelper and
 * continues only from its success callback. Delete, recover and move do their data work on
 * executor threads behind the shared loading dialog. Each then posts an ExitBatchManageMsg, starts
 * cloud sync, writes an operation log and sends a usage report. Their Futures are kept so
 * onDestroy can cancel them.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.intface.DeleteNoteCallback;
import com.huawei.hinote.cloud.manager.CloudManager;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.message.ExitBatchManageMsg;
import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.enums.OperationType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.dfx.DirtyDataProcessManager;
import com.huawei.hinote.edit.convert.dialog.NoteExportDialog;
import com.huawei.hinote.edit.convert.dialog.NoteShareDialog;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.lock.callback.AuthSuccessCallBack;
import com.huawei.hinote.lock.callback.DataProcessCallBack;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.lock.util.NoteLockUtil;
import com.huawei.hinote.noteshelf.activity.MoveCategoryActivity;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量管理模式下工具栏菜单辅助类
 */
@NotObfuscationPointCut
public class BatchToolbarMenuHelper {
    private final static String TAG = "BatchToolbarMenuHelper";

    /**
     * Activity used to show the loading, export and share dialogs, to run lock authentication and
     * open the move page, and to check for finishing before touching UI.
     */
    private final Activity mContext;

    // 用于获取当前的多选状态
    private final BatchManageStateHelper mBatchManageStateHelper;

    /**
     * Asks for authorization when a selection contains locked notes; delete, export and share
     * continue only through its success callbacks.
     */
    private LockNoteAuthHelper mLockNoteAuthHelper;

    /**
     * Holds the most recent recover task. A later recover replaces it, so onDestroy cancels only
     * the latest one.
     */
    private Future<?> mBatchRecoverFuture;

    /**
     * Holds the most recent delete task submitted by deleteBatchNoteOnIoThread.
     */
    private Future<?> mDeleteBatchNoteFuture;

    /**
     * Holds the most recent move task submitted by moveBatchNote.
     */
    private Future<?> mMoveBatchNoteFuture;

    public BatchToolbarMenuHelper(@NonNull Activity context, @NonNull LockNoteAuthHelper lockNoteAuthHelper,
            @NonNull BatchManageStateHelper helper) {
        this.mContext = context;
        this.mLockNoteAuthHelper = lockNoteAuthHelper;
        this.mBatchManageStateHelper = helper;
    }

    /**
     * 按文件夹添加不重复笔记到列表中
     *
     * @param isNeedDeduplication 是否需要排重
     * @param noteIds Id列表
     * @param uniqueNoteList 去重后的笔记列表
     * @param item NoteItem
     */
    private void addUniqueNoteListByFolder(boolean isNeedDeduplication, Set<String> noteIds,
            List<NoteMainEntity> uniqueNoteList, NoteItem item) {
        // Expands a selected folder into its notes through NotebookContainer; a folder with no
        // notes adds nothing and leaves noteIds unchanged.
        List<NoteMainEntity> notesOfItem = NotebookContainer.getInstance().getNotesOfItem(item);
        if (CollectionUtils.isEmpty(notesOfItem)) {
            return;
        }
        // With deduplication, notes whose IDs were already collected are dropped. For example,
        // with noteIds {a} and a folder holding a and b, only b is kept.
        final List<NoteMainEntity> finalNotesOfItem =
                isNeedDeduplication
                        ? notesOfItem.stream()
                        .filter(note -> !noteIds.contains(note.getId()))
                        .collect(Collectors.toList())
                        : notesOfItem;
        if (isNeedDeduplication) {
            // Records the kept IDs so later folders or directly selected notes skip them; in the
            // example, noteIds becomes {a, b}.
            noteIds.addAll(finalNotesOfItem.stream().map(NoteMainEntity::getId).collect(Collectors.toSet()));
        }
        uniqueNoteList.addAll(finalNotesOfItem);
    }

    /**
     * 按笔记添加不重复笔记到列表中
     *
     * @param isNeedDeduplication 是否需要排重
     * @param noteIds Id列表
     * @param uniqueNoteList 去重后的笔记列表
     * @param item NoteItem
     */
    private void addUniqueNoteListByNote(boolean isNeedDeduplication, Set<String> noteIds,
            List<NoteMainEntity> uniqueNoteList, NoteItem item) {
        // A directly selected note is added only if its ID is unseen. Without deduplication its
        // entity is appended even if a folder already contributed it.
        if (isNeedDeduplication) {
            if (noteIds.contains(item.getId())) {
                return;
            }
            noteIds.add(item.getId());
            uniqueNoteList.add(item.getNoteEntity());
        } else {
            uniqueNoteList.add(item.getNoteEntity());
        }
    }

    /**
     * CloudManager decides whether the deletion proceeds. Only its delete() callback moves on to
     * the lock check and the actual deletion; cancel() just logs.
     */
    private void deleteBatchNote(final List<NoteItem> items, final boolean isHardDelete, boolean isSelectAllFolders) {
        CloudManager.getInstance().deleteBatchNote(mContext, items, isHardDelete, isSelectAllFolders, new DeleteNoteCallback() {
            @Override
            public void delete() {
                deleteBatchNoteProcess(items, isHardDelete);
            }

            @Override
            public void cancel() {
                Logger.logDebugFormatted(TAG, "delete batch notes canceled.");
            }
        });
    }

    private void deleteBatchNoteOnIoThread(List<NoteItem> items, boolean isHardDelete) {
        // While any loading dialog is showing, another delete is not started, so two batch
        // operations cannot share the dialog at once.
        if (LoadingDialogProcessor.getInstance().isDialogShowing()) {
            return;
        }
        LoadingDialogProcessor.getInstance().showLoading(mContext, R.string.hinote_deleting);
        // The task logs the operation, pauses DelNoteManager, then removes the items. It posts the
        // exit message, syncs and reports with operation code 1. Last it ends the loading
        // progress, dismisses the dialog and notifies FaSynUtils of the change.
        mDeleteBatchNoteFuture = CommonThreadPoolManager.IO_EXECUTOR.submit(() -> {
            LoadingRestoreHelper.getInstance().onLoadingProgress(1);

            long startTime = System.currentTimeMillis();
            operateLogBatchDelete(items, isHardDelete);
            // 删除线程
            DelNoteManager.getInstance().pause();
            // 删除选中的条目
            NotebookContainer.getInstance().deleteNoteItems(items);

            EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_DELETE));
            CloudSyncUtils.startSync();

            long usage = System.currentTimeMillis() - startTime;
            Logger.logDebugFormatted(TAG, "deleteBatchNote->delete note num is {0}, usage:{1} ", items.size(), usage);
            // Report codes used in this class: 0 move, 1 delete, 2 share, 3 export, 4 recover; the
            // same numbers are passed to onLoadingProgress for move, delete and recover.
            reportBatchManageOperation(items, usage, 1);
            LoadingRestoreHelper.getInstance().onLoadingEnd();

            LoadingDialogProcessor.getInstance().dismiss();
            FaSynUtils.notifyFaChanged(mContext);
        });

        // 如果是硬删除的情况下，触发残留笔记清理的逻辑
        if (isHardDelete) {
            // Runs on the calling thread right after submission and does not wait for the delete
            // task; only hard deletes schedule this cleanup.
            DirtyDataProcessManager dirtyDataProcessManager = new DirtyDataProcessManager();
            dirtyDataProcessManager.detectAndCleanWithLatency(10000L);
        }
    }

    private void deleteBatchNoteProcess(final List<NoteItem> items, final boolean isHardDelete) {
        // Only the locked notes among the items go to the authorization flow, but once authorized
        // the whole item list is deleted.
        List<NoteMainEntity> lockedNotes = NoteLockUtil.filterLockedNotes(items);
        if (CollectionUtils.isEmpty(lockedNotes)) {
            deleteBatchNoteOnIoThread(items, isHardDelete);
        } else {
            mLockNoteAuthHelper.removeNotes(mContext, new AuthSuccessCallBack() {
                @Override
                public void removeNoteSuccess() {
                    deleteBatchNoteOnIoThread(items, isHardDelete);
                }
            }, new DataProcessCallBack() {
                @Override
                public List<NoteMainEntity> getLockNoteData() {
                    // Returns the list computed before authorization, so the helper sees the
                    // locked notes as they were when the delete was confirmed.
                    return lockedNotes;
                }
            },6);
        }
    }

    /**
     * 获取恢复标题
     *
     * @param selectedNoteList selectedNoteList
     * @return textShow
     */
    private String getRecoverText(List<NoteItem> selectedNoteList) {
        // 单选状态下，判断区分文件夹和文档
        if (selectedNoteList.size() == 1) {
            // For one selected item, the title depends on whether it is a folder; a null item gets
            // the single-note title.
            NoteItem item = selectedNoteList.get(0);
            boolean isFolder = item != null && item.isFolder();
            return isFolder
                    ? AppGlobalContext.getApplication().getResources().getString(R.string.hinote_title_recover_single_folder)
                    : AppGlobalContext.getApplication().getResources().getString(R.string.hinote_title_recover_single_note);
        } else {
            return showRecoverMultiNoteText(selectedNoteList.size());
        }
    }

    /**
     * 获取笔记去重的数据文件
     *
     * @param currentCategory 当前文件夹
     * @param selectedNotes 选中笔记
     * @return List<NoteMainEntity> uniqueNoteList
     */
    private List<NoteMainEntity> getUniqueNoteList(String currentCategory, List<NoteItem> selectedNotes) {
        // Deduplication only applies in the favorites category. For example, in favorites a folder
        // F holding n1, with n1 also selected directly, yields n1 once. In other categories items
        // are appended as they come.
        boolean isNeedDeduplication = currentCategory.equals("favoriteCategoryUuid");
        Set<String> noteIds = new HashSet<>();
        List<NoteMainEntity> uniqueNoteList = new ArrayList<>();

        // Output keeps selection order, with each folder's notes inserted where the folder was
        // selected.
        for (NoteItem item : selectedNotes) {
            if (item.isFolder()) {
                addUniqueNoteListByFolder(isNeedDeduplication, noteIds, uniqueNoteList, item);
            } else {
                addUniqueNoteListByNote(isNeedDeduplication, noteIds, uniqueNoteList, item);
            }
        }
        return uniqueNoteList;
    }

    /**
     * 处理批量删除逻辑
     */
    public void handleBatchDeleteMenuClick(String currentCategory, List<NoteItem> selectedNoteList) {
        // An empty category or selection does nothing.
        if (StringUtils.isEmpty(currentCategory) || CollectionUtils.isEmpty(selectedNoteList)) {
            return;
        }
        // Only the recently-deleted category removes notes for good; every other category
        // soft-deletes, which changes both the log type and the later dirty-data cleanup.
        boolean isHardDelete = currentCategory.equals("recentDelCategoryUuid");
        deleteBatchNote(selectedNoteList, isHardDelete, mBatchManageStateHelper.isSelectAllFolders());
    }

    /**
     * 导出笔记
     */
    public void handleBatchExportMenuClick(String currentCategory, List<NoteItem> selectedNotes) {
        // Export needs both a selection and a category, since deduplication compares the category.
        if (CollectionUtils.isEmpty(selectedNotes) || TextUtils.isEmpty(currentCategory)) {
            Logger.logWarnWithTag(TAG, "handleBatchExportMenuClick error ");
            return;
        }
        // If no selected note is locked, export starts at once; otherwise it resumes in
        // batchExportNoteSuccess after authorization.
        List<NoteMainEntity> lockedNotes = NoteLockUtil.filterLockedNotes(selectedNotes);
        if (CollectionUtils.isEmpty(lockedNotes)){
            handleExportNoteSuccess(currentCategory,selectedNotes);
        }else{
            mLockNoteAuthHelper.exportNotes(mContext, new AuthSuccessCallBack() {
                @Override
                public void batchExportNoteSuccess() {
                    handleExportNoteSuccess(currentCategory,selectedNotes);
                }
            }, new DataProcessCallBack() {
                @Override
                public List<NoteMainEntity> getLockNoteData() {
                    return lockedNotes;
                }
            },8);
        }
    }

    /**
     * Builds the flat note list and opens the export dialog. The measured usage covers only
     * posting to the UI thread, not the dialog itself, and the report counts the original
     * selection rather than the deduplicated list.
     */
    private void handleExportNoteSuccess(String currentCategory,List<NoteItem> selectedNotes){
        //去重后的数据
        List<NoteMainEntity> uniqueNoteList = getUniqueNoteList(currentCategory,selectedNotes);
        if (CollectionUtils.isEmpty(uniqueNoteList)) {
            Logger.logWarnWithTag(TAG, "handleExportNoteSuccess->uniqueNoteList is empty");
            return;
        }
        long startTime = System.currentTimeMillis();
        ThreadUtils.runOnUiThread(() -> {
            // Checked inside the posted runnable because the activity may finish between posting
            // and running; a finished activity gets no dialog.
            if (mContext.isFinishing() || mContext.isDestroyed()) {
                Logger.logWarnWithTag(TAG, "mContext is finishing");
                return;
            }
            new NoteExportDialog(mContext, uniqueNoteList).showExportMenu();
        });

        long usage = System.currentTimeMillis() - startTime;
        Logger.logDebugFormatted(TAG, "exportBatchNote->export note num is {0}, usage:{1} ", uniqueNoteList.size(),
                usage);
        reportBatchManageOperation(selectedNotes, usage, 3);
    }

    /**
     * 转移笔记，打开移动页面
     */
    @RepeatClickEvent
    public void handleBatchMoveMenuClick() {
        // Only opens the target picker with the selected IDs; the move itself happens later in
        // moveBatchNote with the chosen parent ID.
        if (mContext.isFinishing()) {
            return;
        }
        MoveCategoryActivity.openBatchMove(mContext, mBatchManageStateHelper.getSelectedIds());
    }

    /**
     * 批量恢复多选菜单点击
     */
    @RepeatClickEvent
    public void handleBatchRecoverMenuClick(List<NoteItem> selectedNoteList) {
        if (CollectionUtils.isEmpty(selectedNoteList)) {
            return;
        }
        // The dialog check happens on the caller thread; the dialog is shown from inside the task
        // on DEFAULT_EXECUTOR.
        if (LoadingDialogProcessor.getInstance().isDialogShowing()) {
            return;
        }

        mBatchRecoverFuture = CommonThreadPoolManager.DEFAULT_EXECUTOR.submit(() -> {
            LoadingDialogProcessor.getInstance().showLoading(mContext, R.string.hinote_recovering);
            LoadingRestoreHelper.getInstance().onLoadingProgress(4);
            // Logged before recovery with folder and note counts worked out by operateLogBatch.
            this.operateLogBatch(selectedNoteList, UpdateNoteType.BATCH_RECOVER, "folderC:%d noteC:%d");
            long startTime = System.currentTimeMillis();
            NotebookContainer.getInstance().recoverNoteItems(selectedNoteList, mContext);

            // The title is computed after recovery and sent inside the exit message, so whoever
            // receives it can show which kind of item came back.
            String textShow = getRecoverText(selectedNoteList);
            ExitBatchManageMsg msg = new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_RECOVER);
            msg.setTitle(textShow);
            EventBus.getDefault().post(msg);
            CloudSyncUtils.startSync();

            long usage = System.currentTimeMillis() - startTime;
            Logger.logDebugFormatted(TAG, "BatchRecover->Recover note num is {0}, usage:{1} ", selectedNoteList.size(),
                    usage);
            // Recover reports with operation code 4, using the elapsed time measured around
            // recoverNoteItems.
            reportBatchManageOperation(selectedNoteList, usage, 4);

            LoadingRestoreHelper.getInstance().onLoadingEnd();
            LoadingDialogProcessor.getInstance().dismiss();
        });
    }

    /**
     * 处理多选分享逻辑.
     */
    @RepeatClickEvent
    public void handleBatchShareMenuClick(String currentCategory, List<NoteItem> selectedNotes) {
        if (CollectionUtils.isEmpty(selectedNotes) || TextUtils.isEmpty(currentCategory)) {
            Logger.logWarnWithTag(TAG, "handleBatchShareMenuClick error ");
            return;
        }
        List<NoteMainEntity> lockedNotes = NoteLockUtil.filterLockedNotes(selectedNotes);

        // Share follows the same lock flow as export, resuming in batchShareNoteSuccess.
        if (CollectionUtils.isEmpty(lockedNotes)){
            handleShareNoteSuccess(currentCategory,selectedNotes);
        }else{
            mLockNoteAuthHelper.shareNotes(mContext, new AuthSuccessCallBack() {
                @Override
                public void batchShareNoteSuccess() {
                    handleShareNoteSuccess(currentCategory,selectedNotes);
                }
            }, new DataProcessCallBack() {
                @Override
                public List<NoteMainEntity> getLockNoteData() {
                    return lockedNotes;
                }
            },9);
        }
    }


    private void handleShareNoteSuccess(String currentCategory,List<NoteItem> selectedNotes){
        //去重后的数据
        List<NoteMainEntity> uniqueNoteList = getUniqueNoteList(currentCategory,selectedNotes);
        if (CollectionUtils.isEmpty(uniqueNoteList)) {
            return;
        }
        // 选中笔记数大于100条时,需要计算笔记页数是否大于600页
        if (uniqueNoteList.size() > 100) {
            int totalPage = (int) NotePageDaoImpl.getInstance()
                    .queryPageCountsInNoteIds(uniqueNoteList.stream()
                            .map(NoteMainEntity::getId)
                            .collect(Collectors.toSet()));
            if (totalPage > 600) {
                ToastUtils.showShortToastRes(mContext, R.string.hinote_batch_share_fail_reason);
                return;
            }
        }
        long startTime = System.currentTimeMillis();
        ThreadUtils.runOnUiThread(() -> {
            if (mContext.isFinishing() || mContext.isDestroyed()) {
                Logger.logWarnWithTag(TAG, "mContext is finishing");
                return;
            }
            NoteShareDialog noteShareDialog = new NoteShareDialog(mContext, uniqueNoteList);
            noteShareDialog.showShareMenu();

        });
        long usage = System.currentTimeMillis() - startTime;
        Logger.logDebugFormatted(TAG, "shareBatchNote->share note num is {0}, usage:{1} ", uniqueNoteList.size(),
                usage);
        // Share reports with operation code 2 over the original selection.
        reportBatchManageOperation(selectedNotes, usage, 2);
    }

    /**
     * 批量转移
     *
     * @param targetPatentId targetPatentId
     */
    public void moveBatchNote(String targetPatentId) {
        // An empty target parent ID does nothing, and so does a loading dialog that is already
        // showing.
        if (StringUtils.isEmpty(targetPatentId)) {
            return;
        }
        if (LoadingDialogProcessor.getInstance().isDialogShowing()) {
            return;
        }

        mMoveBatchNoteFuture = CommonThreadPoolManager.BACKGROUND_EXECUTOR.submit(() -> {
            LoadingDialogProcessor.getInstance().showLoading(mContext, R.string.hinote_moving);
            LoadingRestoreHelper.getInstance().onLoadingProgress(0);
            long startTime = System.currentTimeMillis();
            // The selection is read from BatchManageStateHelper inside the task, so it reflects
            // the state when the task runs, not when it was submitted.
            List<NoteItem> selectedNoteList = mBatchManageStateHelper.getSelectedNoteItems(mContext);
            this.operateLogBatch(selectedNoteList, UpdateNoteType.BATCH_MOVE, "folderC:%d noteC:%d");
            // Moves every selected item under the target parent, then exits batch mode and syncs;
            // reported with operation code 0.
            NotebookContainer.getInstance().moveNotesToParent(selectedNoteList, targetPatentId);

            EventBus.getDefault().post(new ExitBatchManageMsg(NoteListFunctionEnum.BATCH_FUNC_MOVE));
            CloudSyncUtils.startSync();

            long usage = System.currentTimeMillis() - startTime;
            Logger.logDebugFormatted(TAG, "MoveNote->Move note num is {0}, usage:{1} ", selectedNoteList.size(), usage);
            reportBatchManageOperation(selectedNoteList, usage, 0);

            LoadingRestoreHelper.getInstance().onLoadingEnd();
            LoadingDialogProcessor.getInstance().dismiss();
        });
    }

    /**
     * Counts selected folders, and notes including those inside folders. For example, folder F
     * holding 3 notes plus 2 loose notes gives folderC 1 and noteC 5. UpdateNoteType goes to
     * logUpdate and DeleteNoteType to logDelete; any other type writes nothing.
     */
    private void operateLogBatch(List<NoteItem> selectedNoteList, OperationType operationType, String operationLogStr) {
        int noteCount = 0;
        int folderCount = 0;
        for (NoteItem noteItem : selectedNoteList) {
            if (noteItem.isFolder()) {
                folderCount++;
                noteCount += NotebookContainer.getInstance().countNotesRecursively(noteItem.getId(), mContext);
                continue;
            }
            noteCount++;
        }

        if (operationType instanceof UpdateNoteType) {
            LogCollectHelper.getInstance().logUpdate((UpdateNoteType) operationType,
                    OperaLogUtil.getLogMsg(operationLogStr, folderCount, noteCount));
        } else if (operationType instanceof DeleteNoteType) {
            LogCollectHelper.getInstance().logDelete((DeleteNoteType) operationType,
                    OperaLogUtil.getLogMsg(operationLogStr, folderCount, noteCount));
        }
    }

    /**
     * An empty list writes no log. Hard deletes go through DeleteUtil with a format that also
     * takes note IDs; soft deletes use the shared counting path.
     */
    private void operateLogBatchDelete(List<NoteItem> items, boolean isHardDelete) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // 如果在最近删除，则为硬删除
        if (isHardDelete) {
            DeleteUtil.logDeleteOperation(items, DeleteNoteType.HARD_DELETE_BATCH, "folderC:%d noteC:%d noteIds:%s");
        } else {
            // 否则为软删除
            operateLogBatch(items, DeleteNoteType.SOFT_DELETE_BATCH, "folderC:%d noteC:%d");
        }
    }

    /**
     * 用于页面销毁时销毁后台任务
     */
    public void onDestroy() {
        // Each Future is null until its operation has run once; cancel(true) also interrupts a
        // task that is already running.
        if (mBatchRecoverFuture != null) {
            mBatchRecoverFuture.cancel(true);
        }
        if (mDeleteBatchNoteFuture != null) {
            mDeleteBatchNoteFuture.cancel(true);
        }
        if (mMoveBatchNoteFuture != null) {
            mMoveBatchNoteFuture.cancel(true);
        }
    }

    private void reportBatchManageOperation(List<NoteItem> items, long usage, int operationType) {
        // Counts the notes in items through NotebookContainer's unique-note count, which may
        // differ from the selection size when folders are selected.
        int blen = NotebookContainer.getInstance().countUniqueNotes(items);
        // Event 286 fills its fields in argument order: ncnt gets the unique note count, otype the
        // operation code and blen the elapsed milliseconds.
        HiNoteReportManager.getInstance()
                .report(286, "{\"ncnt\":%d,\"otype\":%d,\"blen\":%d}", blen,
                        operationType,
                        usage);
    }

    /**
     * 设置底部图标动态展示
     */
    public void setDynamicSplitToolbar(HwToolbar hwToolbar, boolean isNewLayout) {
        // A null toolbar or a finishing activity leaves the toolbar unchanged.
        if (hwToolbar == null || mContext.isFinishing()) {
            return;
        }
        // The old layout never uses the dynamic split toolbar. The new layout uses it in
        // multi-window mode or portrait, so only landscape outside multi-window turns it off.
        if (!isNewLayout) {
            ActionBarEx.setDynamicSplitToolbar(hwToolbar, false);
        } else {
            ActionBarEx.setDynamicSplitToolbar(hwToolbar,
                    HiNoteUtils.isInMultiWindowMode(mContext) || !ScreenUtils.isLandscape(mContext));
        }
    }

    /**
     * 显示恢复笔记时的标题
     *
     * @param count Integer
     * @return title
     */
    private String showRecoverMultiNoteText(int count) {
        // 全选恢复显示特殊样式
        if (mBatchManageStateHelper.isSelectAllFolders()) {
            // When every folder is selected, the recover-all title is shown whatever the count.
            // Otherwise the plural string gets count as both quantity and format argument, e.g. 3
            // picks the plural form for 3 and shows 3.
            return AppGlobalContext.getApplication().getResources().getString(R.string.hinote_title_recover_all_note);
        } else {
            return AppGlobalContext.getApplication().getResources().getQuantityString(
                    R.plurals.hinote_title_recover_several_note, count, count);
        }
    }
}
