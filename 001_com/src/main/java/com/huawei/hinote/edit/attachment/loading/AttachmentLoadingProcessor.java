/*
 * Runs the single loading flow for adding attachments. It shows a progress dialog, updates it as
 * items complete, handles cancellation, and reports problems through a size-limit dialog or
 * toasts. All dialog work is posted to a Handler on the main looper, so callers on any thread go
 * through message codes that show, update or end the dialog. Callers are expected to call init,
 * then beginProcess and startLoading, then addProgressNum once per finished item and endLoading at
 * the end. Flag setters record why items failed, and the result methods read these flags in a
 * fixed priority order to pick one message. The context, dialogs and view binding are held only
 * weakly, so each use first checks whether they are still there.
 */
package com.huawei.hinote.edit.attachment.loading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.databinding.LayoutAttachmentLoadingDialogBinding;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对所有关于loading的操作都由此类完成
 */
public class AttachmentLoadingProcessor {
    /**
     * Binding of the progress dialog that is currently shown. The percent update reads it, and
     * endLoading clears it.
     */
    private WeakReference<LayoutAttachmentLoadingDialogBinding> loadingBindingRef;

    private String processName;

    private static volatile AttachmentLoadingProcessor instance;

    private WeakReference<AlertDialog> progressDialogRef;

    private WeakReference<Context> contextRef;

    private WeakReference<AlertDialog> sizeLimitDialogRef;

    private static final Object lock = new Object();

    /**
     * Set when the user cancels, and cleared by startLoading or resetFinishTask. It is atomic so
     * worker threads polling isCancelled see the change.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Total number of items, used as the divisor for the percent and in the title. It is reset to
     * 1, not 0, so the division stays defined.
     */
    private int totalProgress = 1;

    /**
     * Items finished so far. It also serves as the plural quantity of the title string.
     */
    private int completedCount = 0;

    private boolean addSucceeded = false;

    private boolean pictureMaxReached = false;

    private boolean attachmentMaxReached = false;

    private boolean imageNotSupported = false;

    private boolean nameTooLong = false;

    /**
     * Count of items passed to the size-limit dialog when a cancel happens. At 0 that dialog is
     * skipped and only a toast is shown.
     */
    private int sizeLimit;

    /**
     * Bound to the main looper, so dialog creation, progress text and dismissal happen on the UI
     * thread whichever thread sent the message.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 65536:
                    showProgressDialog();
                    break;
                case 131072:
                    Logger.logDebugFormatted("AttachmentLoadingProcessor", "LOADING_PERCENT_MESSAGE");
                    if (contextRef == null) {
                        Logger.logWarnWithTag("AttachmentLoadingProcessor", "setText mContext is null");
                        return;
                    }

                    if (!(msg.obj instanceof Integer)) {
                        Logger.logWarnWithTag("AttachmentLoadingProcessor", "the msg obj is not integer");
                        return;
                    }

                    if (loadingBindingRef == null) {
                        Logger.logWarnWithTag("AttachmentLoadingProcessor", "loadingBindingRef is null");
                        return;
                    }

                    LayoutAttachmentLoadingDialogBinding loadingBinding = loadingBindingRef.get();
                    if (loadingBinding == null) {
                        Logger.logWarnWithTag("AttachmentLoadingProcessor", "loadingBinding is null");
                        return;
                    }

                    // msg.obj is a whole percent such as 75. The progress bar takes it as is, and
                    // the text formats 0.75, which shows as 75% in the locale's format.
                    int percent = (int)msg.obj;
                    loadingBinding.titleText.setText(AppGlobalContext.getApplication().getResources()
                        .getQuantityString(R.plurals.hinote_attachment_add_process_title, completedCount,
                            completedCount, totalProgress, processName));
                    loadingBinding.progressBar.setProgress(percent);
                    loadingBinding.messageText.setText(NumberFormat.getPercentInstance().format(percent / 100.0));
                    break;
                case 196608:
                    endLoading();
                    break;
                default:
                    break;
            }
        }
    };

    private AttachmentLoadingProcessor() {
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        Logger.logDebugFormatted("AttachmentLoadingProcessor", "touch cancel");
        handleCancel();
    }

    /**
     * Shows at most one toast, chosen in priority order: picture limit, unsupported image, name
     * too long, and only then the partial-success message when showFailed is set. Returns whether
     * any toast was shown.
     */
    private boolean showAddResultToast(Context context, boolean showFailed) {
        if (pictureMaxReached) {
            ToastUtils.showShortToastRes(context, R.string.hinote_picture_max_hint);
            return true;
        }

        if (imageNotSupported) {
            ToastUtils.showShortToastRes(context, R.string.hinote_some_image_no_support);
            return true;
        }

        if (nameTooLong) {
            ToastUtils.showShortToastRes(context, R.string.hinote_attachment_name_length_exceed);
            return true;
        }

        if (showFailed) {
            ToastUtils.showShortToastRes(context, R.string.hinote_some_attachment_add_success);
            return true;
        }

        return false;
    }

