/*
 * A process-wide singleton that drives the resource-pack download progress dialog. Callers start
 * it with startLoading, report each finished file with updateProgress, and close it with
 * finishDownTask or endLoading. Showing the dialog and updating the percentage are both routed
 * through a main-looper Handler, so view work happens on the UI thread whichever thread calls in.
 * Context, dialog and view binding are held only through weak references, which endLoading clears.
 * The cancelled flag outlives endLoading so download code can poll isCancelled after the user
 * presses Cancel.
 */
package com.huawei.hinote.edit.content.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.databinding.LayoutDownloadFileDialogBinding;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件下载进度弹框处理类
 *
 */
public class DownFileLoadingProcessor {
    /**
     * 日志标签
     */
    private static final String TAG = "DownFileLoadingProcessor";

    /**
     * Monitor used only by getInstance, so two threads cannot both build the singleton.
     */
    private static final Object instanceLock = new Object();

    /**
     * Volatile so another thread never sees a half-constructed instance through the unsynchronized
     * first check in getInstance.
     */
    private static volatile DownFileLoadingProcessor instance = null;

    /**
     * Set to true by the Cancel button and back to false by initState and finishDownTask;
     * endLoading leaves it unchanged.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * All three references are replaced by startLoading/showDownloadDialog and set to null by
     * endLoading, so every reader must treat null and a cleared reference as "no dialog".
     */
    private WeakReference<Context> contextRef;
    private WeakReference<AlertDialog> loadingDialogRef;
    private WeakReference<LayoutDownloadFileDialogBinding> downloadDialogBindingRef;

    /**
     * finishedFiles counts updateProgress calls since the last initState and is divided by
     * totalFiles to get the percentage.
     */
    private int totalFiles;
    private int finishedFiles;
    private String fileSize;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when messages are sent
     * from worker threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示下载弹框
                case 65552:
                    showDownloadDialog();
                    break;

                // 刷新下载百分比
                case 131104:
                    Logger.logDebugFormatted(TAG, "LOADING_PERCENT_MESSAGE");

                    // Each guard drops the update quietly when no activity is on top, the payload
                    // is wrong, or the dialog's views have been released.
                    if (ActivityStacker.getInstance().getTopActivity() == null) {
                        Logger.logWarnWithTag(TAG, "setText mContext is null");
                        return;
                    }
                    if (!(msg.obj instanceof Integer)) {
                        Logger.logWarnWithTag(TAG, "the msg obj is not integer");
                        return;
                    }
                    if (downloadDialogBindingRef == null) {
                        Logger.logWarnWithTag(TAG, "mDownloadFileDialogBindingRef is null");
                        return;
                    }

