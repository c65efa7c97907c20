/*
 * Static helpers that build and show this module's confirmation, hint, sign-in, mobile-data and
 * privacy dialogs. Each public method first logs a warning and returns when the context is null or
 * its activity is finishing. The alert-style dialogs go through createAlertDialog: its negative
 * button reports false and its positive button reports true to the ICallback, then dismisses. The
 * mobile-data prompt uses CommonCheckBoxDialog plus a stored preference instead, and the privacy
 * prompt uses PrivacyDialog.
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

/**
 * Common dialog factory
 *
 */
public class CommonDialogFactory {
    /**
     * No instances are made; every member is static.
     */
    private CommonDialogFactory() {
    }

    private static AlertDialog createAlertDialog(Context context, String title, String message,
                                                 String right, ICallback<Boolean> callback) {
        // The theme is looked up by resource name at runtime. getIdentifier returns 0 when no such
        // style exists, and the builder then falls back to the context's default alert dialog
        // theme.
        String path = "androidhwext:style/Theme.Emui.Dialog.Alert";
        int dialogId = context.getResources().getIdentifier(path, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogId)
                .setNegativeButton(R.string.hinote_image_crop_cancel,
                        (dialog, which) -> onNegativeButtonClick(callback, dialog, which))
                .setPositiveButton(right, (dialog, which) -> onPositiveButtonClick(callback, dialog, which));
        // Back press cannot close the dialog, so it ends through one of the two buttons, and each
        // of them calls the callback.
        builder.setCancelable(false);
        // Only a non-empty title is set; showConfirmDialog and showLoginHintDialog pass null here.
        if (!ObjectUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        return builder.create();
    }

    /**
     * 二次确认弹窗
     *
     * @param context          context
     * @param message          message
     * @param leftBtnText      leftBtnText
     * @param rightBtnText     rightBtnText
     * @param positiveCallback positiveCallback
     */
    public static void showConfirmDialog(Context context, String message, String leftBtnText, String rightBtnText,
                                         ICallback<Boolean> positiveCallback) {
        // When this guard trips, nothing is shown and the callback is never called.
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("CommonDialogFactory", "createConfirmDialog context is null ");
            return;
        }
        AlertDialog loginDialog = createAlertDialog(context, null,
                message, rightBtnText, positiveCallback);
        loginDialog.show();
    }

    /**
     * 二次确认弹窗
     *
     * @param context          context
     * @param confirmCallback positiveCallback
     */
    public static void showHintDialog(Context context,
                                      @StringRes int messageId,
                                         ICallback<Boolean> confirmCallback) {
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("CommonDialogFactory", "createHintDialog context is null ");
            return;
        }
        Resources resources = context.getResources();

