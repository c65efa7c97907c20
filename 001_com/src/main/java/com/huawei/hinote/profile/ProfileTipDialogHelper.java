/*
 * Shows a single non-cancelable prompt in the editor asking the user to upgrade either the app or
 * a note's stored data, then carries out the choice. A lazily created singleton holds the current
 * dialog and the editor it belongs to. showUpgradeTipDialog builds the dialog, and the button
 * callbacks route through handleUpgradeChoice or dismissTipDialog, both of which clear that state.
 * An app upgrade opens the app market and closes the editor. A data upgrade runs off the UI
 * thread, reports its result, and on success reopens the editor.
 */
package com.huawei.hinote.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.hinote.R;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.upgrade.VerUpgradeFactory;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.utils.AppMarketUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

/**
 * 滞留版本升级工具类
 */
public class ProfileTipDialogHelper {
    private static final String TAG = "ProfileTipDialogHelper";

    private static final Object LOCK = new Object();

    /**
     * Marked volatile so that the double-checked creation in getInstance hands a fully built
     * instance to other threads.
     */
    private static volatile ProfileTipDialogHelper instance;

    /**
     * The dialog and the editor it was built for are kept together; showUpgradeTipDialog compares
     * the editor to detect a dialog left over from another one.
     */
    private AlertDialog mTipDialog;

    private EditActivity mTipActivity;

    /**
     * 升级结果上报 协议类型
     */
    private static final int REPORT_UPGRADE_NOTE_VERSION_RESULT = 287;

    /**
     * 升级结果上报 上报文字串
     */
    private static final String REPORT_UPGRADE_NOTE_VERSION_RESULT_STRING = "{\"ret\":%d, \"src\":%s, \"dst\":%s}";

    /**
     * 升级结果上报 返回值
     */
    private static final int REPORT_VALUE_FAILED = 1;

    /**
     * 跳转应用市场升级HiNote应用的上报事件
     */
    private static final int REPORT_UPGRADE_NOTE_VERSION = 289;

    private ProfileTipDialogHelper() {
    }

