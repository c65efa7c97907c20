/*
 * Drives the progress dialog for an export. It runs the export work on a pool thread, shows a
 * cancellable dialog with a bar, a percentage and a tip, and reports each task's outcome.
 * doInLoading starts a run by resetting state and scheduling the dialog 50 ms later. If the work
 * finishes first, scheduleEndLoading removes that pending show message, so quick exports never
 * display it. A main-looper handler makes every change driven by messages, while callers feed the
 * progress counters. Each run is tied to taskTime: results from a run whose task time no longer
 * matches, or that was cancelled, are reported as interrupted and never reach the consumer.
 */
package com.huawei.hinote.edit.convert.loading;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 导出时的加载进度弹框与提示语
 */
public class ExportLoadingProcessor {
    private static final String TAG = "ExportLoadingProcessor";

    /**
     * Handler message codes for the percent text, the end of loading, the delayed show of the
     * dialog and the large-export tip.
     */
    private static final int LOADING_PERCENT_MESSAGE = 0x20000;

    private static final int LOADING_END_MESSAGE = 0x30000;

    private static final int LOADING_SHOW_DIALOG = 0x10000;

    private static final int LOADING_UPDATE_TIPS_MESSAGE = 0x40000;

    /**
     * Delay in milliseconds before LOADING_END_MESSAGE runs endLoading once a run has settled.
     */
    private static final long TIP_MAX_TIME = 100;

    /**
     * Delay in milliseconds between the start of a run and the showing of its dialog.
     */
    private static final long UPDATE_TIMES_MILLI = 50;

    private static final Object lock = new Object();

    /**
     * Threshold for the large-export tip: 500 × 1024 × 1024 = 524,288,000 bytes, a product that
     * still fits in an int before widening.
     */
    private static final long EXPORT_BIG_LIMIT_SIZE = 500 * 1024 * 1024;

    /**
     * The static singleton holds views and a dialog, while the context itself is held only through
     * the weak reference in contextRef.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ExportLoadingProcessor instance;

    private AlertDialog dialog;

    /**
     * True from startLoading until the run's result is handled or endLoading runs; a second
     * doInLoading while it is true is refused with a toast.
     */
    private boolean loading = false;

    /**
     * Set by the dialog's cancel button, read by the worker after its task returns, and reset by
     * shouldInterrupt when the result belongs to the same run.
     */
    private boolean cancelled = false;

    /**
     * Set for encrypted exports so that the dialog opens with the write tip instead of the
     * layout's default one.
     */
    private boolean writing = false;

    /**
     * Identifier of the current run, set by callers through setTaskTime. Runs whose ExportParam
     * carries another value count as superseded. The same value is the start point of the elapsed
     * time in reports.
     */
    private long taskTime;

    /**
     * Views of the shown dialog. They are null whenever no dialog is shown, which turns progress
     * and tip updates into no-ops.
     */
    private HwProgressBar progressBar;

    private TextView percentText;

    private TextView tipsText;

    private WeakReference<Context> contextRef;

    /**
     * Count sent as pcnt in reports; it differs from totalProgressNum when the two-argument
     * setTotalProgress is used.
     */
    private int reportedTotal;

    /**
     * Denominator for the percentage. It starts at 1 so that a run with no total set never divides
     * by zero.
     */
    private int totalProgressNum = 1;

    private int progressNum = 0;

