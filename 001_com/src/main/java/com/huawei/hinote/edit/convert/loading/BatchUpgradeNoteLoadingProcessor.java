/*
 * Shows and hides one non-cancelable loading dialog for batch note upgrades. The dialog carries a
 * tip string resource and a time text supplied by the caller. A single process-wide instance holds
 * the current dialog. Both public entry points post their work to the UI thread, so the dialog
 * field is only written there. Each show first dismisses any earlier dialog, so at most one stays
 * referenced. A show on a finishing or destroyed activity is skipped with a warning.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.DialogUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 批量升级便签时的加载弹框与提示语
 */
public class BatchUpgradeNoteLoadingProcessor {
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * Declared volatile so that a thread seeing a non-null instance also sees it fully
     * constructed.
     */
    private static volatile BatchUpgradeNoteLoadingProcessor instance;

    /**
     * Current dialog, or null when none is kept; written only by work posted to the UI thread.
     */
    private AlertDialog dialog;

    private BatchUpgradeNoteLoadingProcessor() {

    }

    public static BatchUpgradeNoteLoadingProcessor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BatchUpgradeNoteLoadingProcessor();
                }
            }
        }
        return instance;
    }

    private void dismissDialog() {
        DialogUtils.dismissSafely(dialog);

        dialog = null;
    }

    /**
     * Runs on the UI thread through showDialog. The previous dialog is dismissed before the
     * activity check, so a call with an invalid activity still clears the old one.
     */
    private void showLoadingDialog(Activity activity, int resourceId, CharSequence time) {
        if (dialog != null) {
            DialogUtils.dismissSafely(dialog);

            dialog = null;
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.logWarnWithTag("BatchUpgradeNoteLoadingProcessor", "activity is invalid");

            return;
        }

        // The theme is looked up by name. If it is not found, this yields 0 and the builder falls
        // back to the activity's default alert dialog theme.
        int themeId = activity.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.layout_batch_uprade_loading_dialog, null, false);

        TextView tipsText = dialogLayout.findViewById(R.id.web_loading_text);

        tipsText.setText(resourceId);

        TextView timeText = dialogLayout.findViewById(R.id.web_loading_time_text);

        timeText.setText(time);

        dialog = new AlertDialog.Builder(activity, themeId).setView(dialogLayout).create();

        // Back presses and outside taps cannot close it; only dismiss() removes it.
        dialog.setCancelable(false);

        if (dialog.isShowing()) {
            return;
        }

        dialog.show();

        Window window = dialog.getWindow();

        if (window == null) {
            Logger.logWarnWithTag("BatchUpgradeNoteLoadingProcessor", "window is null");

            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // The width is applied after show(), using the column system built on the application
        // context rather than on the activity.
        layoutParams.width = (int) new HwColumnSystem(AppGlobalContext.getApplication(), 3).getColumnWidth(4);

        window.setAttributes(layoutParams);
    }

    /**
     * Callable from any thread; the dismissal is posted to the UI thread and the field is cleared
     * there.
     */
    public void dismiss() {
        ThreadUtils.runOnUiThread(this::dismissDialog);
    }

    public void showDialog(Activity activity, int resourceId, CharSequence time) {
        ThreadUtils.runOnUiThread(() -> showLoadingDialog(activity, resourceId, time));
    }
}
