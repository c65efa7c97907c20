/*
 * Drives a three-stage resource-pack download that concrete subclasses, including
 * WordThinkResource, specialise through abstract hooks. Stage one, initRequestContentUri,
 * refreshes content domains and fetches the API list; on success it starts stage two. Stage two,
 * requestFileInfo, fetches file info and, when a prompt is wanted, stores size and type, checks
 * storage and shows a confirm dialog on the UI thread. Confirming runs stage three, where one
 * reusable FileDownloadRequestCallback reports progress or failure, and failures below the limit
 * offer a retry dialog. A download status int is saved in common shared preferences, and one
 * static alertDialog is shared by all instances.
 */
package com.huawei.hinote.edit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.Formatter;

import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.content.ContentApiList;
import com.huawei.hinote.edit.content.ContentCommon;
import com.huawei.hinote.edit.content.bean.RequestApiResultBean;
import com.huawei.hinote.edit.content.callback.ApiListRequestCallback;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.dialog.DownFileLoadingProcessor;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.rescenter.network.NetworkUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 下载笔画美化文件和Ai语义文件的基类
 *
 */
public abstract class ResourceDownloadUtils {
    private static final String TAG = "ResourceDownloadUtils";

    /**
     * Consecutive-failure limit. At the third stage-three failure, loading ends with no status
     * update or dialog. From the third stage-two failure on, onDismiss is no longer called.
     */
    private static final int CONTINUE_DOWNLOAD_ERRORS = 3;

    /**
     * 一阶段出错次数
     */
    protected int oneStepErrorCount = 0;

    /**
     * 二阶段出错次数
     */
    protected int secondStepErrorCount = 0;

    /**
     * 三阶段出错次数
     */
    protected int thirdStepErrorCount = 0;

    /**
     * Weak so this object does not keep the context alive; getContext then returns null, and
     * callers skip their dialogs.
     */
    protected WeakReference<Context> contextRef;

    /**
     * UI callback that gets showPopup when a download starts and onDismiss after some errors;
     * startDownload and handleSecondStepError call it without a null check.
     */
    protected BeautifyDownCallback beautifyCallback = null;

    /**
     * Filled by setDownloadInfo from the isHandwrite value reported in stage two, not from
     * requestFileInfo's parameter; handleThirdStepError uses it to decide whether existing files
     * are rechecked.
     */
    protected boolean isUpdate;

    /**
     * Download type from stage two, passed on to the loading dialog.
     */
    protected int resourceType;

    /**
     * Total download size in bytes, shown formatted in dialogs and added to the fixed reserve in
     * each storage check.
     */
    protected long fileSize;

    /**
     * Downloader used for both file-info and file requests; requestFileInfo and continueDownload
     * return early while it is null.
     */
    protected ContentCommon beautyFilesContentDownload;

    /**
     * Prompt text built in stage two; it is null when the context is gone, which stops the prompt.
     */
    protected String dialogMessage;

    /**
     * Result of the latest storage check; startDownload acts on this stored value and does not
     * check again.
     */
    protected boolean hasEnoughStorage;

    /**
     * Created lazily on the first confirmed download and reused for retries, so its failure guard
     * and the stage-three counter carry across attempts.
     */
    protected FileDownloadRequestCallback downloadCallback;

    /**
     * Cached preferences, loaded on the first write by editBeautifyKey or updateDownloadStatus.
     */
    protected SharedPreferences commonSp;

    /**
     * Cached editor shared by both write paths; each write commits it at once.
     */
    protected SharedPreferences.Editor spEditor;

    /**
     * Static, so a dialog shown by any instance is dismissed when any instance opens a new one
     * through showConfirmDialog.
     */
    private static AlertDialog alertDialog;


