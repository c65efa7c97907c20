/*
 * Runs the import progress dialog from a handler on the main looper. Public calls post start, end,
 * percent and tips messages, and the handler builds or changes the dialog on the main thread.
 * initProcessor has to supply an Activity first; it is kept only through a weak reference. The
 * loading state chosen in startLoadingByDelay picks one of two dialogs: a titled one with a cancel
 * button and a current/total task title, or a progress one with a percent text and a cancel image
 * button. Progress counters turn into a percentage, task counters into the title, and endLoading
 * resets all four. Cancelling marks the task finished, calls the stored callback, closes the
 * dialog and clears ImportManager's importing flag.
 */
package com.huawei.hinote.edit.convert.loading;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 弹出导入的loading框
 */
public class ImportLoadingProcessor {
    private static final String TAG = "ImportLoadingProcessor";

    /**
     * The what codes used by uiHandler; they only need to differ from one another.
     */
    private static final int LOADING_MESSAGE = 139521;
    private static final int LOADING_END_MESSAGE = 139522;
    private static final int LOADING_PERCENT_MESSAGE = 139523;
    private static final int LOADING_UPDATE_TIPS_MESSAGE = 139524;

    // 大于该大小时更新loading提示语
    private static final long EXPORT_BIG_LIMIT_SIZE = 524288000L;

    // 该状态下显示带进度的loading框
    private static final int STATE_PROGRESS_IMPORT = 6;

    // 导入时进度弹窗标题
    private String mTitle = StringUtils.emptyString();

    // 控制进度的窗口
    private AlertDialog mImportLoadingDialog;
    // 最大进度总量
    private int mTotalProgressNum = 1;
    // 当前进度总量
    private int mCurrentProgressNum = 0;

    /**
     * The static instance outlives activities, which is why the lint warning is suppressed; the
     * Activity is held weakly, and the dialog built from it is released when cancelImportLoading
     * sets the field to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ImportLoadingProcessor instance;
    private static final Object instanceLock = new Object();

    // 弹框展示的上一下文
    private WeakReference<Activity> mContextRef;
    // 取消导入的回调
    private CancelImportCallback mCancelCallback;
    // 加载状态，默认为0
    private int mLoadingState;
    /**
     * Set to true only by a user cancel; set back to false when a start message is posted or
     * resetFinishTask is called. Background work can read it through isTaskFinished.
     */
    private final AtomicBoolean taskFinished = new AtomicBoolean(false);

    // 总任务数量
    private int totalTaskNum = 1;
    // 当前任务数量
    private int currentTask = 1;

    private ImportLoadingProcessor() {
    }

