/*
 * Keeps one modal loading dialog per Activity, keyed by the Activity's hashCode, so several
 * screens can each show their own loading text at once. The public show and dismiss methods only
 * pass a lambda to ThreadUtils.runOnUiThread. That lambda then runs showDialogOnUi, which replaces
 * any dialog already stored for the Activity, or dismissDialogById, which closes the stored dialog
 * and forgets it. A dismiss must pass the same Activity instance used for the show, because the
 * lookup uses its hash.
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

import java.util.HashMap;
import java.util.Map;

public class MultiLoadingDialogProcessor {
    /**
     * Volatile so that a thread reading the field outside the lock sees a fully built instance,
     * which double-checked locking in getInstance relies on.
     */
    private static volatile MultiLoadingDialogProcessor instance;

    private static final Object LOCK = new Object();

    /**
     * Maps an Activity's hashCode to the dialog last created for it; showDialogOnUi overwrites an
     * entry and dismissDialogById removes one.
     */
    private Map<Integer, AlertDialog> dialogs = new HashMap<>();

    private MultiLoadingDialogProcessor() {
    }

    /**
     * 获取单例
     */
    public static MultiLoadingDialogProcessor getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating one.
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new MultiLoadingDialogProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when no dialog is stored for the hash, so repeated dismiss calls are harmless.
     */
    private void dismissDialogById(int hashCode) {
        AlertDialog ad = dialogs.get(hashCode);
        if (ad != null) {
            DialogUtils.dismissSafely(ad);
            dialogs.remove(hashCode);
        }
    }

    private void showDialogOnUi(Activity activity, int tipText) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.warn("MultiLoadingDialogProcessor", "activity is invalid");
            return;
        }
        int hashCode = activity.hashCode();
        AlertDialog dialog = dialogs.get(hashCode);
        // An older dialog for the same Activity is closed first, and its map entry is overwritten
        // by the put below.
        if (dialog != null) {
            DialogUtils.dismissSafely(dialog);
        }

        // getIdentifier returns 0 when the named theme does not exist, and the builder then falls
        // back to the default alert dialog theme.
        int style = activity.getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_import_loading_dialog, null, false);
        TextView tv = view.findViewById(R.id.web_loading_text);
        tv.setText(tipText);
        AlertDialog processingProgress = new AlertDialog.Builder(activity, style).setView(view).create();
        // Back key and outside taps cannot close it, so only dismissLoadingDialog removes it.
        processingProgress.setCancelable(false);
        if (!processingProgress.isShowing()) {
            processingProgress.show();
            Window window = processingProgress.getWindow();
            if (window == null) {
                Logger.warn("MultiLoadingDialogProcessor", "window is null");
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is four columns of a column system built on the application context, applied
            // after show() once the window exists.
            lp.width = (int) new HwColumnSystem(AppGlobalContext.getApplication(), 3)
                    .getColumnWidth(4); //lp需要的参数必须是int型
            window.setAttributes(lp);
        }
        dialogs.put(hashCode, processingProgress);
    }

    /**
     * 关闭对应的加载框
     *
     * @param activity 需要关闭哪个加载框，就传入对应的Activity
     */
    public void dismissLoadingDialog(Activity activity) {
        if (activity == null) {
            Logger.warn("MultiLoadingDialogProcessor", "activity is null");
            return;
        }
        // Only the int hash is captured by the posted lambda, so the queued task does not hold a
        // reference to the Activity.
        int hashCode = activity.hashCode();
        ThreadUtils.runOnUiThread(() -> dismissDialogById(hashCode));
    }

    /**
     * 展示对应的加载框
     *
     * @param activity 需要展示哪个加载框，就传入对应的Activity
     * @param tipText  加载框里面的文本
     */
    public void showLoadingDialog(Activity activity, int tipText) {
        // The null and finishing checks run inside showDialogOnUi, so they test the Activity's
        // state when the task runs, not when this method is called.
        ThreadUtils.runOnUiThread(() -> showDialogOnUi(activity, tipText));
    }
}