        // Single-button dialog on the context's default theme. Cancelling is disabled and the only
        // button passes true, so the callback hears true whenever the user closes it.
        new AlertDialog.Builder(context).setPositiveButton(resources
                .getString(R.string.hinote_dlg_import_failed_known), (dialog, which)
                -> onHintButtonClick(confirmCallback, dialog, which))
                .setCancelable(false)
                .setMessage(resources.getString(messageId))
                .create()
                .show();
    }

    /**
     * showDialogToSignUp
     *
     * @param context          context
     * @param dialogLocation   dialogLocation
     * @param positiveCallback positiveCallback
     */
    public static void showLoginHintDialog(Context context, int dialogLocation, ICallback<Boolean> positiveCallback) {
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("CommonDialogFactory", "createLoginHintDialog context is null ");
            return;
        }
        Resources resources = context.getResources();
        String hint;
        // dialogLocation picks the message. A value of 1 gives the download hint and 2 gives the
        // download-manage hint. Any other value, for example 0, gives the general hint with the
        // entrance name formatted into it.
        switch (dialogLocation) {
            case 1:
                hint = resources.getString(R.string.rc_login_dialog_download_hint);
                break;
            case 2:
                hint = resources.getString(R.string.rc_login_dialog_downloadmanage_hint);
                break;
            default:
                hint = resources.getString(R.string.rc_login_dialog_hint, resources.getString(R.string.rc_entrance_name));
        }
        // The positive button carries the sign-in label and reports true; the fixed cancel button
        // reports false.
        AlertDialog loginDialog = createAlertDialog(context, null,
                hint, resources.getString(R.string.dialog_to_sign), positiveCallback);

        loginDialog.show();
    }

    /**
     * showNotWifiTipsDialog
     *
     * @param context  context
     * @param callback callback
     */
    public static void showNotWifiTipsDialog(Context context, ICallback<Boolean> callback) {
        // Unlike the other helpers, this one requires a callback, because the stored-preference
        // path below calls it directly.
        if (context == null || callback == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("CommonDialogFactory", "createNotWifiTipsDialog context or callback is null ");
            return;
        }
        String sharedKey = "NotWifiTips";
        String value = SharedPreferencesUtil.getStringOrDefault(context, sharedKey, "");
        // Any non-empty stored value counts as already agreed: the callback gets true at once and
        // no dialog is shown. CommonCheckBoxDialog writes "true" under this same key when the user
        // confirms with the box ticked, so an empty value means the prompt still applies.
        if (!ObjectUtils.isEmpty(value)) {
            callback.onResult(true);
        } else {
            CommonCheckBoxDialog dialog = new CommonCheckBoxDialog(context, callback, sharedKey);
            Resources resources = context.getResources();
            dialog.setSubTitle(resources.getString(R.string.rc_download_not_wifi_hint));
            dialog.setLeftButtonText(resources.getString(R.string.hinote_image_crop_cancel));
            dialog.setRightButtonText(resources.getString(R.string.rc_download_continue_hit));
            dialog.show();
        }
    }

    /**
     * Reports false first and then dismisses, so the callback runs while the dialog is still
     * showing.
     */
    private static void onNegativeButtonClick(ICallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onResult(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reports true for the hint dialog's only button, then dismisses.
     */
    private static void onHintButtonClick(ICallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onResult(true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by the positive buttons of the confirm, sign-in and version-note dialogs: it reports
     * true, then dismisses.
     */
    private static void onPositiveButtonClick(ICallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onResult(true);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * showPrivacyTipsDialog
     *
     * @param activity       activity
     * @param mainTitle      mainTitle
     * @param subTitle       subTitle
     * @param stringBuilder  stringBuilder
     * @param confirmCallback confirmCallback
     */
    public static void showPrivacyTipsDialog(Activity activity, String mainTitle, String subTitle,
                                             SpannableStringBuilder stringBuilder,
                                             ICallback<Boolean> confirmCallback) {
        // Takes an Activity rather than a plain Context. PrivacyDialog receives the callback and
        // reports cancel as false and agree as true itself.
        if (activity == null || ActivityUtils.isActivityFinishing(activity)) {
            Logger.warn("CommonDialogFactory", "showPrivacyTipsDialog activity is null");
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(activity, confirmCallback);
        dialog.setMainTitle(mainTitle);
        dialog.setSubTitle(subTitle);
        dialog.setDetail(stringBuilder);
        dialog.setLeftButtonText(activity.getResources().getString(R.string.hinote_image_crop_cancel));
        dialog.setRightButtonText(activity.getResources().getString(R.string.hinote_agree));
        dialog.show();
    }

    /**
     * 二次确认弹窗
     *
     * @param context          context
     * @param message          message
     * @param positiveCallback positiveCallback
     */
    public static void showVersionNoteDialog(Context context, String message, ICallback<Boolean> positiveCallback) {
        if (context == null || ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("CommonDialogFactory", "createConfirmDialog context is null ");
            return;
        }
        Resources resources = context.getResources();
        String leftBtnText = resources.getString(R.string.notepad_version_note);
        String rightBtnText = resources.getString(R.string.notepad_privacy_cancellation_2);
        // The version-note string becomes the dialog title, with the message beneath it.
        AlertDialog loginDialog = createAlertDialog(context, leftBtnText,
                message, rightBtnText, positiveCallback);
        loginDialog.show();
        // getButton is read after show() because AlertDialog builds its buttons only when the
        // dialog is first shown; before that it returns null.
        TextView confirmBtn = loginDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (confirmBtn != null) {
            final int confirmBtnColorId = 33882523;
            int confirmBtnColor = ContextCompat.getColor(context, confirmBtnColorId);
            confirmBtn.setTextColor(confirmBtnColor);
        }
    }
}
