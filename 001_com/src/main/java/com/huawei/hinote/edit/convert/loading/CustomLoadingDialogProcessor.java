/*
 * Shows and hides one non-cancelable loading dialog with a fixed layout and no text, and can be
 * called from any thread. A single instance keeps the current dialog. showDialog and dismiss both
 * post their work to the UI thread. Each show first dismisses and forgets the previous dialog, so
 * only the newest one is referenced. Display goes through DialogUtils.showDialogSafely, and the
 * window width is then set from the column system.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.DialogUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 自定义的加载弹框
 */
public class CustomLoadingDialogProcessor {
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * Declared volatile so the double-checked read never sees a partly built instance.
     */
    private static volatile CustomLoadingDialogProcessor instance;

    /**
     * Current dialog, or null; only changed inside work posted to the UI thread.
     */
    private AlertDialog dialog;

    private CustomLoadingDialogProcessor() {

    }

    public static CustomLoadingDialogProcessor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CustomLoadingDialogProcessor();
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

    /**
     * The earlier dialog is dismissed before the null check, so a null context still clears it.
     */
    public void showDialog(Context context) {
        ThreadUtils.runOnUiThread(() -> {
            if (dialog != null) {
                DialogUtils.dismissSafely(dialog);

                dialog = null;
            }

            if (context == null) {
                Logger.logWarnWithTag("CustomLoadingDialogProcessor", "context is invalid");

                return;
            }

            // If the named theme is missing, this is 0 and the builder uses the context's default
            // alert dialog theme.
            int themeId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

            View dialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_custom_loading_dialog, null, false);

            dialog = new AlertDialog.Builder(context, themeId).setView(dialogLayout).create();

            dialog.setCancelable(false);

            DialogUtils.showDialogSafely(context, dialog);

            // Window settings are applied after the show attempt; if there is no window, the
            // dialog keeps its default width.
            Window window = dialog.getWindow();

            if (window == null) {
                Logger.logWarnWithTag("CustomLoadingDialogProcessor", "window is null");

                return;
            }

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = (int) new HwColumnSystem(AppGlobalContext.getApplication(), 3).getColumnWidth(4);

            window.setAttributes(layoutParams);
        });
    }
}
