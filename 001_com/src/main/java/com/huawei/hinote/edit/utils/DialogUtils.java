/*
 * Null-checked helpers for showing, dismissing and adjusting Android dialogs that skip the work
 * when the host Activity is finishing or destroyed. findActivity unwraps ContextWrapper layers to
 * reach the Activity behind a dialog's context, and dismissSafely, isActivityInvalid and
 * showDialogSafely all use that check.
 */
package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hinote.common.utils.Logger;

import java.util.Optional;

public class DialogUtils {
    public DialogUtils() {
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Changes the window flags and cutout mode on a copy of the attributes, and setAttributes must
     * follow for the changes to apply.
     */
    public static void adaptHoleScreen(Dialog dialog) {
        if (dialog == null) {
            Logger.logWarnWithTag("DialogUtils", "adapterHoleScreen dialog->dialog is null");
        } else {
            Window window = dialog.getWindow();
            if (window != null && window.getAttributes() != null) {
                window.addFlags(Integer.MIN_VALUE);
                WindowManager.LayoutParams lps = window.getAttributes();
                lps.layoutInDisplayCutoutMode = 1;

                window.setAttributes(lps);
            } else {
                Logger.logWarnWithTag("DialogUtils", "adapterHoleScreen dialog->window or getAttributes is null");
            }

        }
    }

    /**
     * A context that does not unwrap to an Activity, such as an application context, is dismissed
     * directly without the lifecycle check.
     */
    public static void dismissSafely(Dialog popupDialog) {
        if (popupDialog == null) {
            Logger.logError("DialogUtils", "dialog is null.");
        } else if (!popupDialog.isShowing()) {
            Logger.logWarnWithTag("DialogUtils", "dialog is not showing.");
        } else {
            Activity activity = findActivity(popupDialog.getContext());
            if (activity != null) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                popupDialog.dismiss();
            } else {
                popupDialog.dismiss();
            }

        }
    }

    /**
     * Walks base contexts recursively and returns null for a null context or one that wraps no
     * Activity.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            return findActivity(wrapper.getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Returns true for a null dialog, for a context without an Activity, or for a finishing or
     * destroyed Activity.
     */
    public static boolean isActivityInvalid(Dialog dialog) {
        return Optional.ofNullable(dialog).map(Dialog::getContext).map(context -> findActivity(context)).map(activity -> isActivityDestroyed(activity)).orElse(Boolean.TRUE);
    }

    private static Boolean isActivityDestroyed(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed() ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * With an Activity context the dialog becomes non-cancelable before it shows.
     */
    public static void showDialogSafely(Context context, AlertDialog dialog) {
        if (context != null && dialog != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // The non-Activity branch checks the dialog's own context, so the dialog shows
                // only when that context unwraps to a live Activity.
                if (dialog.getWindow() != null && !isActivityInvalid(dialog)) {
                    dialog.getWindow().setType(2038);

                    dialog.show();
                    return;
                }

                Logger.logError("DialogUtils", "dialog window is null.");
            }

        } else {
            Logger.logError("DialogUtils", "params is wrong.");
        }
    }
}