                    LayoutDownloadFileDialogBinding downloadDialogBinding
                        = downloadDialogBindingRef.get();
                    if (downloadDialogBinding == null) {
                        Logger.logWarnWithTag(TAG, "downloadDialogBinding is null");
                        return;
                    }
                    // Example: a payload of 37 sets the bar to 37 and formats 0.37 with the
                    // default locale's percent format.
                    int percent = (int) msg.obj;
                    downloadDialogBinding.progressbarNetRefresh.setProgress(percent);
                    downloadDialogBinding.progressPercent
                        .setText(NumberFormat.getPercentInstance().format(percent / 100.0));
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Accepts a null or cleared reference and then does nothing, so callers need no checks of
     * their own.
     */
    private void dismissDialog(WeakReference<AlertDialog> weakRefDialog) {
        if (weakRefDialog == null) {
            return;
        }

        final AlertDialog dialog = weakRefDialog.get();
        if (dialog == null) {
            return;
        }

        // Dismissing on the main thread runs at once; from other threads it is handed to
        // ThreadUtils.runOnUiThread so the view is touched off the caller's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            DialogUtils.dismissSafely(dialog);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissAlertDialog(dialog);
                }
            });
        }
    }

    private static void dismissAlertDialog(AlertDialog dialog) {
        DialogUtils.dismissSafely(dialog);
    }

    /**
     * Private so instances come only from getInstance.
     */
    private DownFileLoadingProcessor() {
    }


    /**
     * 内部使用双重校验锁创建单例对象
     *
     * @return DownFileLoadingProcessor对象
     */
    public static DownFileLoadingProcessor getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DownFileLoadingProcessor();
                }
            }
        }

        return instance;

    }

    /**
     * Returns null both when startLoading was never called or endLoading cleared the reference,
     * and when the context has been collected.
     */
    private Context getLiveContext() {
        if (contextRef == null) {
            Logger.logInfoFormatted(TAG, "getLiveContext -> mContextRef null");
            return null;
        }
        Context liveContext = contextRef.get();
        if (liveContext == null) {
            Logger.logInfoFormatted(TAG, "getLiveContext -> context is null");
            return null;
        }
        return liveContext;
    }

    /**
     * Resets the counters and the cancelled flag, so a new download never inherits progress or
     * cancellation from the previous one.
     */
    private void initState(Context context, String fileSizeTxt, int totalFileCount) {
        contextRef = new WeakReference<>(context);
        fileSize = fileSizeTxt;
        totalFiles = totalFileCount;
        finishedFiles = 0;
        this.cancelled.set(false);
    }

    /**
     * endLoading runs first so the dialog and pending messages are gone before the flag is raised;
     * the flag stays true until the next startLoading or finishDownTask.
     */
    private void onCancelClicked(Context context, DialogInterface dialogInterface, int which) {
        endLoading();
        cancelled.set(true);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastRes(context, R.string.hinote_download_resource_pack_fail);
            }
        });
    }

    /**
     * Runs on the main thread through the 65552 message; any dialog still open is dismissed first.
     */
    private void showDownloadDialog() {

        Logger.logInfoFormatted(TAG, "showDownloadDialog");

        Context liveContext = getLiveContext();
        if (liveContext == null) {
            Logger.logWarnWithTag(TAG, "showDownloadDialog context is null");
            return;
        }
        // 避免重复显示
        dismissDialog(loadingDialogRef);

        // The theme id is looked up by resource name at runtime and used both for the inflater
        // context and the dialog builder.
        int themeId = liveContext.getResources()
                .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        ContextThemeWrapper context = new ContextThemeWrapper(liveContext, themeId);

        LayoutDownloadFileDialogBinding downloadDialogBinding = LayoutDownloadFileDialogBinding
            .inflate(LayoutInflater.from(context));
        downloadDialogBinding.downloadTips
            .setText(liveContext.getString(R.string.hinote_download_resource_pack, fileSize));
        downloadDialogBinding.progressPercent
            .setText(NumberFormat.getPercentInstance().format(0.0));
        AlertDialog dialog = new AlertDialog.Builder(liveContext, themeId)
                .setNegativeButton(R.string.hinote_image_crop_cancel, (dialogInterface, which) -> {
                    // 点击取消时收尾工作
                    onCancelClicked(liveContext, dialogInterface, which);
                })
                .setView(downloadDialogBinding.getRoot())
                .create();
        // The weak references are stored only after the dialog is shown, so progress messages that
        // arrive earlier find no binding and are dropped.
        DialogUtils.showDialogSafely(liveContext, dialog);

        downloadDialogBindingRef = new WeakReference<>(downloadDialogBinding);
        loadingDialogRef = new WeakReference<>(dialog);
    }

    /**
     * Removing any pending show message before the 50 ms delayed send merges repeated startLoading
     * calls made within that window into a single dialog.
     */
    private void postShowDialog() {
        handler.removeMessages(65552);
        handler.sendEmptyMessageDelayed(65552, 50);
    }

    /**
     * 结束加载，关闭下载弹框并重置状态
     */
    public void endLoading() {
        Logger.logInfoFormatted(TAG, "endLoading...");

        // Pending show and progress messages are removed so none of them can reopen or update the
        // dialog after it has been closed.
        handler.removeMessages(65552);
        handler.removeMessages(131104);
        dismissDialog(loadingDialogRef);
        contextRef = null;
        loadingDialogRef = null;
        downloadDialogBindingRef = null;
        fileSize = "";
        totalFiles = 0;
        finishedFiles = 0;
    }

    /**
     * 结束显示下载百分比
     */
    public void finishDownTask() {
        // Captured before endLoading clears contextRef, so the success toast still has a context;
        // if the context is already gone nothing is closed and no toast appears.
        Context liveContext = getLiveContext();
        if (liveContext == null) {
            Logger.logWarnWithTag(TAG, "finishDownTask->liveContext is null");
            return;
        }

        endLoading();

        // Clears the flag so a finished download is not reported as cancelled.
        cancelled.set(false);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToastRes(liveContext, R.string.hinote_download_resource_pack_success);
            }
        });
    }

    /**
     * Reports whether the user pressed Cancel since the last startLoading or finishDownTask.
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 是否正在展示
     *
     * @return boolean
     */
    public boolean isShowing() {
        // Returns false when no dialog was created, it was released, or it has been collected.
        if (loadingDialogRef == null) {
            Logger.logWarnWithTag(TAG, "isShowing->mLoadingDialogRef is null");
            return false;
        }
        if (loadingDialogRef.get() == null) {
            Logger.logWarnWithTag(TAG, "isShowing->mLoadingDialogRef.get() is null");
            return false;
        }
        return loadingDialogRef.get().isShowing();
    }

    /**
     * 显示下载进度条界面
     *
     * @param context        上下文
     * @param fileSizeTxt    文件大小
     * @param totalFileCount 总数
     */
    public void startLoading(Context context, String fileSizeTxt, int totalFileCount) {
        // Rejects a null context, an empty size text or a non-positive file count without changing
        // any existing state.
        if (context == null || StringUtils.isEmpty(fileSizeTxt) || totalFileCount <= 0) {
            Logger.logWarnWithTag(TAG, "startLoading->params is error");
            return;
        }

        Logger.logInfoFormatted(TAG, "startLoading...,fileSize={0},totalFiles={1}", fileSizeTxt,
                totalFileCount);
        initState(context, fileSizeTxt, totalFileCount);

        postShowDialog();
    }

    /**
     * Progress刷新
     */
    public void updateProgress() {
        // Incremented before the guards, so calls made before the dialog appears still count
        // toward later percentages.
        finishedFiles++;

        if (downloadDialogBindingRef == null || downloadDialogBindingRef.get() == null) {
            Logger.logWarnWithTag(TAG, "mDownloadFileDialogBindingRef is null");
            return;
        }
        if (totalFiles <= 0) {
            Logger.logWarnWithTag(TAG, "mTotalFiles size is <= 0");
            return;
        }
        // Example: 3 of 8 files gives 3.0 / 8 * 100 = 37.5, which the cast below truncates to 37.
        double percent = finishedFiles * 1.0 / totalFiles * 100;
        Message msg = handler.obtainMessage();
        msg.what = 131104;
        msg.obj = (int) percent;
        // Any queued older percentage is discarded so the handler only applies the newest value.
        if (handler.hasMessages(131104)) {
            handler.removeMessages(131104);
        }
        handler.sendMessage(msg);
    }
}