    /**
     * Bound to the main looper, so the views and the dialog change on the UI thread whichever
     * thread sent the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADING_PERCENT_MESSAGE:
                    Logger.logDebugFormatted(TAG, "LOADING_PERCENT_MESSAGE");
                    // The percent update is dropped when no activity is on top.
                    if (ActivityStacker.getInstance().getTopActivity() == null) {
                        Logger.logWarnWithTag(TAG, "setText mContext is null");
                        return;
                    }
                    // The payload must be the boxed int percent posted by updateProgress.
                    if (!(msg.obj instanceof Integer value)) {
                        Logger.logWarnWithTag(TAG, "the msg obj is not integer");
                        return;
                    }
                    if (percentText != null) {
                        // A value of 37 becomes 0.37 and is rendered by the locale's percent
                        // format, for example as 37%.
                        percentText.setText(NumberFormat.getPercentInstance().format((value / 100.0)));
                    }
                    break;
                case LOADING_END_MESSAGE:
                    endLoading();
                    break;
                case LOADING_UPDATE_TIPS_MESSAGE:
                    Logger.logDebugFormatted(TAG, "LOADING_UPDATE_TIPS_MESSAGE");
                    if (tipsText != null) {
                        tipsText.setText(R.string.hinote_export_loading_tips);
                    }
                    break;
                case LOADING_SHOW_DIALOG:
                    showShareProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private ExportLoadingProcessor() {
    }

    /**
     * Skipped entirely when no dialog views exist, so progress made before the dialog appears
     * moves neither the bar nor the text.
     */
    private void updateProgress() {
        HwProgressBar bar = progressBar;
        if (bar != null) {
            if (totalProgressNum <= 0) {
                Logger.logError(TAG, "addProgressNum totalProgressNum is error.");
                return;
            }
            // Truncated percentage: 3 of 8 gives 37.5, stored as 37. A count above the total gives
            // more than 100.
            int progress = (int) ((progressNum) * 1.0 / totalProgressNum * 100);
            bar.setProgress(progress);

            Message msg = handler.obtainMessage();
            msg.what = LOADING_PERCENT_MESSAGE;
            msg.obj = progress;

            // drop the pending percent message so only the latest one is handled
            if (handler.hasMessages(LOADING_PERCENT_MESSAGE)) {
                handler.removeMessages(LOADING_PERCENT_MESSAGE);
            }
            handler.sendMessage(msg);
        }
    }