    /**
     * The counter rises on each failure and resets only when a download finishes. Example: with
     * code 3 on a first failure, the count becomes 1, status may be set to 3, loading closes and
     * the retry dialog appears. With code 1, only onDismiss runs, and other codes end after
     * closing loading.
     */
    private void handleThirdStepError(int responseCode) {
        thirdStepErrorCount++;
        if (thirdStepErrorCount >= CONTINUE_DOWNLOAD_ERRORS) {
            DownFileLoadingProcessor.getInstance().endLoading();
            Logger.logWarnWithTag(TAG, "third step error exceed three times");
            return;
        }
        if (beautifyCallback == null) {
            Logger.logWarnWithTag(TAG, "handleThirdStepError mBeautifyDownCallback is null");
            return;
        }
        if (this instanceof WordThinkResource) {
            // Equivalent to "!isUpdate || !check", so the local file check runs only for updates,
            // and status 3 is skipped when existing files still pass it.
            if (!isUpdate || isUpdate && !WordThinkUtils.initAndCheckFiles(false)) {
                updateDownloadStatus(3);
            }
        } else if (!isUpdate || isUpdate && !BeautifyUtils.loadAndCheckBeauty(false)) {
            updateDownloadStatus(3);
        }
        // 始终先关闭dialog，再显示下次提醒弹窗
        DownFileLoadingProcessor.getInstance().endLoading();
        if (responseCode == 3 || responseCode == -1) {
            showFileDownloadErrorDialog();
        } else if (responseCode == 1) {
            beautifyCallback.onDismiss();
        }
    }

    /**
     * 片资文件下载回调
     */
    private void initFileDownloadCallback() {
        // finishSuccess lets each attempt handle only one failure: the first failure sets it and
        // later ones return. onFinish(true) also suppresses failures, and continueDownload calls
        // onFinish(false) to re-arm it before a retry.
        downloadCallback = new FileDownloadRequestCallback() {
            private boolean finishSuccess;

            @Override
            public void onFinish(boolean isFinishOk) {
                finishSuccess = isFinishOk;
            }

            @Override
            public void onDownloadFailure(int errorCode, String message, boolean isCancel,
                                          String localFilePath) {
                if (finishSuccess) {
                    return;
                }
                finishSuccess = true;
                Logger.logErrorFormatted(TAG,
                        "third step error , +++onFailed->{0},{1},{2},{3}",
                        errorCode,
                        message,
                        isCancel,
                        localFilePath);
                handleThirdStepError(errorCode);
            }

            @Override
            public void onProgress(String localFilePath,
                                   int downloadType,
                                   int totalProgress,
                                   boolean isFinishOk,
                                   long currentProgress) {
                Logger.logInfoFormatted(TAG,
                        "third step success,+++onSuccess={0},{1},{2},{3}",
                        downloadType,
                        totalProgress,
                        isFinishOk,
                        currentProgress);

                // Only a report with isFinishOk resets the stage-three counter and signals
                // success; intermediate reports are only logged.
                if (isFinishOk) {
                    thirdStepErrorCount = 0;
                    onDownloadSuccess();
                }
            }
        };
    }

    /**
     * 当前activity 未被销毁
     *
     * @param activity activity
     * @return ture表示未被销毁
     */
    private static boolean isActivityNotFinished(Activity activity) {
        // Used as the filter in showConfirmDialog so that no dialog is attached to a finishing
        // activity.
        return !ActivityUtils.isActivityFinishing(activity);
    }