    /**
     * 获取实例
     */
    public static ProfileTipDialogHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ProfileTipDialogHelper();
                }
            }
        }

        return instance;
    }

    private void dismissTipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            DialogUtils.dismissSafely(mTipDialog);
        }
        // Both fields are cleared even when the dialog was not showing, so the next
        // showUpgradeTipDialog builds a fresh dialog.
        mTipDialog = null;
        mTipActivity = null;
    }

    private String getExtendFieldsOrEmpty(NoteMainEntity noteItem) {
        String extendFields = noteItem != null ? noteItem.getExtendFields() : null;
        return extendFields != null ? extendFields : "";
    }

    private void reportUpgradeResult(String extendFields, boolean success, NoteMainEntity noteMainEntity) {
        // The report's ret is 0 on success and REPORT_VALUE_FAILED (1) otherwise; src carries the
        // note's extend fields and dst the current app version.
        int retValue = success ? 0 : REPORT_VALUE_FAILED;
        HiNoteReportManager.getInstance()
                .report(REPORT_UPGRADE_NOTE_VERSION_RESULT, REPORT_UPGRADE_NOTE_VERSION_RESULT_STRING,
                        retValue, extendFields, ProfileProcessor.getInstance().getCurrentAppVersion());
        // The operation log line needs the note id, so it is written only when a note is given,
        // and the id is masked.
        if (noteMainEntity != null) {
            LogCollectHelper.getInstance().logUpdate(UpdateNoteType.UPGRADE_NOTE,
                    OperaLogUtil.getLogMsg("noteId:%s, result:%d",
                            OperaLogUtil.getMaskId(noteMainEntity.getId()), retValue));
        }
    }



    private void onUpdateNowClicked(EditActivity activity, boolean isAppUpgrade,
                                    NoteMainEntity noteMainEntity, DialogInterface dialog, int which) {
        handleUpgradeChoice(activity, isAppUpgrade, noteMainEntity);
    }

    private void onUpdateLaterClicked(DialogInterface dialog, int which) {
        dismissTipDialog();
    }

    private void handleUpgradeChoice(EditActivity activity, boolean isAppUpgrade, NoteMainEntity noteMainEntity) {
        // Both branches dismiss the prompt first, clearing the stored editor before the app-market
        // jump finishes it or the loading dialog replaces the prompt.
        if (isAppUpgrade) { // 进入应用商店升级HiNote应用
            dismissTipDialog();
            AppMarketUtils.jumpToHwAppMarket(activity, activity.getPackageName());
            // 关闭HiNote应用
            activity.finish();
            HiNoteReportManager.getInstance().reportEvent(REPORT_UPGRADE_NOTE_VERSION);
        } else { // 请求异步更新数据
            dismissTipDialog();
            updateNoteData(activity, noteMainEntity);
        }
    }

    /**
     * Runs the upgrade on a worker thread while the loading dialog is shown, then handles the
     * result on the UI thread.
     */
    private void updateNoteData(EditActivity activity, NoteMainEntity noteMainEntity) {
        Logger.info(TAG, "updateNoteData");
        // 显示更新数据进度条
        LoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_update_loading);
        // The upgrade and its report run on the shared executor; only the dialog, toast and
        // activity work is posted back with runOnUiThread.
        CommonThreadPoolManager.COMMON_EXECUTOR.execute(() -> {
            VerUpgradeFactory upgradeFactory = new VerUpgradeFactory();
            upgradeFactory.selectUpgrader(noteMainEntity);
            boolean success = upgradeFactory.upgradeEntity(noteMainEntity);
            reportUpgradeResult(getExtendFieldsOrEmpty(noteMainEntity), success, noteMainEntity);
            activity.runOnUiThread(() -> {
                // On failure the loading dialog closes and the editor stays open on the old data.
                if (!success) {
                    LoadingDialogProcessor.getInstance().dismiss();
                    ToastUtils.showShortToastRes(activity, R.string.hinote_update_failed);
                    return;
                }

                LoadingDialogProcessor.getInstance().dismiss();
                ToastUtils.showShortToastRes(activity, R.string.hinote_update_success);
                // On success the editor is restarted on the same note and page (read-only in the recently
                // deleted category) so the upgraded data is reloaded.
                Intent intent = EditActivity.getStartIntent(activity, noteMainEntity.getId(),
                        activity.getCurrentPageNumber(), NoteBookUtil.isRecentDeletedCategory());
                ActivityUtils.startActivitySafely(activity, intent);
                activity.finish();
            });
        });
    }

    /**
     * 显示dialog
     *
     * @param activity       activity
     * @param isAppUpgrade   true:升级应用 false:升级数据
     * @param noteMainEntity 待升级笔记
     */
    public void showUpgradeTipDialog(EditActivity activity, boolean isAppUpgrade,
                                     NoteMainEntity noteMainEntity) {
        // A data upgrade needs the note, while an app upgrade may be shown without one.
        if (activity == null || activity.isFinishing() || (!isAppUpgrade && noteMainEntity == null)) {
            Logger.warn(TAG, "showUpgradeTipDialog -> input error");
            return;
        }

        // A dialog left over from another editor is stale; drop it so this editor gets its own.
        if (mTipDialog != null && mTipActivity != activity) {
            dismissTipDialog();
        }

        // A dialog still showing for this same editor is left as it is, so repeated calls do not
        // stack prompts.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            Logger.debug(TAG, "showUpgradeTipDialog -> mTipDialog is showing");
            return;
        }

        // If a dialog for this editor exists but is not showing, neither branch shows it again.
        if (mTipDialog == null) {
            Logger.debug(TAG, "showUpgradeTipDialog -> mTipDialog init.");
            // getIdentifier returns 0 when the theme is not present, and AlertDialog.Builder then
            // uses the activity's default alert dialog theme.
            int theme = activity.getResources()
                    .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
            mTipDialog = new AlertDialog.Builder(activity, theme).setMessage(isAppUpgrade
                            ? R.string.hinote_update_application : R.string.hinote_update_data_version)
                    .setPositiveButton(R.string.hinote_update_now, (dialog, which)
                            -> onUpdateNowClicked(activity, isAppUpgrade, noteMainEntity, dialog, which))
                    .setNegativeButton(R.string.hinote_update_later, (dialog, which)
                            -> onUpdateLaterClicked(dialog, which)).create();
            mTipActivity = activity;
            // The dialog cannot be dismissed by back or by touches outside it, so the only way out
            // is one of the two buttons.
            mTipDialog.setCancelable(false);
            mTipDialog.setCanceledOnTouchOutside(false);
            mTipDialog.show();
        }
    }
}