    /**
     * Removing a pending show first keeps repeated calls down to a single queued show.
     */
    private void postShowProgressDialog() {
        uiHandler.removeMessages(65536);
        uiHandler.sendEmptyMessage(65536);
    }

    /**
     * Runs on the main thread through the handler. It quietly does nothing if init was never
     * called or the context has since been collected.
     */
    private void showProgressDialog() {
        Logger.logInfoFormatted("AttachmentLoadingProcessor", "showProgressDialogForAttachment");
        if (contextRef == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "showProgressDialogForAttachment mContext is null");
            return;
        }

        Context context = contextRef.get();
        if (context == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "showProgressDialogForAttachment context is null");
            return;
        }
        // Any earlier dialog is dismissed first, so progressDialogRef only ever points at the
        // dialog on screen.
        dismissProgressDialog();
        LayoutAttachmentLoadingDialogBinding loadingBinding = LayoutAttachmentLoadingDialogBinding
            .inflate(LayoutInflater.from(context));
        loadingBinding.titleText.setText(
            context.getResources().getQuantityString(R.plurals.hinote_attachment_add_process_title, completedCount,
                completedCount, totalProgress, processName));
        loadingBinding.messageText.setText(NumberFormat.getPercentInstance().format(0D));
        AlertDialog progressDialog = new AlertDialog.Builder(context)
            .setNegativeButton(R.string.hinote_image_crop_cancel, this::onCancelClicked)
            .setView(loadingBinding.contentLayout)
            .create();
        DialogUtils.showDialogSafely(context, progressDialog);
        // Both are stored only after showing, and the percent updates then find the new binding
        // through loadingBindingRef.
        progressDialogRef = new WeakReference<>(progressDialog);
        loadingBindingRef = new WeakReference<>(loadingBinding);
    }

    /**
     * Falls back to a generic add-failed toast only when showAddResultToast found no flag to
     * report.
     */
    private void notifyAddResult(Context context, boolean alwaysShow) {
        boolean shown = showAddResultToast(context, alwaysShow);
        if (shown) {
            return;
        }
        ToastUtils.showShortToastRes(context, R.string.hinote_attachment_add_failed);
    }

    private void dismissProgressDialog() {
        // 取消对话框
        Logger.logDebugFormatted("AttachmentLoadingProcessor", "cancelProgressDialogForShare");
        // Also drops a show that is still queued, so a dialog cannot appear after loading has
        // ended.
        uiHandler.removeMessages(65536);

        if (progressDialogRef == null) {
            return;
        }

        dismissDialog(progressDialogRef);
        progressDialogRef = null;
    }

    /**
     * When one item is being added and it has already succeeded, cancelling just closes the
     * dialog, with no cancel flag and no report.
     */
    private void handleCancel() {
        if (addSucceeded && totalProgress == 1) {
            endLoading();
            uiHandler.removeCallbacksAndMessages(null);
            return;
        }

        endLoading();
        uiHandler.removeCallbacksAndMessages(null);
        // The flag is set after the handler is cleared, so no queued show or update runs once the
        // cancel has been seen.
        cancelled.set(true);

        if (contextRef == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "showProgressDialogForAttachment mContext is null");
            return;
        }

        Context context = contextRef.get();
        if (context == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "showProgressDialogForAttachment context is null");
            return;
        }
        // Reports using the stored sizeLimit. With a sizeLimit of 0 this ends in a toast;
        // otherwise the size-limit dialog appears, and its success wording depends on
        // addSucceeded.
        showSizeLimitDialog(context, sizeLimit, false, addSucceeded, false);
    }

    private void dismissDialog(WeakReference<AlertDialog> dialogWeakReference) {
        if (dialogWeakReference == null) {
            return;
        }

        AlertDialog progressDialog = dialogWeakReference.get();
        if (progressDialog == null) {
            return;
        }

        // Dialogs must be dismissed on the UI thread, so calls from other threads are posted
        // there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DialogUtils.dismissSafely(progressDialog);
        } else {
            ThreadUtils.runOnMainThread(() -> AttachmentLoadingProcessor.dismissOnMainThread(progressDialog));
        }
    }

    /**
     * 获取单例类
     *
     * @return AttachmentLoadingProcessor
     */
    public static AttachmentLoadingProcessor getInstance() {
        // Double-checked locking over the volatile field, so only one instance is ever created
        // even under concurrent first calls.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AttachmentLoadingProcessor();
                }
            }
        }
        return instance;
    }

    private boolean isDialogShowing(WeakReference<AlertDialog> dialogWeakReference) {
        if (dialogWeakReference == null) {
            return false;
        }

        AlertDialog processLoadingDialog = dialogWeakReference.get();
        if (processLoadingDialog == null) {
            return false;
        }

        return processLoadingDialog.isShowing();
    }

    /**
     * 是否取消导入
     *
     * @return 当前是否已经取消
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Runs after the size-limit dialog is confirmed. noCheckMax suppresses any follow-up, handled
     * shows the storage message, then the attachment-limit flag is checked, then the shared flag
     * toasts. Unlike notifyAddResult, it has no generic failure fallback.
     */
    private void showAddFailureHint(Context context, boolean handled, boolean alwaysShow, boolean noCheckMax) {
        if (noCheckMax) {
            return;
        }

        if (handled) {
            ToastUtils.showShortToastRes(context, R.string.hinote_note_pad_full_storage);
            return;
        }

        if (attachmentMaxReached) {
            ToastUtils.showShortToastRes(context, R.string.hinote_attachment_max_hint);
            return;
        }

        showAddResultToast(context, alwaysShow);
    }

    private static void dismissOnMainThread(AlertDialog dialog) {
        DialogUtils.dismissSafely(dialog);
    }

    private void onSizeLimitConfirmed(Context context, boolean handled, boolean alwaysShow, boolean noCheckMax,DialogInterface dialog,int which) {
        dialog.dismiss();
        showAddFailureHint(context, handled, alwaysShow, noCheckMax);
    }

    /**
     * The count is incremented before the checks, so it keeps advancing even when no dialog
     * binding exists.
     */
    public void addProgressNum() {
        completedCount += 1;

        if (loadingBindingRef == null || loadingBindingRef.get() == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "mLoadingBinding null");
            return;
        }

        if (totalProgress <= 0) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "addProgressNum totalProgressNum is error.");
            return;
        }

        Logger.logDebugFormatted("AttachmentLoadingProcessor", "addProgressNum");

        // For example, 3 of 4 done gives 75.0, which is truncated to 75. Fractions are always
        // rounded down by the int cast.
        double progress = completedCount * 1.0 / totalProgress * 100.0;
        Message message = uiHandler.obtainMessage();
        message.what = 131072;
        message.obj = (int) progress;
        // Any older pending update is dropped, so only the latest percent is applied.
        if (uiHandler.hasMessages(131072)) {
            uiHandler.removeMessages(131072);
        }

        uiHandler.sendMessage(message);
    }

    /**
     * Resets the per-batch failure details but not completedCount or the picture and attachment
     * limit flags. Those are cleared by resetState or, for the counter, by endLoading.
     */
    public void beginProcess(int totalNum, String processName) {
        this.totalProgress = totalNum;
        this.processName = processName;
        sizeLimit = 0;
        addSucceeded = false;
        imageNotSupported = false;
        nameTooLong = false;
    }

    /**
     * A null context leaves the previous contextRef and state untouched. Otherwise all state
     * counters and flags are reset.
     */
    public void init(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "initProcessor -> context null");
            return;
        }

        contextRef = new WeakReference<>(context);
        resetState();
    }

    public void resetFinishTask() {
        Logger.logInfoFormatted("AttachmentLoadingProcessor", "restFinishTask");
        cancelled.set(false);
    }

    /**
     * 重置添加过程中的状态值
     */
    public void resetState() {
        totalProgress = 1;
        completedCount = 0;
        sizeLimit = 0;
        addSucceeded = false;
        pictureMaxReached = false;
        attachmentMaxReached = false;
        imageNotSupported = false;
        nameTooLong = false;
    }

    /**
     * Resets the counters and closes the dialog, but leaves the cancel flag and the failure flags
     * for the later result reporting.
     */
    public void endLoading() {
        Logger.logDebugFormatted("AttachmentLoadingProcessor", "endLoading");
        totalProgress = 1;
        completedCount = 0;
        processName = null;
        dismissProgressDialog();
        loadingBindingRef = null;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public boolean isProgressDialogShowing() {
        return isDialogShowing(progressDialogRef);
    }

    public boolean isSizeLimitDialogShowing() {
        return isDialogShowing(sizeLimitDialogRef);
    }

    public void startLoading() {
        Logger.logDebugFormatted("AttachmentLoadingProcessor", "startLoading");
        // If a dialog is already up this returns before clearing cancelled, so an earlier cancel
        // stays in effect.
        if (isDialogShowing(progressDialogRef)) {
            Logger.logInfoFormatted("AttachmentLoadingProcessor", "startLoading -> mProcessLoadingDialog show");
            return;
        }

        // 导入前重置标志位
        cancelled.set(false);

        postShowProgressDialog();
    }

    /**
     * noCheckSize is both the plural quantity and the count shown in the message. handled,
     * alwaysShow and noCheckMax are kept and used only when the button is pressed.
     */
    public void showSizeLimitDialog(Context context, int noCheckSize, boolean handled,boolean alwaysShow, boolean noCheckMax) {
        if (context == null) {
            Logger.logWarnWithTag("AttachmentLoadingProcessor", "context is null");
            return;
        }

        // With nothing over the limit and the max check wanted, no dialog is shown, only the
        // result toast.
        if (noCheckSize == 0 && !noCheckMax) {
            notifyAddResult(context, alwaysShow);
            return;
        }
        // getIdentifier returns 0 when the style is not present, and the builder then uses the
        // context's default alert dialog theme.
        int queryId = context.getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // The same byte count is formatted for both size placeholders of the message.
        AlertDialog sizeLimitDialog = new AlertDialog.Builder(context, queryId)
            .setPositiveButton(R.string.hinote_dlg_import_failed_known,(dialog,which)->onSizeLimitConfirmed(context,handled,alwaysShow,noCheckMax,dialog,which))
            .setMessage(AppGlobalContext.getApplication().getResources().getQuantityString(
                R.plurals.hinote_attachment_size_limit, noCheckSize,
                noCheckSize,
                Formatter.formatFileSize(context, 30000000L),
                Formatter.formatFileSize(context, 30000000L))).create();
        DialogUtils.showDialogSafely(context, sizeLimitDialog);

        sizeLimitDialogRef = new WeakReference<>(sizeLimitDialog);
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public void setAddSucceeded(boolean addSucceeded) {
        this.addSucceeded = addSucceeded;
    }

    public void setAttachmentMaxReached(boolean attachmentMaxReached) {
        this.attachmentMaxReached = attachmentMaxReached;
    }

    public void setPictureMaxReached(boolean pictureMaxReached)  {
        this.pictureMaxReached = pictureMaxReached;
    }

    public void setImageNotSupported(boolean imageNotSupported) {
        this.imageNotSupported = imageNotSupported;
    }

    public void setNameTooLong(boolean nameTooLong) {
        this.nameTooLong = nameTooLong;
    }
}
