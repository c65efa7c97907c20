/*
 * Static helpers that build and show platform AlertDialogs for the editor. One dialog lets the
 * user withdraw agreement to the service, which clears the stored agreement and service country
 * and then finishes every activity. Another offers an immediate or a batch data update through the
 * note's NotePartiallyActivity. A generic dialog is driven by a DialogData value. Each dialog
 * comes from an AlertDialog.Builder, sends its button clicks to small private handlers, and is
 * shown only after checks that the hosting activity exists and is not finishing.
 */
package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.NotePartiallyActivity;
import com.huawei.hinote.login.manager.LoginManager;

/**
 * AlertDialog通用类
 */
public class AlertDialogUtil {
    private static final String TAG = "AlertDialogUtil";

    /**
     * Private constructor, since the class offers only static methods.
     */
    private AlertDialogUtil() {
    }

    /**
     * 展示不同意合同弹框
     *
     * @param activity 拥有本弹框的容器
     */
    public static void showUnagreeServiceDialog(Activity activity) {
        // Showing a dialog on a finishing activity's window can throw, so a null or finishing host
        // ends the call with nothing shown.
        if (activity == null || ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View unagreeServiceView = LayoutInflater.from(activity).inflate(
            R.layout.unagree_service, null, false);
        TextView hintTxtView = unagreeServiceView.findViewById(R.id.disagree_content);
        hintTxtView.setText(com.huawei.hinote.edit.R.string.hinote_stop_service);
        AlertDialog.Builder unagreeServiceDialogBuilder = new AlertDialog.Builder(activity);
        unagreeServiceDialogBuilder.setTitle(com.huawei.hinote.edit.R.string.hinote_app_name)
            .setView(unagreeServiceView)
            .setPositiveButton(com.huawei.hinote.edit.R.string.notepad_privacy_cancellation_2, (dialog, which) -> {
                onStopServiceConfirmed(dialog, which);
            })
            .setNegativeButton(com.huawei.hinote.edit.R.string.dlg_btn_cancel, (dialog, which) -> {
                onStopServiceCancelled(dialog, which);
            }).create();
        AlertDialog unagreeServiceDialog = unagreeServiceDialogBuilder.create();
        // An AlertDialog's buttons exist only once it is shown, so the positive button is
        // recoloured from the show listener and not right after create.
        unagreeServiceDialog.setOnShowListener(dialog -> {
            tintPositiveButton(unagreeServiceDialog, activity, dialog);
        });
        unagreeServiceDialog.show();
    }

    /**
     * 展示更新弹框
     *
     * @param noteId 笔记ID
     */
    public static void showUpdateDialog(String noteId) {
        // A null or empty id only logs a warning; no dialog appears.
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(TAG, "doUpdate note empty");
            return;
        }
        EditContext editContext = EditContext.getByNoteId(noteId);
        Activity activity = editContext.getActivity();
        // The button handlers call doUpdate and doBatchUpdate, which only NotePartiallyActivity
        // provides, so any other host activity skips the dialog without logging.
        if (!(activity instanceof NotePartiallyActivity)) {
            return;
        }
        NotePartiallyActivity notePartiallyActivity = (NotePartiallyActivity) activity;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // Three choices: positive runs doUpdate, neutral only logs, negative runs doBatchUpdate on
        // the same activity.
        alertDialogBuilder.setMessage(com.huawei.hinote.edit.R.string.hinote_update_data_version_for_new_feature)
            .setPositiveButton(AppGlobalContext.getApplication().getString(
                com.huawei.hinote.edit.R.string.hinote_update_now), (dialog, which) -> {
                onUpdateConfirmed(notePartiallyActivity, dialog, which);
            })
            .setNeutralButton(com.huawei.hinote.edit.R.string.hinote_image_crop_cancel, (DialogInterface.OnClickListener) (dialog, which) -> {
                onNewBrushCancelled(dialog, which);
            })
            .setNegativeButton(com.huawei.hinote.edit.R.string.hinote_batch_update, ((dialog, which) -> {
                onBatchUpdateConfirmed(notePartiallyActivity, dialog, which);
            }));
        Dialog dialog = alertDialogBuilder.create();
        // Taps outside the dialog do not dismiss it, so the user picks a button or uses back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sets the stored contract agreement to false and the service country to null, then finishes
     * all activities through ActivityUtils.
     */
    private static void onStopServiceConfirmed(DialogInterface dialog, int which) {
        LoginInfoSp.getInstance().setIsAgreeContract(false);
        LoginManager.getInstance().setServiceCountry(null);
        ActivityUtils.finishAllActivities();
    }

    private static void onStopServiceCancelled(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "click cancel");
    }

