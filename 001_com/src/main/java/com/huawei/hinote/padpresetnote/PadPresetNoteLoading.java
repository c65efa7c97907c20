/*
 * Process-wide singleton holding the loading dialog shown while a preset note downloads, plus a
 * download-failed dialog offering network settings. showDialog inflates the download layout into a
 * new AlertDialog and shows it, isShowing reports on it, and dismissDialog closes it and drops the
 * reference. showNetUnConnect builds the failure dialog data on the calling thread and shows it on
 * the UI thread.
 */
package com.huawei.hinote.padpresetnote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.databinding.PadPresetnoteDownLoadingBinding;
import com.huawei.hinote.edit.utils.AlertDialogUtil;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.common.dialog.EditNetWorkConnectHelper;

/**
 * Pad预置笔记下载加载类
 *
 */
public class PadPresetNoteLoading {
    private static final Object instanceLock = new Object();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PadPresetNoteLoading instance;
    /**
     * Null before any showDialog and after dismissDialog; isShowing and dismissDialog only log and
     * return in that state.
     */
    private AlertDialog loadingDialog;

    private PadPresetNoteLoading() {
    }

    public static PadPresetNoteLoading getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PadPresetNoteLoading();
                }
            }
        }
        return instance;
    }

    private static void onSetNetworkClick(Context context, DialogInterface dialog, int which) {
        Logger.logInfoFormatted("PadPresetNoteLoading", "set network");
        // The positive button opens the system network settings through EditNetWorkConnectHelper.
        EditNetWorkConnectHelper.configNetworkBySettings(context);
    }

    private static void onCancelNetworkClick(DialogInterface dialog, int which) {
        // The negative button only logs.
        Logger.logInfoFormatted("PadPresetNoteLoading", "cancel network");
    }

    private static void showNetworkDialog(Context context, AlertDialogUtil.DialogData dialogData) {
        AlertDialogUtil.showAlertDialog(context, dialogData, (dialog, which) ->
            onSetNetworkClick(context, dialog, which), (dialog, which) -> onCancelNetworkClick(dialog, which));
    }

    /**
     * 隐藏加载动画
     *
     */
    public void dismissDialog() {
        if (this.loadingDialog == null) {
            Logger.logWarnWithTag("PadPresetNoteLoading", "endDialog->mLoadingDialog is null");
            return;
        }
        DialogUtils.dismissSafely(this.loadingDialog);
        // Clearing the reference makes a second dismissDialog a logged no-op and makes isShowing
        // return false.
        this.loadingDialog = null;
    }

    /**
     * 加载动画是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean isShowing() {
        if (this.loadingDialog == null) {
            Logger.logWarnWithTag("PadPresetNoteLoading", "isShowing->mLoadingDialog is null");
            return false;
        }
        return this.loadingDialog.isShowing();
    }

    /**
     * 显示下载动画
     *
     */
    public void showDialog(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("PadPresetNoteLoading", "showDialog->context is null");
            return;
        }
        PadPresetnoteDownLoadingBinding binding =
                PadPresetnoteDownLoadingBinding.inflate(LayoutInflater.from(context));
        // Every call builds a new dialog and replaces the stored reference.
        this.loadingDialog = new AlertDialog.Builder(context)
                .setView(binding.downloadLayout)
                .create();
        if (!this.loadingDialog.isShowing()) {
            DialogUtils.showDialogSafely(context, this.loadingDialog);
        }
    }

    /**
     * 网络不可用, 弹出网络设置对话框
     *
     * @param context Context
     */
    public void showNetUnConnect(Context context) {
        AlertDialogUtil.DialogData dialogData = new AlertDialogUtil.DialogData()
                .setTitleResId(-1)
                .setMessage(context.getString(R.string.hinote_preset_notes_download_failed))
                .setPositiveResId(R.string.hinote_preset_notes_download_failed_Settings)
                .setNegativeResId(R.string.dlg_btn_cancel);
        // The dialog is created on the UI thread, so this method can be called from a background
        // thread.
        ThreadUtils.runOnUiThread(() -> PadPresetNoteLoading.showNetworkDialog(context, dialogData));
    }
}
