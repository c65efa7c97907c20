/*
 * Owns one non-cancelable loading AlertDialog that shows a tip text. Showing and dismissing are
 * posted to the UI thread through ThreadUtils, so callers may use any thread. Each show closes the
 * previous dialog before building a new one. notifyIfShowing lets callers detect a dialog in
 * progress and, in that case, toasts a conflict message on the top activity.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.DialogUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.Optional;

/**
 * loading dialog
 */
public class LoadingDialog implements LoadingDialogProcess {
    /**
     * Null when no dialog is held; show and dismiss change it inside UI-thread runnables, while
     * notifyIfShowing reads it on the caller's thread.
     */
    private AlertDialog dialog;

    private void dismissCurrentDialog() {
        DialogUtils.dismissSafely(dialog);
        dialog = null;
    }

    private static void showConflictToast() {
        ToastUtils.showShortToastRes(ActivityStacker.getInstance().getTopActivity(),
                R.string.hinote_double_note_conflict);
    }

    private static void showConflictToastOnUi(Activity activity) {
        activity.runOnUiThread(LoadingDialog::showConflictToast);
    }

    /**
     * The old dialog is closed before the activity is checked, so a call with a finishing or
     * destroyed activity still closes the current dialog and shows none.
     */
    private void showLoadingDialog(Activity activity, int tipId) {
        if (dialog != null) {
            DialogUtils.dismissSafely(dialog);
            dialog = null;
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.logWarnWithTag("LoadingDialog", "activity is invalid");
            return;
        }

        Resources rs = activity.getResources();
        // If the theme name does not resolve, getIdentifier returns 0, and the builder then falls
        // back to the activity's default alert dialog theme.
        int styleId = rs.getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        View dialogView = LayoutInflater.from(activity)
                .inflate(com.huawei.hinote.R.layout.layout_import_loading_dialog, null, false);
        TextView loadingTips = dialogView.findViewById(com.huawei.hinote.R.id.web_loading_text);
        loadingTips.setText(tipId);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, styleId).setView(dialogView);

        dialog = builder.create();
        // Back presses and outside taps do not close it; only dismiss or dismissDialog do.
        dialog.setCancelable(false);

        if (!dialog.isShowing()) {
            dialog.show();
            WindowManager.LayoutParams layoutParams;
            Window window = dialog.getWindow();
            if (window == null) {
                Logger.logWarnWithTag("LoadingDialog", "window is null");
                return;
            }
            // The window width is set from the column system after show, replacing the default
            // width.
            layoutParams = window.getAttributes();
            HwColumnSystem hwColumnSystem = new HwColumnSystem(AppGlobalContext.getApplication(), 3);
            // 设置宽度
            layoutParams.width = (int) hwColumnSystem.getColumnWidth(4);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        ThreadUtils.runOnUiThread(this::dismissCurrentDialog);
    }

    @Override
    public void showLoading(Activity activity, int tipId) {
        ThreadUtils.runOnUiThread(() -> showLoadingDialog(activity, tipId));
    }

    /**
     * The listener runs on the UI thread after the dismiss, even when no dialog was held.
     */
    @Override
    public void dismissDialog(OnDismissedListener listener) {
        ThreadUtils.runOnUiThread(() -> {
            DialogUtils.dismissSafely(dialog);
            dialog = null;
            if (listener != null) {
                listener.onDismissed();
            }
        });
    }

    /**
     * 判断当前弹窗是否正在显示，正在显示时弹出冲突提示
     *
     * @return 是否正在显示
     */
    public boolean notifyIfShowing() {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }

        Optional.ofNullable(ActivityStacker.getInstance().getTopActivity())
                .ifPresent(LoadingDialog::showConflictToastOnUi);

        return true;
    }
}
