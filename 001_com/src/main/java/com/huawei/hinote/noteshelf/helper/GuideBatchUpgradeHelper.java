/*
 * Checks on a worker thread whether any notes still need a version upgrade, then offers a dialog
 * on the UI thread and, if the user confirms, upgrades them in the background. guideBatchUpgrade
 * shows a loading dialog and queues checkAndUpgradeNotes. That query closes the loading dialog and
 * posts showUpgradeDialog, which turns cloud sync off while the dialog is showing. Confirm leads
 * through submitBatchUpgrade to doBatchUpgrade on the pool, which turns sync back on, posts a
 * result toast and calls onBatchUpgradeNoteEnd; cancel or dismiss turns sync back on at once. The
 * single instance holds activityRef and dialogRef, which the UI thread and pool threads both read.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.intface.CommonDialogCallback;
import com.huawei.hinote.cloud.manager.CloudSyncManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.noteversion.NoteVersionManager;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.edit.NoteVersionUpdateActivity.NoteVersionUpdateCallback;
import com.huawei.hinote.edit.convert.loading.BatchUpgradeNoteLoadingProcessor;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.noteshelf.view.UpgradeDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页提示用户该升级指定版本的便笺
 */
public class GuideBatchUpgradeHelper {
    private static final String TAG = "GuideBatchUpgradeHelper";
    /**
     * Per-note cost used by submitBatchUpgrade: the note count times this value, divided by 1000
     * with integer division, gives predictTime.
     */
    private static final int BATCH_UPGRADE_TIME_PER_HANDLE = 10;
    /**
     * The progress dialog appears only when predictTime exceeds this value, so only when
     * predictTime is at least 3 after truncation.
     */
    private static final int THRESHOLD_PREDICT_TIME = 2;

    /**
     * Held weakly so the singleton does not keep the page alive; set on every valid
     * guideBatchUpgrade call and read later for the progress dialog and the result toast.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Points at the upgrade dialog while it is open; confirm, cancel, dismiss and dismissDialog
     * each clear it, and restoreDismissListener uses it to reattach the sync-restoring listener.
     */
    private WeakReference<UpgradeDialog> dialogRef;
    private final NoteVersionManager noteVersionManager = new NoteVersionManagerImpl();

    private GuideBatchUpgradeHelper() {
    }

    /**
     * 获取GuideBatchUpgradeHelper实例.
     *
     * @return GuideBatchUpgradeHelper
     */
    public static GuideBatchUpgradeHelper getInstance() {
        return SingletonHelper.get();
    }

    /**
     * 提交笔记更新
     *
     * @param upgradeNoteIds 更新笔记id集合
     * @param updateCallback 版本更新回调
     */
    private void submitBatchUpgrade(
        List<String> upgradeNoteIds, NoteVersionUpdateCallback updateCallback) {
        // Example: 300 ids give 300 * 10 / 1000 = 3, which is above the threshold, so the tip text
        // uses quantity 3; 299 ids give 2, so the upgrade runs with no progress dialog. safeSize
        // lets a null list count as zero.
        int predictTime =
            (CollectionUtils.safeSize(upgradeNoteIds) * BATCH_UPGRADE_TIME_PER_HANDLE / 1000);
        Logger.logDebugFormatted(TAG, "upgrade time predict is {0}", predictTime);
        if (predictTime > THRESHOLD_PREDICT_TIME) {
            String tips =
                AppGlobalContext.getApplication()
                    .getResources()
                    .getQuantityString(R.plurals.hinote_update_loading_tips, predictTime, predictTime);
            BatchUpgradeNoteLoadingProcessor.getInstance()
                .showDialog(activityRef.get(), R.string.hinote_update_loading, tips);
        }
        // The upgrade itself runs on the shared pool whether or not the progress dialog was shown.
        CommonThreadPoolManager.INSTANCE
            .submit(() -> doBatchUpgrade(upgradeNoteIds, updateCallback));
    }

    /**
     * 赋值dismiss监听事件
     *
     * @param updateDialog updateDialog对象
     */
    private void setDismissListener(UpgradeDialog updateDialog) {
        // If the dialog or its inner dialog is missing, no listener is set, so no dismissal will
        // turn sync back on through this path.
        if (updateDialog == null || updateDialog.getDialog() == null) {
            return;
        }
        // Any dismissal, including one from dismissDialog, clears dialogRef and turns cloud sync
        // back on, undoing the disable done in showUpgradeDialog.
        updateDialog.getDialog().setOnDismissListener(dialogInterface -> {
            // 释放dialogRef
            dialogRef = null;
            CloudSyncManager.getInstance().setSyncDisabled(false);
        });
    }

