/*
 * Shows a cancellable loading dialog while handwriting is being adjusted. Its plural tip starts
 * with a placeholder and is later filled with a time in whole seconds. A single instance holds the
 * dialog, its tip view and the stylus view. showDialog, dismiss and setText all post their view
 * work to the UI thread. The dialog's cancel button forwards to the stylus view registered through
 * setStylusView, if one is set.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.utils.DialogUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 手写调整时的加载弹框与提示语
 */
public class HandWritingAdjustmentLoadingProcessor {
    private static final Object lock = new Object();

    /**
     * Declared volatile so the double-checked read in getInstance never sees a partly built
     * instance.
     */
    private static volatile HandWritingAdjustmentLoadingProcessor instance;

    /**
     * Current dialog, or null after dismissal. setText uses it as the signal that a tip can still
     * be updated.
     */
    private AlertDialog dialog;

    /**
     * Tip view of the latest dialog; it is kept after dismissal, so setText is gated on dialog
     * instead.
     */
    private TextView tipsText;

    /**
     * Read only when the cancel button is clicked, so the view set at that moment is the one that
     * gets cancelled.
     */
    private IStylusView stylusView;

    private HandWritingAdjustmentLoadingProcessor () {

    }

    public static HandWritingAdjustmentLoadingProcessor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HandWritingAdjustmentLoadingProcessor();
                }
            }
        }
        return instance;
    }

    private void dismissDialog() {
        DialogUtils.dismissSafely(dialog);

        dialog = null;
    }

    public void dismiss() {
        ThreadUtils.runOnUiThread(this::dismissDialog);
    }

    public void setStylusView(IStylusView stylusView) {
        this.stylusView = stylusView;
    }

    private void updateTipsText(String result) {
        if (tipsText != null) {
            tipsText.setText(result);
        }
    }

    /**
     * Runs on the UI thread. The earlier dialog is cleared before the null check, so a call with a
     * null context still removes it.
     */
    private void showDialogInternal(Context context, int pluralsId) {
        if (dialog != null) {
            DialogUtils.dismissSafely(dialog);

            dialog = null;
        }

        if (context == null) {
            Logger.logWarnWithTag("BatchUpgradeNoteLoadingProcessor", "context is invalid");

            return;
        }

        int themeId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_hand_write_loading_dialog, null, false);

        tipsText = dialogLayout.findViewById(R.id.hand_write_loading_text);

        // Formats the plural for a count of 1000 and swaps the digits for an ellipsis. The result
        // is a tip with "..." in place of the number until setText supplies one.
        String number = context.getResources().getQuantityString(pluralsId, 1000, 1000).replace("1000", "...");

        tipsText.setText(number);

        // The negative button calls cancel on the stylus view and, like any AlertDialog button,
        // also closes the dialog; back press is disabled below.
        dialog = new AlertDialog.Builder(context, themeId).setView(dialogLayout)
                .setNegativeButton(com.huawei.hinote.edit.R.string.dlg_btn_cancel,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (stylusView != null) {
                            stylusView.cancel();
                        }
                    }
                })
                .create();

        dialog.setCancelable(false);

        // Nothing is shown when DialogUtils reports the dialog's activity as invalid, but the new
        // dialog is still kept in the field.
        if (dialog.isShowing() || DialogUtils.isActivityInvalid(dialog)) {
            return;
        }

        dialog.show();

        Window window = dialog.getWindow();

        if (window == null) {
            Logger.logWarnWithTag("BatchUpgradeNoteLoadingProcessor", "window is null");

            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // The width comes from the column system built on the application context and is applied
        // after show().
        layoutParams.width = (int) new HwColumnSystem(AppGlobalContext.getApplication(), 3).getColumnWidth(4);

        window.setAttributes(layoutParams);
    }

    public void showDialog(Context context, int pluralsId) {
        ThreadUtils.runOnUiThread(() -> showDialogInternal(context, pluralsId));
    }

    /**
     * Converts milliseconds to whole seconds, never below 1: 2500 gives 2, and 400 gives 1.
     * Negative values are ignored, as are calls when no dialog is kept. The string is built on the
     * calling thread, and only the view update is posted.
     */
    public void setText(long time) {
        if (time < 0 || dialog == null) {
            return;
        }

        time = time / 1000;

        time = (time < 1) ? 1 : time;

        String text = AppGlobalContext.getApplication().getResources()
                .getQuantityString(com.huawei.hinote.edit.R.plurals.hinote_beautify_loading, (int) time, (int) time);

        ThreadUtils.runOnUiThread(() -> updateTipsText(text));
    }
}