    private static void showCancelToast() {
        ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_export_cancel);
    }

    /**
     * Closes the dialog at once and drops every pending handler message, including a scheduled
     * show or end. It then flags the run as cancelled, so the worker's result is discarded and
     * reported as interrupted.
     */
    private void onCancelClicked(View view) {
        Logger.logDebugFormatted(TAG, "touch progressButton");

        endLoading();

        handler.removeCallbacksAndMessages(null);

        // true: export cancel;false: export continue
        cancelled = true;

        ThreadUtils.runOnUiThread(ExportLoadingProcessor::showCancelToast);
    }

    /**
     * Handled on the main looper after the 50 ms delay; it returns quietly if the weak context has
     * been cleared.
     */
    private void showShareProgressDialog() {
        Logger.logInfoFormatted(TAG, "showProgressDialogForShare");

        if (getLiveContext() == null) {
            Logger.logWarnWithTag(TAG, "showProgressDialogForShare context is null");

            return;
        }

        // Dismisses and forgets any earlier dialog, so only one exists at a time.
        dismissShareDialog();

        View contentView = LayoutInflater.from(getLiveContext())
                .inflate(com.huawei.hinote.R.layout.layout_loading_dialog, null);

        progressBar = contentView.findViewById(com.huawei.hinote.R.id.progressbar_net_refresh);

        percentText = contentView.findViewById(com.huawei.hinote.R.id.progress_percent);

        tipsText = contentView.findViewById(com.huawei.hinote.R.id.loading_tips);

        // Encrypted exports show the write tip from the start. Otherwise the layout's tip stays
        // until updateLoadingTips replaces it.
        if (writing) {
            tipsText.setText(R.string.hinote_data_convert_write_tips);
        }

        ImageButton progressButton = contentView.findViewById(com.huawei.hinote.R.id.button_net_refresh);

        progressButton.setOnClickListener(this::onCancelClicked);

        // 创建 Dialog
        dialog = new AlertDialog.Builder(getLiveContext()).setView(contentView).create();

        // The dialog keeps the default theme and stays cancelable by back press, which closes it
        // without setting cancelled.
        DialogUtils.showDialogSafely(getLiveContext(), dialog);
    }

    /**
     * Counters are reset here, so a setTotalProgress call made before doInLoading is overwritten
     * and must come after the run starts.
     */
    private void startLoading() {
        Logger.logDebugFormatted(TAG, "startLoading");

        loading = true;

        cancelled = false;

        totalProgressNum = 1;

        progressNum = 0;

        scheduleProgressUpdate();
    }

    public static ExportLoadingProcessor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ExportLoadingProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the context given to the last doInLoading while it is still reachable, or null
     * otherwise.
     */
    private Context getLiveContext() {
        if (contextRef == null) {
            Logger.logInfoFormatted(TAG, "getLiveContext -> mContextRef null");
            return null;
        }
        Context context = contextRef.get();
        if (context == null) {
            Logger.logInfoFormatted(TAG, "getLiveContext -> context is null");
            return null;
        }
        return context;
    }

    /**
     * Runs on the pool thread started by doInLoading.
     */
    private <T> void processTaskAsync(Supplier<T> asyncFetchTask, Consumer<T> consumer, Runnable fallbackTask,
            ExportParam exportParam) {
        processTask(asyncFetchTask, consumer, fallbackTask, exportParam);
    }

    /**
     * Catches two cases: a newer run has replaced taskTime, or the user cancelled. cancelled is
     * reset only when the result belongs to the current run, so a stale run cannot clear a newer
     * run's cancel. Both cases are reported as result 1, code 1.
     */
    private boolean shouldInterrupt(ExportParam exportParam) {
        if (exportParam.getTaskTime() != taskTime || cancelled) {
            Logger.logWarnWithTag(TAG, "interrupt the load task");
            if (exportParam.getTaskTime() == taskTime) {
                cancelled = false;
            }

            // Report with code 1 for interrupted tasks
            reportResult(exportParam, 1, 1);

            return true;
        }
        return false;
    }

    /**
     * Reports event 110 with the export type, reportedTotal, a format code and the milliseconds
     * elapsed since the task's task time. The format code is 1 for merged, 2 for compressed and
     * otherwise 0; merged wins when both are set.
     */
    private void reportResult(ExportParam exportParam, int result, int rcode) {
        HiNoteReportManager.getInstance()
                .report(110, "{\"otype\":%d,\"pcnt\":%d,\"fmt\":%d,\"elen\":%d,"
                                + "\"ret\":%d,\"rcode\":%d}", exportParam.getExportType(), reportedTotal,
                        exportParam.isMerged() ? 1 : exportParam.isCompressed() ? 2 : 0,
                        System.currentTimeMillis() - exportParam.getTaskTime(), result, rcode);
    }

    /**
     * Runs on the UI thread, and the dialog is torn down before the consumer sees the result.
     */
    private <T> void finishLoading(Consumer<T> consumer, T res) {
        endLoading();

        consumer.accept(res);
    }

    /**
     * Acts only for the current, uncancelled run. It marks loading as over, clears the export note
     * ids and ends the dialog after 100 ms, which also removes a show that is still pending.
     */
    private void handLoadedResult(ExportParam exportParam) {
        if (exportParam.getTaskTime() == taskTime && !cancelled) {
            loading = false;

            ApplicationStates.getInstance().clearExportNoteIds();

            scheduleEndLoading();
        }
    }

    private void dismissShareDialog() {
        Logger.logDebugFormatted(TAG, "cancelProgressDialogForShare");

        handler.removeMessages(LOADING_SHOW_DIALOG);

        DialogUtils.dismissSafely(dialog);

        dialog = null;
    }

    /**
     * Immediate teardown: clears the busy flag, the registered note ids and the counters. It then
     * dismisses the dialog and drops the view references so that later updates do nothing.
     */
    private void endLoading() {
        Logger.logDebugFormatted(TAG, "endLoading");

        loading = false;

        ApplicationStates.getInstance().clearExportNoteIds();

        totalProgressNum = 1;

        progressNum = 0;

        dismissShareDialog();

        progressBar = null;

        percentText = null;

        tipsText = null;

        writing = false;
    }

    /**
     * Because the show message is removed, a run that settles within 50 ms never shows its dialog.
     */
    private void scheduleEndLoading() {
        handler.removeMessages(LOADING_SHOW_DIALOG);

        handler.sendEmptyMessageDelayed(LOADING_END_MESSAGE, TIP_MAX_TIME);
    }

    /**
     * Replaces any pending show, so a restart within the delay still yields a single dialog.
     */
    private void scheduleProgressUpdate() {
        handler.removeMessages(LOADING_SHOW_DIALOG);

        handler.sendEmptyMessageDelayed(LOADING_SHOW_DIALOG, UPDATE_TIMES_MILLI);
    }

    /**
     * Called on a pool thread. The supplier runs here, then the loading state is settled before
     * the code chooses between interruption, fallback and success.
     */
    private <T> void processTask(Supplier<T> asyncFetchTask, Consumer<T> consumer, Runnable fallbackTask,
            ExportParam exportParam) {
        Logger.logDebugFormatted(TAG, "start process task");
        T res = asyncFetchTask.get();

        // Ends loading for the current, uncancelled run before the result is inspected, so a null
        // result still closes the dialog.
        handLoadedResult(exportParam);
        if (shouldInterrupt(exportParam)) {
            Logger.logInfoFormatted(TAG, "handData interrupt");
            return;
        }
        // A null result means failure. The fallback runs on the UI thread unless the export is
        // watermarked. The failure is reported with code 4 only when a fallback was given.
        if (res == null) {
            Logger.logError(TAG, "load task failed.");
            if (fallbackTask != null) {
                if (!exportParam.isWatermarked()) {
                    ThreadUtils.runOnUiThread(fallbackTask);
                }

                reportResult(exportParam, 1, 4);
            }

            return;
        }
        // Report with code 0 for successful tasks
        ThreadUtils.runOnUiThread(() -> finishLoading(consumer, res));

        // Success is reported right after the consumer is posted, before it actually runs.
        reportResult(exportParam, 0, 0);
    }

    /**
     * totalProgress drives the percentage, while exportMerged is the count used in reports.
     */
    public void setTotalProgress(int totalProgress, int exportMerged) {
        totalProgressNum = totalProgress;

        reportedTotal = exportMerged;
    }

    public void setTotalProgress(int totalProgress) {
        totalProgressNum = totalProgress;

        reportedTotal = totalProgress;
    }

    /**
     * Ends only the run started from the given context, compared by identity, or any run when no
     * context was stored.
     */
    public void dismissLoading(Context context) {
        Logger.logDebugFormatted(TAG, "dismissLoading");

        if (contextRef == null || contextRef.get() == context) {
            scheduleEndLoading();
        }
    }

    /**
     * Adds one finished unit and refreshes the bar; for example, the fourth call with a total of 8
     * shows 50%.
     */
    public void incrementProgress() {
        Logger.logDebugFormatted(TAG, "addProgressNum");

        ++progressNum;

        updateProgress();
    }

    /**
     * Sets an absolute count instead of adding to the current one.
     */
    public void setProgressNum(int progressNum) {
        Logger.logDebugFormatted(TAG, "addProgressNumValue, {0}", progressNum);

        this.progressNum = progressNum;

        updateProgress();
    }

    /**
     * Entry point for a run. The result reaches the consumer only when exportParam's task time
     * equals the value passed to setTaskTime.
     */
    public <T> void doInLoading(Context context, Supplier<T> asyncFetchTask, Consumer<T> consumer, Runnable fallbackTask,
            ExportParam exportParam) {
        // Stored before the argument checks, so even a rejected call replaces the context used by
        // dismissLoading and by the dialog.
        this.contextRef = new WeakReference<>(context);

        Logger.logDebugFormatted(TAG, "doInLoading start.");

        if (ActivityStacker.getInstance().getTopActivity() == null || asyncFetchTask == null || consumer == null
                || exportParam == null) {
            Logger.logWarnWithTag(TAG, "doInLoading-> param is null");

            return;
        }

        // Only one run at a time: a second call while loading shows a toast and leaves the running
        // task alone.
        if (loading) {
            Logger.logWarnWithTag(TAG, "is loading");

            ToastUtils.showShortToastOnUi(AppGlobalContext.getApplication(), R.string.hinote_export_loading);

            return;
        }

        // Output names stay registered as export note ids in shared state until loading ends.
        List<String> bigFiles = exportParam.getOutputNames();

        if (!CollectionUtils.isEmpty(bigFiles)) {
            ApplicationStates.getInstance().addExportNoteIds(bigFiles);
        }

        if (exportParam.isEncrypted()) {
            writing = true;
        } else {
            writing = false;
        }

        startLoading();

        // The task runs off the UI thread; the dialog appears 50 ms later unless the task finishes
        // sooner.
        CommonThreadPoolManager.EXECUTOR.execute(
                () -> processTaskAsync(asyncFetchTask, consumer, fallbackTask, exportParam)
        );
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    /**
     * Reflects the cancel button until shouldInterrupt resets it for the same run.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sizes below 524,288,000 bytes are ignored. Larger ones switch the tip text on the main
     * thread, and repeated calls collapse into one pending message.
     */
    public void updateLoadingTips(long size) {
        if (size < EXPORT_BIG_LIMIT_SIZE) {
            Logger.logDebugFormatted(TAG, "updateLoadingTips less than EXPORT_BIG_LIMIT_SIZE,return");

            return;
        }

        // drop the pending tips message so only the latest one is handled
        if (handler.hasMessages(LOADING_UPDATE_TIPS_MESSAGE)) {
            handler.removeMessages(LOADING_UPDATE_TIPS_MESSAGE);
        }

        handler.sendEmptyMessage(LOADING_UPDATE_TIPS_MESSAGE);
    }

    public boolean isLoading() {
        return this.loading;
    }
}