    /**
     * 为当前弹窗重新设置dismiss监听
     */
    private void restoreDismissListener() {
        // Acts only on an upgrade dialog still referenced from an earlier run; does nothing once
        // dialogRef has been cleared or the dialog has been collected.
        if (dialogRef != null) {
            UpgradeDialog updateDialog = dialogRef.get();
            setDismissListener(updateDialog);
        }
    }

    /**
     * 版本检查并升级
     *
     * @param activity 用户所在页面
     * @param updateCallback 版本更新回调
     */
    private void checkAndUpgradeNotes(
        Activity activity, NoteVersionUpdateCallback updateCallback) {
        // Runs on a pool thread, so this query stays off the UI thread while the loading dialog
        // from guideBatchUpgrade is showing.
        List<String> upgradeNoteIds = noteVersionManager.getNoteVersions();
        if (CollectionUtils.isEmpty(upgradeNoteIds)) {
            Logger.logDebugFormatted(TAG, "guideUpgradeBatchNote: upgradeNoteIds is empty");
            // Both branches close the loading dialog, so it never outlives the query.
            LoadingDialogProcessor.getInstance().dismiss();
            return;
        }

        // 存在待升级笔记, 关闭loading弹框, 提示用户升级笔记
        LoadingDialogProcessor.getInstance().dismiss();
        // Posted from the worker thread before runUpgradeDialog, so on the UI queue the old
        // dialog's listener is reattached before showUpgradeDialog replaces dialogRef.
        activity.runOnUiThread(this::restoreDismissListener);

        runUpgradeDialog(activity, upgradeNoteIds, updateCallback);
    }

    /**
     * 显示版本更新结果
     *
     * @param isUpgradeCompatible 笔记是否兼容
     */
    private void showUpgradeResult(boolean isUpgradeCompatible) {
        showResultToast(isUpgradeCompatible);
    }

    /**
     * 对未升级笔记进行批量升级
     *
     * @param upgradeNoteIds 更新笔记id集合
     * @param updateCallback 版本更新回调
     */
    private void doBatchUpgrade(
        List<String> upgradeNoteIds, NoteVersionUpdateCallback updateCallback) {
        // Runs on a pool thread; this compatibility result alone decides between the success toast
        // and the failure toast.
        boolean isUpgradeCompatible = noteVersionManager.isAllVersionsCompatible(upgradeNoteIds);
        if (!isUpgradeCompatible) {
            Logger.logInfoFormatted(
                TAG,
                "handleBatchUpgradeNote fail size:{0}",
                noteVersionManager.getNoteVersions().size());
        }

        // 恢复云同步
        CloudSyncManager.getInstance().setSyncDisabled(false);

        // 提示升级结果
        ThreadUtils.runOnUiThread(() -> showUpgradeResult(isUpgradeCompatible));

        // The progress dialog is closed whether or not submitBatchUpgrade showed it, and this call
        // and the callback below both run on the worker thread, not the UI thread.
        BatchUpgradeNoteLoadingProcessor.getInstance().dismiss();
        if (updateCallback != null) {
            updateCallback.onBatchUpgradeNoteEnd();
        }
    }

