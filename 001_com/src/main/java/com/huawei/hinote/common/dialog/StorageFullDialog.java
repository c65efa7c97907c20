/*
 * Checks for free storage and shows a "memory full" alert in two forms: one that only closes
 * itself, and one bound to an Activity that ends the screen or the app. checkStorageAvailable
 * switches app logging on or off by the storage result. When no space is left, it shows the
 * self-closing alert through hintFullyMemory and returns false. showStorageFullDialog is called on
 * its own: any close finishes the given activity, and its button also kills the app.
 */
package com.huawei.hinote.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.hinote.R;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.utils.DialogUtils;

/**
 * 内存不足弹窗
 */
public class StorageFullDialog {

    /**
     * Dialog instances go through DialogUtils.dismissSafely, other non-null interfaces are
     * dismissed directly, and null is ignored.
     */
    private static void dismissDialogInterface(DialogInterface dialogInterface) {
        if (dialogInterface instanceof Dialog) {
            DialogUtils.dismissSafely((Dialog) dialogInterface);
        } else if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * 检查存储空间是否可用
     *
     * @param context context
     * @return true 存储空间可用
     */
    public static boolean checkStorageAvailable(Context context) {
        // A null context reports storage as available, so callers carry on and no prompt is shown.
        if (null == context) {
            Logger.logWarnWithTag("StorageFullDialog", "isStorageAvailAndTip -> context null");
            return true;
        }
        boolean isStorageAvailable = FileUtils.hasStorageForOneByte();
        // Logging is disabled while storage is full and enabled again by the next check that finds
        // space.
        AppGlobalContext.setLogEnabled(isStorageAvailable);
        if (isStorageAvailable) {
            Logger.logDebugFormatted("StorageFullDialog", "isStorageAvailAndTip -> isStorageAvailable true");
            return true;
        }

        // The prompt is only shown on the failing path, so a caller gets false after the dialog
        // has been requested.
        hintFullyMemory(context);
        return false;
    }

    private static void onPositiveButtonClick(DialogInterface dialogInterface, int whichButton) {
        dismissDialogInterface(dialogInterface);
    }

    /**
     * Finishes the activity and then kills the whole app process, so pressing the button ends the
     * app, not only this screen.
     */
    private static void onPositiveFinishActivity(Activity activity, DialogInterface dialogInterface, int which) {
        ActivityUtils.finishActivity(activity);
        DeviceUtil.killApp();
    }

    private static void onDismissFinishActivity(Activity activity, DialogInterface dialogInterface) {
        ActivityUtils.finishActivity(activity);
    }

    private static void hintFullyMemory(Context context) {
        // Also returns when the context's activity is finishing, although the log text mentions
        // only null.
        if (null == context || ActivityUtils.isActivityFinishing(context)) {
            Logger.logWarnWithTag("StorageFullDialog", "hintFullyMemory -> context is null");
            return;
        }

        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.hinote_dlg_import_memory_failed))
                .setPositiveButton(context.getString(R.string.hinote_dlg_import_failed_known), (dialogInterface, whichButton) ->
                        onPositiveButtonClick(dialogInterface, whichButton))
                .setOnDismissListener(dialogInterface -> dismissDialogInterface(dialogInterface))
                .show();
    }

    public static void showStorageFullDialog(Activity activity) {
        // A finishing or destroyed activity gets no dialog and is not finished here.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Logger.logWarnWithTag("StorageFullDialog", "showStorageFullAlertDialog invalid activity");
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.hinote_dlg_import_memory_failed))
                .setPositiveButton(
                        activity.getString(R.string.hinote_dlg_import_failed_known),
                        (dialogInterface, which) -> onPositiveFinishActivity(activity, dialogInterface, which))
                .setOnDismissListener(dialogInterface -> onDismissFinishActivity(activity, dialogInterface))
                .show();
    }
}
