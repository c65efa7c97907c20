/*
 * Shows one app-wide, non-cancelable alert with a caller-supplied title and message resource and a
 * single positive button that closes it. showDialog passes the work to ThreadUtils.runOnUiThread.
 * showDialogOnUi closes a dialog that is still showing, builds a new one, stores it in the
 * singleton's field, shows it and then sets the window width from a column system.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.DialogUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * 提供最基本的AlertDialog。里面的内容，还是由外部调用者传入
 */
public class SimpleDialogProcessor {

    private static final Object LOCK = new Object();

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile SimpleDialogProcessor instance;

    /**
     * The dialog most recently created by showDialogOnUi; onPositiveClick sets it back to null.
     */
    private AlertDialog dialog;

    private SimpleDialogProcessor() {
    }

    /**
     * 获取单例
     */
    public static SimpleDialogProcessor getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new SimpleDialogProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * The which argument is ignored; the field is cleared after dismissing so the next show builds
     * a fresh dialog.
     */
    private void onPositiveClick(DialogInterface di, int which) {
        dismissDia(di);
        dialog = null;
    }

    private void dismissDia(DialogInterface di) {
        // Dialog instances go through DialogUtils.dismissSafely, other DialogInterface
        // implementations are dismissed directly, and null is ignored.
        if (di instanceof Dialog) {
            DialogUtils.dismissSafely((Dialog) di);
        } else {
            if (di != null) {
                di.dismiss();
            }
        }
    }

    private void showDialogOnUi(Activity activity, int title, int msg) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            Logger.warn("SimpleDialogProcessor", "activity is null or finish");
            return;
        }

        // Only a dialog that is still on screen is closed; the field is overwritten with the new
        // dialog just below.
        if (dialog != null && dialog.isShowing()) {
            DialogUtils.dismissSafely(dialog);
        }

        int style = activity.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);

        // Inside the button lambda, the parameter named dialog shadows the field and is the
        // DialogInterface that was clicked.
        dialog = new AlertDialog.Builder(activity, style)
                .setPositiveButton(R.string.hinote_dlg_import_failed_known,
                        (dialog, which) -> onPositiveClick(dialog, which))
                .create();

        dialog.setCancelable(false);

        if (dialog == null) {
            Logger.warn("SimpleDialogProcessor", "show dialog, the loading dialog is null");
            return;
        }

        // Title is set from a resource id, while the message is resolved to a string through the
        // application context before show().
        if (!dialog.isShowing()) {
            dialog.setTitle(title);
            dialog.setMessage(AppGlobalContext.getApplication().getString(msg));
            dialog.show();
        } else {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            Logger.warn("SimpleDialogProcessor", "the window is null");
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Default width is six columns; on small screens it is replaced by WRAP_CONTENT, so the
        // dialog sizes to its content.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(AppGlobalContext.getApplication(), 3);
        lp.width = (int) hwColumnSystem.getColumnWidth(6);
        if (HiNoteUtils.isSmallScreen(AppGlobalContext.getApplication())) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(lp);
    }

    /**
     * 创建dialog并进行显示
     *
     * @param activity 需要展示到哪个activity上
     * @param titleId  需要展示的标题
     * @param tips     需要展示的内容
     */
    public void showDialog(Activity activity, int titleId, int tips) {
        // The activity checks inside showDialogOnUi run when the UI-thread task executes, not at
        // call time.
        ThreadUtils.runOnUiThread(() -> showDialogOnUi(activity, titleId, tips));
    }

}
