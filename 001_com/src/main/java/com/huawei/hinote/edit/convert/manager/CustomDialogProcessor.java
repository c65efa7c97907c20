/*
 * Shows a confirm-or-cancel dialog and reports the outcome to the CustomDialogCallback given to
 * the constructor. showDialog passes the work to ThreadUtils.runOnUiThread, where showDialogOnUi
 * rebuilds the dialog each time and centres its title and message with AlignmentSpan. The positive
 * button is left out when its text id is -1. When the positive text is the update-now string, the
 * button opens the app market page; otherwise it calls onConfirm. Cancel, and any dismissal after
 * the callback is set, call cancel. Every path sets the callback to null after using it, and
 * nothing sets it again, so it reports at most once for this instance.
 */
package com.huawei.hinote.edit.convert.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.loading.ImportLoadingProcessor;
import com.huawei.hinote.edit.utils.AppMarketUtils;
import com.huawei.hinote.edit.utils.DialogUtils;

/**
 * 提供最基本的AlertDialog。里面的内容，还是由外部调用者传入
 */
public class CustomDialogProcessor {
    /**
     * Set only by the constructor and cleared after the first reported outcome; later dialogs from
     * this instance report nothing.
     */
    private CustomDialogCallback callback;

    private AlertDialog dialog;

    public CustomDialogProcessor(CustomDialogCallback callback) {
        this.callback = callback;
    }

    private void dismissDia(DialogInterface di) {
        if (di instanceof Dialog) {
            DialogUtils.dismissSafely((Dialog) di);
        } else if (di != null) {
            di.dismiss();
        }
    }

    private void initDialogAndButton(Context context, int confirmTips) {
        // getIdentifier yields 0 if the named theme is absent, in which case the builder uses the
        // default alert theme.
        int style = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);

        // -1 表示不显示确定按钮
        if (confirmTips != -1) {
            // The lambda captures confirmTips so onConfirmClicked can tell the update-now button
            // apart from an ordinary confirm.
            builder.setPositiveButton(confirmTips, (dialog, which) -> onPositiveClick(context, confirmTips, dialog, which));
        }
        // The Cancel button is added on every build, even when the positive button is left out.
        dialog = builder.setNegativeButton(R.string.dlg_btn_cancel,
                        (dialog, which) -> onNegativeClick(dialog, which))
                    .create();

        dialog.setCancelable(false);
        // Catches dismissals that do not go through a button handler, such as dismiss(); the
        // button handlers null the callback before dismissing, so this listener does not report a
        // second outcome.
        dialog.setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.cancel();
                callback = null;
            }
        });
    }

    private void dismissDialogOnUi() {
        if (dialog != null && dialog.isShowing()) {
            DialogUtils.dismissSafely(dialog);
        }
    }

    private void onPositiveClick(Context context, int confirmTips, DialogInterface di, int which) {
        onConfirmClicked(context, confirmTips, di);
    }

    /**
     * Besides cancelling, this also closes the import loading dialog through
     * ImportLoadingProcessor before closing this dialog.
     */
    private void onNegativeClick(DialogInterface di, int which) {
        if (callback != null) {
            callback.cancel();
        }
        callback = null;
        ImportLoadingProcessor.getInstance().dismissDialogNow();
        dismissDia(di);
        dialog = null;
    }

    private void showDialogOnUi(Context context, int confirmTips, int titleTips, String tips) {
        if (ActivityUtils.isActivityFinishing(context)) {
            Logger.warn("CustomDialogProcessor", "activity is finish");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            DialogUtils.dismissSafely(dialog);
        }

        // init dialog and buttons
        initDialogAndButton(context, confirmTips);

        // Stops when the dialog's activity is reported invalid by DialogUtils, so show() is never
        // called on such a dialog.
        if (dialog == null || dialog.isShowing() || DialogUtils.isActivityInvalid(dialog)) {
            return;
        }

        // -1 is the same "leave out" sentinel used for the confirm button, here meaning no title.
        if (titleTips != -1) {
            //为标题设置居中属性
            SpannableString titleContent = new SpannableString(AppGlobalContext.getApplication().getString(titleTips));
            titleContent.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, titleContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setTitle(titleContent);
        }
        //为消息设置居中属性
        SpannableString msgContent = new SpannableString(tips);
        // tips must not be null, since SpannableString is built from it and the span covers its
        // full length.
        msgContent.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msgContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setMessage(msgContent);

        dialog.show();

    }

    private void onConfirmClicked(Context context, int confirmTips, DialogInterface di) {
        // Compares string resource ids: only the update-now text takes the app market path, and
        // that path reports cancel, not onConfirm.
        if (confirmTips == R.string.hinote_update_now) {
            if (callback != null) {
                callback.cancel();
            }
            ImportLoadingProcessor.getInstance().dismissDialogNow();
            updateApplication(context);
        } else {
            if (callback != null) {
                callback.onConfirm();
            } else {
                Logger.error("CustomDialogProcessor", "confirm buttom in error state");
            }
        }
        callback = null;

        dismissDia(di);
        dialog = null;
    }

    private void updateApplication(Context context) {
        Logger.info("CustomDialogProcessor", "start updateApplication");
        // Opens the market page for this app's own package name, then reports a usage event.
        AppMarketUtils.jumpToHwAppMarket(context, context.getPackageName());
        HiNoteReportManager.getInstance().reportEvent(289);
    }

    public void dismiss() {
        // Dismissing the dialog triggers the dismiss listener, which calls cancel if a callback is
        // still set.
        ThreadUtils.runOnUiThread(() -> dismissDialogOnUi());
    }

    /**
     * 创建dialog并进行显示
     *
     * @param context           需要展示到哪个Context上
     * @param titleTips         需要展示的标题
     * @param tips              需要展示的内容
     * @param confirmButtonText 确定按钮的文字
     */
    public void showDialog(Context context, int titleTips, String tips, int confirmButtonText) {
        // Note the argument order: the confirm text id moves to the second position in
        // showDialogOnUi.
        ThreadUtils.runOnUiThread(() -> showDialogOnUi(context, confirmButtonText, titleTips, tips));
    }

    /**
     * 点击确定或取消
     */
    public interface CustomDialogCallback {
        /**
         * 确定按钮的响应
         */
        void onConfirm();

        /**
         * 取消时的响应
         */
        void cancel();
    }
}