    /**
     * 开启弹窗
     *
     */
    private static void showAlertDialog(int postiveIention, int netativeIention, AlertDialog.Builder builder,
                                        Context finalContext,
                                        DialogInterface.OnClickListener onSureClicked,
                                        DialogInterface.OnClickListener onCancelClicked,
                                        Activity activity) {
        // Checks again because the activity may start finishing after showConfirmDialog's filter
        // ran.
        if (ActivityUtils.isActivityFinishing(activity)) {
            Logger.logInfoFormatted(TAG, "showAlertDialog activity is finish ");
            return;
        }
        // Equal resource ids mean a single-button dialog, as the storage dialog uses; its null
        // cancel listener is then never attached.
        if (postiveIention == netativeIention) {
            builder.setPositiveButton(finalContext.getString(postiveIention), onSureClicked);
        } else {
            builder.setNegativeButton(finalContext.getString(netativeIention), onCancelClicked).setPositiveButton(
                    finalContext.getString(postiveIention), onSureClicked);
        }
        // Kept in the static field so the next showConfirmDialog can dismiss it.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 片资开始下载
     *
     * @param finalContext 当前上下文
     */
    private void startDownload(Context finalContext, DialogInterface dialog, int which) {
        // Relies on hasEnoughStorage from the last stage-two check; when it is false, a storage
        // dialog replaces the download.
        if (!hasEnoughStorage) {
            Logger.logError(TAG, "storage is not full ");
            showStorageDialog(finalContext);
            return;
        }
        // Shows a mobile-data toast only when connected and getNetworkType returns 0.
        showCellularDialog(finalContext);
        String fileMessage = Formatter.formatFileSize(AppGlobalContext.getApplication(), fileSize);
        DownFileLoadingProcessor.getInstance().startLoading(finalContext, fileMessage, resourceType);
        if (downloadCallback == null) {
            initFileDownloadCallback();
        }
        // Status 1 is saved before the download starts, so it is already stored if the download
        // fails at once.
        updateDownloadStatus(1);
        beautyFilesContentDownload.downloadFiles(downloadCallback);
        HiNoteReportManager.getInstance().reportEvent(381);
        beautifyCallback.showPopup();
    }


    /**
     * Cancel on the stage-two prompt only forwards to the subclass's onCancelDownload.
     */
    private void cancelDownload(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "cancel download");
        onCancelDownload();
    }

    /**
     * 重试确认按钮点击回调
     *
     */
    private void onContinueDownloadClick(DialogInterface dialog, int which) {
        // Retry goes through continueDownload, which re-checks storage and re-arms the callback
        // before downloading again.
        Logger.logError(TAG, "download err ,weather continue download");
        continueDownload();
    }

    /**
     * 重试取消按钮点击回调
     *
     */
    private static void onCancelContinueClick(DialogInterface dialog, int which) {
        // Only logs; thirdStepErrorCount is kept, so later failures still count toward the limit.
        Logger.logInfoFormatted(TAG, "cancel continue download");
    }

    /**
     * 下载失败重试的提示弹窗
     */
    private void showContinueDownloadDialog(Context finalContext, AlertDialogUtil.DialogData dialogData) {
        showConfirmDialog(finalContext, dialogData, (dialog, which) -> {
            onContinueDownloadClick(dialog, which);
        }, (dialog, which) -> {
            onCancelContinueClick(dialog, which);
        });
    }

