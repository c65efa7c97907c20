/*
 * Keeps one process-wide loading dialog shown while images are imported. initDialog builds the
 * dialog for a given context and stores it in the shared dialog field. postShow and postDismiss
 * queue the show and dismiss steps on the main-thread handler, so they may be called from any
 * thread. A show posted before initDialog, or after a dismiss, only logs a warning, because
 * dismissing clears the field.
 */
package com.huawei.hinote.edit.view.imageview.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.utils.DialogUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 导入图片弹窗
 */
public class ImageLoadingDialogProcessor {
    private static final Object lock = new Object();
    /**
     * Double-checked locking on lock; volatile makes the constructed instance visible to threads
     * that skip the synchronized block.
     */
    private static volatile ImageLoadingDialogProcessor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AlertDialog dialog;

    private ImageLoadingDialogProcessor() {
    }

    public static ImageLoadingDialogProcessor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ImageLoadingDialogProcessor();
                }
            }
        }
        return instance;
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if the dialog was not showing, so a later postShow does nothing until
        // initDialog runs again.
        dialog = null;
    }

    private void showDialog() {
        if (dialog == null || DialogUtils.isActivityInvalid(dialog)) {
            Logger.logWarnWithTag("ImageLoadingDialogProcessor", "show dialog, the loading dialog is null");
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // The width is set after show(), once the window exists; it comes from a column layout
            // measured on the application context, not on the dialog's context.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Context context = AppGlobalContext.getApplication();
            HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 3);
            layoutParams.width = (int) hwColumnSystem.getColumnWidth(4);
            window.setAttributes(layoutParams);
        }
    }

    public void postDismiss() {
        handler.post(this::dismissDialog);
    }

    public void postShow() {
        handler.post(this::showDialog);
    }

    /**
     * 初始化效果图片的正在加载弹窗
     *
     * @param context 当前容器的context
     */
    public void initDialog(Context context) {
        if (context == null) {
            Logger.logDebugFormatted("ImageLoadingDialogProcessor", "context is null");
            return;
        }
        // A dialog still showing from an earlier init is dismissed before the field is replaced,
        // so it is not left on screen without a reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Resources resources = context.getResources();
        // If the style is absent, getIdentifier yields 0, and the builder then uses the context's
        // default alert dialog theme.
        int dialogStyleId = resources.getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog imageLoadingDialog = new AlertDialog.Builder(context, dialogStyleId)
                .setView(R.layout.layout_import_loading_dialog)
                .create();
        dialog = imageLoadingDialog;
        DialogUtils.adaptHoleScreen(imageLoadingDialog);
    }
}