    /**
     * 展示更新提示弹窗
     *
     * @param upgradeNoteIds 更新笔记id集合
     * @param updateCallback 版本更新回调
     */
    private void showUpgradeDialog(
        List<String> upgradeNoteIds, NoteVersionUpdateCallback updateCallback) {
        // The dialog is posted to the UI queue, so the page may be gone by the time this runs; in
        // that case nothing shows and sync is left as it was.
        if (activityRef == null
            || activityRef.get() == null
            || activityRef.get().isFinishing()) {
            Logger.logWarnWithTag(TAG, "activity is invalid");
            return;
        }

        // 弹窗按钮回调
        CommonDialogCallback callback =
            new CommonDialogCallback() {
                @Override
                public void onConfirm() {
                    Logger.logInfoFormatted(TAG, "confirm upgrade");
                    // Confirm and cancel send the same report id and note count and differ only in
                    // the otype value, 1 here and 0 in onCancel.
                    HiNoteReportManager.getInstance()
                        .report(
                            338,
                            "{\"ncnt\":%d,\"otype\":%d}",
                            CollectionUtils.safeSize(upgradeNoteIds),
                            1);
                    // The dismiss listener is removed and dialogRef cleared before the upgrade
                    // starts, so dismissing the dialog does not turn sync back on meanwhile.
                    UpgradeDialog confirmedDialog = dialogRef == null ? null : dialogRef.get();
                    if (confirmedDialog != null && confirmedDialog.getDialog() != null) {
                        confirmedDialog.getDialog().setOnDismissListener(null);
                    }
                    dialogRef = null;
                    submitBatchUpgrade(upgradeNoteIds, updateCallback);
                }

                @Override
                public void onCancel() {
                    Logger.logDebugFormatted(TAG, "click cancel");
                    HiNoteReportManager.getInstance()
                        .report(
                            338,
                            "{\"ncnt\":%d,\"otype\":%d}",
                            CollectionUtils.safeSize(upgradeNoteIds),
                            0);
                    // Cancel clears dialogRef and turns sync back on by itself; if the dialog is
                    // also dismissed, its listener repeats both steps.
                    dialogRef = null;
                    CloudSyncManager.getInstance().setSyncDisabled(false);
                }
            };

        UpgradeDialog updateDialog =
            new UpgradeDialog(
                activityRef.get(), 2, upgradeNoteIds, callback);
        // dialogRef is set before the listener is attached and before show, so that confirm can
        // find this dialog and detach its listener.
        dialogRef = new WeakReference<>(updateDialog);
        setDismissListener(updateDialog);
        updateDialog.show();

        // 弹窗展示成功，设置云同步不可用
        if (updateDialog.isShowing()) {
            // Sync is disabled only if show actually made the dialog visible, so a failed show
            // never leaves sync turned off.
            CloudSyncManager.getInstance().setSyncDisabled(true);
        }
    }

    private void runUpgradeDialog(Activity activity, List<String> upgradeNoteIds,
        NoteVersionUpdateCallback updateCallback) {
        // Called from a pool thread, so this posts to the UI queue after the
        // restoreDismissListener task.
        activity.runOnUiThread(() -> showUpgradeDialog(upgradeNoteIds, updateCallback));
    }

    /**
     * 展示升级结果
     *
     * @param isSuccess 是否升级成功
     */
    private void showResultToast(boolean isSuccess) {
        // Uses whatever page activityRef holds at the moment the toast runs.
        if (isSuccess) {
            ToastUtils.showShortToastRes(activityRef.get(), R.string.hinote_update_success);
        } else {
            ToastUtils.showShortToastRes(activityRef.get(), R.string.hinote_update_failed);
        }
    }

    /**
     * 引导批量升级
     *
     * @param activity 用户所在页面
     * @param updateCallback 版本更新回调
     */
    public void guideBatchUpgrade(Activity activity, NoteVersionUpdateCallback updateCallback) {
        Logger.logDebugFormatted(TAG, "guideUpgradeBatchNote");
        // Finishing or destroyed pages are refused before any state changes.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.logWarnWithTag(TAG, "guideUpgradeBatchNote: activity is invalid");
            return;
        }

        // activityRef is updated even when the pending-upgrade check below returns early.
        this.activityRef = new WeakReference<>(activity);
        // While an upgrade is pending, no loading dialog is shown and no query starts.
        if (noteVersionManager.hasPendingUpgrade()) {
            Logger.logInfoFormatted(TAG, "guideUpgradeBatchNote: is in upgrade note");
            return;
        }

        // 展示loading弹框，在后台线程查询待升级笔记
        LoadingDialogProcessor.getInstance().showLoading(activity, R.string.rc_loading_data);
        // The worker task holds the activity strongly, because checkAndUpgradeNotes needs it for
        // runOnUiThread.
        CommonThreadPoolManager.INSTANCE
            .submit(() -> checkAndUpgradeNotes(activity, updateCallback));
    }

    /**
     * Dismiss提示框
     */
    public void dismissDialog() {
        // Dismissing fires the listener from setDismissListener, if it is still attached, which
        // also turns sync back on; dialogRef is cleared in every case.
        if (dialogRef != null) {
            UpgradeDialog updateDialog = dialogRef.get();
            if (updateDialog != null
                && updateDialog.getDialog() != null
                && updateDialog.getDialog().isShowing()) {
                updateDialog.getDialog().dismiss();
            }
        }
        dialogRef = null;
    }

    /**
     * Holder class: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization makes that creation happen only once across threads.
     */
    private static class SingletonHelper {
        private static final GuideBatchUpgradeHelper INSTANCE = new GuideBatchUpgradeHelper();

        /**
         * 获取GuideBatchUpgradeHelper单例.
         *
         * @return GuideBatchUpgradeHelper
         */
        public static GuideBatchUpgradeHelper get() {
            return INSTANCE;
        }
    }
}