    /**
     * The storage dialog's single button only logs.
     */
    private static void onStorageFullClick(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "storage is not full ");
    }

    /**
     * 片资下载弹窗显示
     *
     * @param dialogData 弹窗消息
     */
    public static void showConfirmDialog(final Context finalContext,
                                         final AlertDialogUtil.DialogData dialogData,
                                         final DialogInterface.OnClickListener onSureClicked,
                                         final DialogInterface.OnClickListener onCancelClicked) {
        // A null context or null dialog data shows nothing and calls neither listener.
        if (finalContext == null) {
            return;
        }
        if (dialogData == null) {
            return;
        }
        // Dismisses any shared dialog still showing so that only one is visible at a time.
        if (alertDialog != null && alertDialog.isShowing()) {
            Logger.logInfoFormatted(TAG, "mAlertDialog dismiss ");
            DialogUtils.dismissSafely(alertDialog);
        }

        int title = dialogData.getTitleResId();
        String message = dialogData.getMessage();
        int postiveIention = dialogData.getPositiveResId();
        int netativeIention = dialogData.getNegativeResId();
        AlertDialog.Builder builder = new AlertDialog.Builder(finalContext);
        // A title id of -1 means no title, as in the retry dialog.
        if (title != -1) {
            builder.setTitle(finalContext.getString(title));
        }
        builder.setMessage(message);
        builder.setCancelable(dialogData.isCancelable());
        // The dialog is shown only if the context resolves to an activity that is not finishing;
        // otherwise the builder is dropped and nothing is reported.
        ActivityUtils.findActivity(finalContext).
                filter(activity -> isActivityNotFinished(activity)) // 过滤已结束的Activity
                .ifPresent(activity ->
                        showAlertDialog(postiveIention, netativeIention, builder, finalContext, onSureClicked,
                                onCancelClicked, activity));
    }


    /**
     * 片资下载失败重试提醒弹窗
     */
    private void showFileDownloadErrorDialog() {
        // Needs a live context and an existing callback, so it does nothing before the first
        // confirmed download.
        final Context finalContext = getContext();
        if (finalContext == null || downloadCallback == null) {
            Logger.logWarnWithTag(TAG, "showFileDownloadErrorDialog context or callback is null");
            return;
        }
        // Requires the file size plus a fixed reserve; on a shortfall, the storage dialog is shown
        // instead of the retry dialog.
        hasEnoughStorage = FileUtils.hasStorageSpace(fileSize + 1048576000L);
        if (!hasEnoughStorage) {
            Logger.logError(TAG, "showFileDownloadErrorDialog storage is not full ");
            ThreadUtils.runOnUiThread(() -> {
                showStorageDialog(finalContext);
            });
            return;
        }
        // 直接依次初始化字符串和id
        AlertDialogUtil.DialogData dialogData = new AlertDialogUtil.DialogData().setTitleResId(-1)
                .setMessage(finalContext.getString(R.string.hinote_download_resource_pack_again))
                .setPositiveResId(R.string.update_dialog_btn_sure)
                .setNegativeResId(R.string.dlg_btn_cancel);
        // The dialog is posted to the UI thread.
        ThreadUtils.runOnUiThread(() -> {
            showContinueDownloadDialog(finalContext, dialogData);
        });
    }


    /**
     * 开启下载文件
     */
    private void continueDownload() {
        // Unlike startDownload, this sets no status, sends no report and does not call showPopup.
        Logger.logInfoFormatted(TAG, "third step error , continue download start");
        final Context finalContext = getContext();
        if (finalContext == null || downloadCallback == null || beautyFilesContentDownload == null) {
            Logger.logWarnWithTag(TAG, "continueDownload context or  callback or mBeautyFilesContentDownload is null");
            return;
        }
        // Storage is checked again because space may have changed since the last prompt.
        hasEnoughStorage = FileUtils.hasStorageSpace(fileSize + 1048576000L);
        if (!hasEnoughStorage) {
            Logger.logError(TAG, "continueDownload storage is not full ");
            showStorageDialog(finalContext);
            return;
        }
        String fileMessage = Formatter.formatFileSize(AppGlobalContext.getApplication(), fileSize);
        DownFileLoadingProcessor.getInstance().startLoading(finalContext, fileMessage, resourceType);
        // Clears the callback's finishSuccess guard so that a failure in this retry is handled
        // again.
        downloadCallback.onFinish(false);
        beautyFilesContentDownload.downloadFiles(downloadCallback);
    }

    /**
     * Wraps showConfirmDialog on the UI thread, with the subclass's dialog data; confirm starts
     * the download and cancel calls onCancelDownload.
     */
    private void showDownloadDialog(Context context) {
        final Context finalContext = context;
        if (finalContext == null) {
            Logger.logWarnWithTag(TAG, "showDownloadDialog finalContext is null ");
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            showConfirmDialog(finalContext, createDialogData(),
                    (dialog, which) -> startDownload(finalContext, dialog, which),
                    (dialog, which) -> cancelDownload(dialog, which));
        });
    }


    /**
     * Note that isHandwrite from stage two is stored as isUpdate here.
     */
    private void setDownloadInfo(boolean isUpdate, int resourceType, long fileSize) {
        this.isUpdate = isUpdate;
        this.resourceType = resourceType;
        this.fileSize = fileSize;
    }



    /**
     * Returns null without a context, which stops the stage-two prompt. Otherwise it fills the
     * formatted size into the handwriting or the generic string with Locale.ENGLISH.
     */
    private String buildDialogMessage(boolean isHandwrite, Context context, long fileSize) {
        if (context == null) {
            return null;
        }
        String bytes = Formatter.formatFileSize(AppGlobalContext.getApplication(), fileSize);
        String message;
        if (isHandwrite) {
            message = String.format(Locale.ENGLISH, context.getString(R.string.hinote_handwriting_resource_update),
                    bytes);
        } else {
            message = String.format(Locale.ENGLISH, context.getString(R.string.hinote_download_message), bytes);
        }
        return message;
    }

    /**
     * Writes only Long, String, Integer or Float values; any other type stores nothing, yet commit
     * still runs. Example: the literal 0 passed in stage two is boxed to Integer and written with
     * putInt.
     */
    private void editBeautifyKey(String key, Object value) {
        if (commonSp == null) {
            commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (commonSp == null) {
                Logger.logWarnWithTag(TAG, "mCommonSp is null");
                return;
            }
        }
        if (spEditor == null) {
            spEditor = commonSp.edit();
            if (spEditor == null) {
                Logger.logWarnWithTag(TAG, "mEdit is null");
                return;
            }
        }
        if (value instanceof Long) {
            spEditor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            spEditor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            spEditor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            spEditor.putFloat(key, (Float) value);
        }
        spEditor.commit();
        Logger.logInfoFormatted(TAG, "editBeautifyKey key:{0} value:{1} ", key, value);
    }

    /**
     * Informational toast only; it never blocks the download.
     */
    private void showCellularDialog(Context context) {
        if (NetworkUtil.isNetworkConnected(context) && NetworkUtil.getNetworkType(context) == 0) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_handwriting_use_mobile));
        }
    }

    /**
     * Both button ids are the same, so showAlertDialog builds a single-button dialog.
     */
    private void showStorageDialog(Context context) {
        showConfirmDialog(context, new AlertDialogUtil.DialogData().setTitleResId(R.string.hinote_note_pad_full_storage)
                        .setMessage(context.getString(R.string.hhinote_handwriting_free_space))
                        .setPositiveResId(R.string.hinote_dlg_import_failed_known)
                        .setNegativeResId(R.string.hinote_dlg_import_failed_known),
                (dialog, which) -> onStorageFullClick(dialog, which), null);
    }

    /**
     * The key depends on the subclass: WordThinkResource writes "think_download_status" and every
     * other subclass writes "beautify_download_status".
     */
    private void updateDownloadStatus(int status) {
        if (commonSp == null) {
            commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (commonSp == null) {
                Logger.logWarnWithTag(TAG, "mCommonSp is null");
                return;
            }
        }
        if (spEditor == null) {
            spEditor = commonSp.edit();
            if (spEditor == null) {
                Logger.logWarnWithTag(TAG, "mEdit is null");
                return;
            }
        }
        if (this instanceof WordThinkResource) {
            spEditor.putInt("think_download_status", status);
        } else {
            spEditor.putInt("beautify_download_status", status);
        }
        spEditor.commit();
    }

    /**
     * 更新片资配置的URI
     */
    public void initRequestContentUri() {
        // Entry point of the chain; success goes to requestFileInfo(true), so the prompting path
        // is used.
        Logger.logInfoFormatted(TAG, "initRequestContentUri start");
        GrsContentUtils.refreshGrsDomainsForCn();
        new ContentApiList().getAndSaveContentApiUri(new ApiListRequestCallback() {
            @Override
            public void onSuccess(RequestApiResultBean resultBean) {
                oneStepErrorCount = 0;
                Logger.logInfoFormatted(TAG, "one step success");
                requestFileInfo(true);
            }

            @Override
            public void onFailure(int responseCode, String result) {
                Logger.logErrorFormatted(TAG, "one step error , {0},{1}", responseCode, result);
                onInitUriFailed();
            }
        });
    }

    /**
     * @param isUpdate 是否在获取到文件信息后弹出下载提示
     */
    public void requestFileInfo(boolean isUpdate) {
        // finishRequest runs first to end any earlier request on the downloader before a new one
        // starts.
        if (beautyFilesContentDownload == null) {
            Logger.logWarnWithTag(TAG, "context or mBeautyFilesContentDownload is null");
            return;
        }
        beautyFilesContentDownload.finishRequest();
        // One-element array so the anonymous callback can change it; once it is false, later
        // onComplete calls return at once. Only the prompting path clears it, so 304 or non-prompt
        // completions can repeat.
        boolean[] flag = new boolean[]{true};
        beautyFilesContentDownload.getDownloadFileInfo(new ContentRequestCallback() {
            @Override
            public void onComplete(int responseCode, boolean isHandwrite, int downloadType, long filesLength) {
                secondStepErrorCount = 0;
                Logger.logInfoFormatted(TAG,
                        "second step success, {0},{1},{2},{3}",
                        responseCode,
                        isHandwrite,
                        downloadType,
                        filesLength);
                if (!flag[0]) {
                    // 提示弹窗只显示一次
                    return;
                }
                // 304 is HTTP Not Modified; the subclass's onCacheValid handles this case whatever
                // isUpdate is.
                if (responseCode == 304) {
                    Logger.logInfoFormatted(TAG, "second step responseCode is 304");
                    onCacheValid(isUpdate);
                    return;
                }
                if (!isUpdate) {
                    onFileInfoLoaded(isHandwrite);
                    return;
                }
                setDownloadInfo(isHandwrite, downloadType, filesLength);
                // 标记已处理，弹窗只显示一次
                flag[0] = false;
                Context finalContext = getContext();
                dialogMessage = buildDialogMessage(isHandwrite, finalContext, filesLength);
                if (dialogMessage == null) {
                    return;
                }
                // Stores the storage result before the dialog opens, so startDownload can act on
                // it when confirm is pressed.
                hasEnoughStorage = FileUtils.hasStorageSpace(filesLength + 1048576000L);
                showDownloadDialog(finalContext);
            }

            @Override
            public void onFailure(int responseCode, String result, boolean isHandwrite) {
                Logger.logErrorFormatted(TAG, "second step error, {0},{1},{2}", responseCode, result, isHandwrite);
                // 不需要弹窗时仅重置更新标记
                if (!isUpdate) {
                    editBeautifyKey("beautify_resource_update", 0);
                    return;
                }
                onFileInfoError(responseCode);
            }
        });
    }

    /**
     * Returns null when no reference was set or the context has been collected.
     */
    protected Context getContext() {
        if (contextRef == null) {
            return null;
        }
        Reference<Context> reference = contextRef;
        return reference.get();
    }

    /**
     * 仅二阶段调用
     */
    public void handleSecondStepError(int responseCode) {
        // Public hook for subclasses; any stage-two success resets the count. Example: on the
        // third consecutive failure the count reaches 3, so onDismiss is skipped.
        secondStepErrorCount++;
        Logger.logErrorFormatted(TAG, "handleSecondStepError errorType : {0} ", responseCode);
        // 三次及以上不提醒
        if (secondStepErrorCount >= CONTINUE_DOWNLOAD_ERRORS) {
            return;
        }
        beautifyCallback.onDismiss();
    }


    // start 差异化区域 [获取下载到的文件信息、数据缓存有效等等不一致方法] start
    // 数据缓存有效（304）
    public abstract void onCacheValid(boolean isUpdate);

    // 文件信息获取失败
    public abstract void onFileInfoError(int responseCode);

    /**
     * Called when stage one fails; this class never increments oneStepErrorCount, so any retry
     * limit is left to the subclass.
     */
    public abstract void onInitUriFailed();

    // 获取到下载到年文件信息
    public abstract void onFileInfoLoaded(boolean isHandwrite);

    /**
     * Called when cancel is pressed on the stage-two download prompt.
     */
    public abstract void onCancelDownload();

    /**
     * Called once the download callback reports a finished download, after the stage-three counter
     * is reset.
     */
    public abstract void onDownloadSuccess();

    /**
     * Supplies the stage-two prompt; equal positive and negative ids make showAlertDialog show one
     * button.
     */
    public abstract AlertDialogUtil.DialogData createDialogData();

    // end 差异化区域 [获取下载到的文件信息、数据缓存有效等等不一致方法] end
}