    public static synchronized ImportLoadingProcessor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ImportLoadingProcessor();
                }
            }
        }
        return instance;
    }

    @NonNull
    private String getProcessTitle() {
        Resources rs = AppGlobalContext.getApplication().getResources();
        return rs.getString(R.string.hinote_pdf_import_process_title, currentTask, totalTaskNum);
    }

    /**
     * Returns empty when there is no dialog, no window, or no decor view yet (peekDecorView does
     * not create one), so lookups made before the dialog shows do nothing.
     */
    private Optional<View> findDialogView(int resId) {
        return Optional.ofNullable(mImportLoadingDialog)
                .map(Dialog::getWindow)
                .map(Window::peekDecorView)
                .map((decorView) -> findViewById(resId, decorView));
    }

    private static View findViewById(int id, View view) {
        return view.findViewById(id);
    }

    /**
     * 获取最新的context
     *
     * @return 最新的context
     */
    private Activity getLiveActivity() {
        if (mContextRef == null) {
            Logger.logWarnWithTag(TAG, "getLiveActivity -> mContextRef null");
            return null;
        }
        Activity activity = mContextRef.get();
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "getLiveActivity -> activity null");
            return null;
        }
        return activity;
    }

    /**
     * Only the progress layout contains this bar, so the call does nothing while the titled dialog
     * or no dialog is shown.
     */
    private void refreshProgressBar() {
        findDialogView(com.huawei.hinote.R.id.progressbar_net_refresh)
                .filter(HwProgressBar.class::isInstance)
                .map(HwProgressBar.class::cast)
                .ifPresent(this::sendProgressMessage);
    }

    /**
     * True only when the activity has a window whose content view exists; a dialog is not built
     * otherwise.
     */
    private boolean hasWindow(Activity activity) {
        return Optional.ofNullable(activity.getWindow())
                .map(ImportLoadingProcessor::findContentView)
                .isPresent();
    }

    /**
     * 仅激活取消按钮的状态
     */
    private void activateCancelButton() {
        if (mImportLoadingDialog == null) {
            Logger.logWarnWithTag(TAG, "activateCancelButton -> mImportLoadingDialog null");
            return;
        }
        if (!mImportLoadingDialog.isShowing()) {
            Logger.logWarnWithTag(TAG, "activateCancelButton -> mImportLoadingDialog not show");
            return;
        }
        Logger.logWarnWithTag(TAG, "activateCancelButton -> trigger");
        Button cancelButton = mImportLoadingDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setEnabled(true);
        }
    }

    /**
     * 仅灰化取消按钮的状态
     */
    private void deactivateCancelButton() {
        if (mImportLoadingDialog == null) {
            Logger.logWarnWithTag(TAG, "deActivateCancelButton -> mImportLoadingDialog null");
            return;
        }
        if (!mImportLoadingDialog.isShowing()) {
            Logger.logWarnWithTag(TAG, "deActivateCancelButton -> mImportLoadingDialog not show");
            return;
        }
        Logger.logWarnWithTag(TAG, "deActivateCancelButton -> trigger");
        Button cancelButton = mImportLoadingDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setEnabled(false);
        }
    }

    private static Object findContentView(Window window) {
        return window.findViewById(android.R.id.content);
    }

    private void clearPendingMessages() {
        // The null token removes every pending message and callback, of all kinds.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        onCancelImport();
    }

    /**
     * The image-button cancel in the progress dialog also shows a toast; the negative-button
     * cancel in the titled dialog does not.
     */
    private void onCancelButtonClick(View view) {
        Logger.logDebugFormatted(TAG, "touch progressButton");
        onCancelImport();
        ThreadUtils.runOnUiThread(ImportLoadingProcessor::showCancelToast);
    }

    private static void showCancelToast() {
        ToastUtils.showShortToastRes(AppGlobalContext.getApplication(), R.string.hinote_export_cancel);
    }

    private void setTitleText(TextView title) {
        title.setText(mTitle);
    }

    /**
     * The window title is changed only while the dialog shows and its activity is valid; an
     * IllegalArgumentException from setTitle is logged and ignored. The custom title view is then
     * set to mTitle whenever the layout has one.
     */
    private void updateDialogTitle(String title) {
        if (mImportLoadingDialog != null && mImportLoadingDialog.isShowing()
                && !DialogUtils.isActivityInvalid(mImportLoadingDialog)) {
            try {
                mImportLoadingDialog.setTitle(title);
            } catch (IllegalArgumentException e) {
                Logger.logError(TAG, "setTitle error");
            }
        }

        findDialogView(com.huawei.hinote.R.id.import_pdf_file_title)
                .filter(TextView.class::isInstance)
                .map(TextView.class::cast)
                .ifPresent(this::setTitleText);
    }

    /**
     * Removing any queued start first leaves at most one pending, so several calls before the main
     * thread runs open the dialog once.
     */
    private void postStartLoadingMessage() {
        uiHandler.removeMessages(LOADING_MESSAGE);
        // 发送一个执行开始加载指令
        uiHandler.sendEmptyMessage(LOADING_MESSAGE);
        taskFinished.set(false);
    }

    /**
     * 取消导入进度弹窗
     *
     * @param isNeedChangeState 是否需要重置ImportManager内部导入状态
     */
    private void cancelImportLoading(boolean isNeedChangeState) {
        Logger.logDebugFormatted(TAG, "cancelImportLoading isCancel:{0}", isNeedChangeState);
        uiHandler.removeMessages(LOADING_MESSAGE);
        DialogUtils.dismissSafely(mImportLoadingDialog);
        mImportLoadingDialog = null;
        if (isNeedChangeState) {
            ImportManager.getInstance().setImporting(false);
        }
    }

    /**
     * The finished flag is set before the callback runs, so code reached from the callback, or
     * polling isTaskFinished, already sees the cancel; the dialog is closed last.
     */
    private void onCancelImport() {
        taskFinished.set(true);
        if (mCancelCallback != null) {
            mCancelCallback.onCancel();
        }
        cancelImportLoading(true);
    }

    /**
     * Puts the task and progress counters back to their defaults, so the next run starts at task 1
     * of 1 and 0 of 1 progress.
     */
    private void endLoading() {
        Logger.logDebugFormatted(TAG, "endLoading");
        this.totalTaskNum = 1;
        this.currentTask = 1;
        this.mTotalProgressNum = 1;
        this.mCurrentProgressNum = 0;
        cancelImportLoading(true);
    }

    private int getLoadingState() {
        return this.mLoadingState;
    }

    /**
     * Closes any earlier dialog first, then builds the titled dialog with its negative cancel
     * button. The dismiss listener clears ImportManager's importing flag however the dialog goes
     * away.
     */
    private void showImportLoading() {
        Logger.logDebugFormatted(TAG, "showLoadingForImport");
        if (mContextRef == null) {
            Logger.logWarnWithTag(TAG, "showLoadingForImport -> Context is null");
            return;
        }

        Activity activity = mContextRef.get();
        if (activity == null || !hasWindow(activity)) {
            Logger.logWarnWithTag(TAG, "showLoadingForImport -> context is null");
            return;
        }

        cancelImportLoading(false);

        View importLoading = LayoutInflater.from(activity)
                .inflate(com.huawei.hinote.R.layout.import_loading_layout, null);
        TextView title = importLoading.findViewById(com.huawei.hinote.R.id.import_pdf_file_title);
        title.setText(this.mTitle);

        String titleStr = getProcessTitle();

        mImportLoadingDialog = new AlertDialog.Builder(activity).setView(importLoading)
                .setTitle(titleStr)
                .setNegativeButton(activity.getString(R.string.hinote_image_crop_cancel),
                        this::onCancelClicked).create();
        DialogUtils.showDialogSafely(activity, mImportLoadingDialog);
        mImportLoadingDialog.setOnDismissListener(dialog -> ImportManager.getInstance().setImporting(false));
        // getButton returns null before show, so the button is disabled only after the show call;
        // if the dialog did not show, this step is skipped. requestActivateCancelButton enables it
        // later.
        Button cancelButton = mImportLoadingDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelButton != null) {
            cancelButton.setEnabled(false);
        }
    }

    /**
     * The title string is built on the calling thread from the current counters and applied on the
     * UI thread.
     */
    private void refreshImportTitle() {
        String title = getProcessTitle();
        ThreadUtils.runOnUiThread(() -> updateDialogTitle(title));
    }

    /**
     * 初始化传入的上下文
     *
     * @param activity activity
     */
    public void initProcessor(Activity activity) {
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "initProcessor -> activity null");
            return;
        }
        mContextRef = new WeakReference<>(activity);
    }

    public boolean isTaskFinished() {
        return taskFinished.get();
    }

    /**
     * After 50 ms every queued message is dropped, including any posted in that gap; work the
     * handler has already run is not undone.
     */
    public void release() {
        Logger.logInfoFormatted(TAG, "release");
        ThreadUtils.runOnUiThreadDelayed(this::clearPendingMessages, 50L);
    }

    /**
     * Before a password-protected file is opened: the progress starts again from zero and the
     * cancel button stays off until the file has loaded.
     */
    public void prepareLoading() {
        this.mCurrentProgressNum = 0;
        requestDeactivateCancelButton();
    }

    public void resetFinishTask() {
        Logger.logInfoFormatted(TAG, "restFinishTask");
        this.taskFinished.set(false);
    }

    /**
     * 设置最大进度总量
     *
     * @param totalProgressNum 最大进度总量
     */
    public void setTotalProgressNum(int totalProgressNum) {
        // A value of 0 or less makes sendProgressMessage log an error and skip the update.
        this.mTotalProgressNum = totalProgressNum;
    }

    /**
     * 显示loading
     */
    public void showProgressLoadingForImport() {
        Logger.logDebugFormatted(TAG, "showProgressLoadingForImport");
        if (mContextRef == null) {
            Logger.logWarnWithTag(TAG, "showProgressLoadingForImport -> Context is null");
            return;
        }

        Activity activity = mContextRef.get();
        if (activity == null || !hasWindow(activity)) {
            Logger.logWarnWithTag(TAG, "showProgressLoadingForImport -> context is null");
            return;
        }

        cancelImportLoading(false);
        View contentView = LayoutInflater.from(activity)
                .inflate(com.huawei.hinote.R.layout.layout_loading_dialog, null, false);
        TextView loadingTips = contentView.findViewById(com.huawei.hinote.R.id.loading_tips);
        loadingTips.setText(R.string.hinote_dlg_msg_importing);
        ImageButton progressButton = contentView.findViewById(com.huawei.hinote.R.id.button_net_refresh);
        progressButton.setOnClickListener(v -> onCancelButtonClick(v));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(contentView);
        mImportLoadingDialog = builder.create();
        DialogUtils.showDialogSafely(activity, mImportLoadingDialog);
    }

    /**
     * 发送消息显示loading界面,内部会判断当前的loading状态
     *
     * @param cancelCallback 取消导入回调
     * @param state          当前loading的状态（数字状态）
     */
    public void startLoadingByDelay(CancelImportCallback cancelCallback, int state) {
        Logger.logDebugFormatted(TAG, "startLoadingByDelay");
        if (mImportLoadingDialog != null && mImportLoadingDialog.isShowing()) {
            Logger.logInfoFormatted(TAG, "startLoadingByDelay -> mImportLoadingDialog show");
            return;
        }
        this.mLoadingState = state;
        postStartLoadingMessage();
        this.mCancelCallback = cancelCallback;
    }

    /**
     * 更新导入标题
     *
     * @param totalTask   总任务数量
     * @param currentTask 当前任务数量
     * @param title       弹窗标题
     */
    public void updateImportTitle(int totalTask, int currentTask, String title) {
        Logger.logDebugFormatted(TAG, "updateImportTitle totalTask{0}, currentTask{1}", totalTask, currentTask);
        this.currentTask = currentTask;
        this.totalTaskNum = totalTask;
        this.mTitle = title;
        refreshImportTitle();
    }

    /**
     * 激活导入进度窗的取消按钮
     */
    public void requestActivateCancelButton() {
        Activity activity = getLiveActivity();
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "activateCancelButton -> activity is null");
            return;
        }
        activity.runOnUiThread(this::activateCancelButton);
    }

    /**
     * 立即隐藏弹窗
     */
    public void dismissDialogNow() {
        // Unlike cancelImportLoading, this keeps the dialog field and pending messages and does
        // not reset the importing flag, so a queued start can still show a dialog.
        DialogUtils.dismissSafely(mImportLoadingDialog);
    }

    /**
     * 设置当前进度条的值
     */
    public void addProgressNumValue(int currentProgressNum) {
        // Despite the name, the value replaces the current progress count rather than being added
        // to it.
        Logger.logDebugFormatted(TAG, "addProgressNumValue, {0}", currentProgressNum);
        this.mCurrentProgressNum = currentProgressNum;
        refreshProgressBar();
    }

    /**
     * 灰化导入进度窗的取消按钮
     */
    public void requestDeactivateCancelButton() {
        Activity activity = getLiveActivity();
        if (activity == null) {
            Logger.logWarnWithTag(TAG, "deActivateCancelButton -> activity is null");
            return;
        }
        activity.runOnUiThread(this::deactivateCancelButton);
    }

    /**
     * Sizes below the limit leave the tips unchanged; for larger sizes any queued tips message is
     * replaced, so only one update runs.
     */
    public void updateLoadingTips(long size) {
        if (size < EXPORT_BIG_LIMIT_SIZE) {
            Logger.logDebugFormatted(TAG, "updateLoadingTips less than EXPORT_BIG_LIMIT_SIZE,return");
            return;
        }
        if (uiHandler.hasMessages(LOADING_UPDATE_TIPS_MESSAGE)) {
            uiHandler.removeMessages(LOADING_UPDATE_TIPS_MESSAGE);
        }
        uiHandler.sendEmptyMessage(LOADING_UPDATE_TIPS_MESSAGE);
    }

    /**
     * 停住显示的loading
     */
    public void dismissLoading() {
        Logger.logDebugFormatted(TAG, "dismissLoading");
        // The pending start is dropped before the end is queued, so a dialog that has not appeared
        // yet will not show after loading ends.
        uiHandler.removeMessages(LOADING_MESSAGE);
        uiHandler.sendEmptyMessage(LOADING_END_MESSAGE);
    }

    /**
     * Bound to the main looper, so all dialog work from messages runs on the UI thread whatever
     * thread posts them.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        /**
         * 设置当前的进度百分比
         *
         * @param percent 当前百分比值
         * @param textView 更新对应的文本
         */
        private static void formatPercent(int percent, TextView textView) {
            // The percent is scaled down to a fraction for the locale percent formatter; 45
            // becomes 0.45, shown as 45% in an English locale.
            textView.setText(NumberFormat.getPercentInstance().format(percent / 100.0));
        }

        /**
         * 设置loading的提示语
         *
         * @param tips loading提示文本
         */
        private static void setTipsText(TextView tips) {
            tips.setText(R.string.hinote_import_loading_tips);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOADING_MESSAGE:
                    if (getLoadingState() == STATE_PROGRESS_IMPORT) {
                        showProgressLoadingForImport();
                    } else {
                        showImportLoading();
                    }
                    break;
                case LOADING_END_MESSAGE:
                    endLoading();
                    break;
                case LOADING_PERCENT_MESSAGE:
                    Logger.logDebugFormatted(TAG, "LOADING_PERCENT_MESSAGE");
                    // Percent text updates are dropped while there is no top activity.
                    if (ActivityStacker.getInstance().getTopActivity() == null) {
                        Logger.logWarnWithTag(TAG, "setText mContext is null");
                        return;
                    }
                    // sendProgressMessage stores a boxed Integer; any other payload is ignored.
                    if (!(msg.obj instanceof Integer)) {
                        Logger.logWarnWithTag(TAG, "the msg obj is not integer");
                        return;
                    }
                    int percent = (int) msg.obj;
                    findDialogView(com.huawei.hinote.R.id.progress_percent)
                            .filter(TextView.class::isInstance)
                            .map(TextView.class::cast)
                            .ifPresent(v -> formatPercent(percent, v));
                    break;
                case LOADING_UPDATE_TIPS_MESSAGE:
                    Logger.logDebugFormatted(TAG, "LOADING_UPDATE_TIPS_MESSAGE");
                    findDialogView(com.huawei.hinote.R.id.loading_tips)
                            .filter(TextView.class::isInstance)
                            .map(TextView.class::cast)
                            .ifPresent(v -> setTipsText(v));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the bar on the calling thread and queues the percent text for the handler, replacing
     * any queued percent so only the newest text is applied. With 3 of 8 the ratio is 0.375, which
     * is cut to 37.
     */
    private void sendProgressMessage(HwProgressBar progressBar) {
        if (mTotalProgressNum <= 0) {
            Logger.logError(TAG, "addProgressNum totalProgressNum is error.");
            return;
        }
        // Multiplying by 1.0 makes the division floating-point; integer division would give 0
        // until progress reached the total.
        double realPercent = mCurrentProgressNum * 1.0 / mTotalProgressNum;
        int percent = (int) (realPercent * 100.0);
        progressBar.setProgress(percent);

        Message message = uiHandler.obtainMessage();
        message.what = LOADING_PERCENT_MESSAGE;
        message.obj = percent;
        if (uiHandler.hasMessages(LOADING_PERCENT_MESSAGE)) {
            uiHandler.removeMessages(LOADING_PERCENT_MESSAGE);
        }
        uiHandler.sendMessage(message);
    }
}