    /**
     * Reads the button from the dialog object, which is why it is called from the show listener,
     * once the button exists.
     */
    private static void tintPositiveButton(AlertDialog unagreeServiceDialog, Activity activity, DialogInterface dialog) {
        Button positiveButton = unagreeServiceDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getColor(33882523));
    }

    private static void onUpdateConfirmed(NotePartiallyActivity notePartiallyActivity, DialogInterface dialog, int which) {
        notePartiallyActivity.doUpdate();
    }

    private static void onNewBrushCancelled(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "isSupportNewBrush cancel");
    }

    private static void onBatchUpdateConfirmed(NotePartiallyActivity notePartiallyActivity, DialogInterface dialog, int which) {
        notePartiallyActivity.doBatchUpdate();
    }

    /**
     * Used as the Optional filter in showAlertDialog, so a finishing activity gets no dialog.
     */
    private static boolean isActivityAlive(Activity activity) {
        return !ActivityUtils.isActivityFinishing(activity);
    }

    /**
     * Shows a single positive button when both ids are equal; for example, passing the same OK
     * string id for both gives a one-button dialog. Otherwise it shows both a negative and a
     * positive button. Builder.show creates and displays the dialog in one step.
     */
    private static void showButtonsIfAlive(int positiveId, int negativeId, AlertDialog.Builder alertDialog, Context context,
        DialogInterface.OnClickListener positiveListener,
        DialogInterface.OnClickListener negativeListener, Activity activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            Logger.logInfoFormatted(TAG, "showAlertDialog activity is finish ");
            return;
        }

        if (positiveId == negativeId) {
            alertDialog.setPositiveButton(context.getString(positiveId), positiveListener).show();
        } else {
            alertDialog
                .setNegativeButton(context.getString(negativeId), negativeListener)
                .setPositiveButton(context.getString(positiveId), positiveListener).show();
        }
    }

    /**
     * 显示自定义对话框
     *
     * @param context 当前上下文
     * @param data    自定义对话框数据
     * @param positiveListener 确定按钮监听器
     * @param negativeListener 取消按钮监听器
     */
    public static void showAlertDialog(Context context, DialogData data,
        DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // A null context shows nothing. data is read without a null check, so callers must pass a
        // DialogData.
        if (context == null) {
            return;
        }

        int titleId = data.getTitleResId();
        String message = data.getMessage();
        int positiveId = data.getPositiveResId();
        int negativeId = data.getNegativeResId();

        // build dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Both -1 and 0 mean no title resource; 0 is also the value when setTitleResId was never
        // called.
        if (titleId != -1 && titleId != 0) {
            alertDialog.setTitle(context.getString(titleId));
        }

        // Runs after the resource title, so when both are set the non-empty literal title replaces
        // the resource text.
        if (!StringUtils.isEmpty(data.getTitle())) {
            alertDialog.setTitle(data.getTitle());
        }

        alertDialog.setMessage(message);
        // If findActivity finds no activity for this context, or the filter drops a finishing one,
        // the builder is configured but never shown.
        ActivityUtils.findActivity(context)
            .filter(AlertDialogUtil::isActivityAlive)
            .ifPresent(activity -> showButtonsIfAlive(
                positiveId, negativeId, alertDialog, context, positiveListener, negativeListener, activity));
    }

    /**
     * 自定义对话信息数据
     */
    public static class DialogData {
        /**
         * Defaults to 0, which showAlertDialog treats as no title resource, the same as -1.
         */
        private int titleResId;
        /**
         * When non-empty, it replaces any title taken from titleResId.
         */
        private String title;
        private String message;
        /**
         * When equal to negativeResId, the dialog shows a positive button only.
         */
        private int positiveResId;
        private int negativeResId;
        /**
         * Starts as true, so a fresh DialogData is cancelable.
         */
        private boolean cancelable = true;

        /**
         * 对话框信息
         *
         * @return 对话框信息字符串
         */
        public String getMessage() {
            return message;
        }

        /**
         * 取消按钮字符串id
         *
         * @return 取消按钮字符串id
         */
        public int getNegativeResId() {
            return negativeResId;
        }

        /**
         * 确定按钮字符串id
         *
         * @return 确定按钮字符串id
         */
        public int getPositiveResId() {
            return positiveResId;
        }

        /**
         * 获取对话框标题字符串id
         *
         * @return 对话框标题字符串id
         */
        public int getTitleResId() {
            return titleResId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        /**
         * 设置对话框是否可取消
         *
         * @param cancelable 是否可取消
         * @return DialogData实例
         */
        public DialogData setCancelable(boolean cancelable) {
            // Returns this, as every setter here does, so a DialogData can be built in one chained
            // expression.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置对话框字符串
         *
         * @param message 对话框字符串
         * @return DialogData实例
         */
        public DialogData setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置取消按钮字符串
         *
         * @param negativeResId 取消按钮字符串id
         * @return DialogData实例
         */
        public DialogData setNegativeResId(int negativeResId) {
            this.negativeResId = negativeResId;
            return this;
        }

        /**
         * 设置确定按钮字符串
         *
         * @param positiveResId 确定按钮字符串id
         * @return DialogData实例
         */
        public DialogData setPositiveResId(int positiveResId) {
            this.positiveResId = positiveResId;
            return this;
        }

        /**
         * 设置对话框标题字符串id
         *
         * @param titleResId 对话框标题字符串id
         * @return DialogData实例
         */
        public DialogData setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        /**
         * 设置对话框标题
         *
         * @param title 对话框标题
         * @return DialogData实例
         */
        public DialogData setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
