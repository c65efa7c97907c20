/*
 * Downloads the beautify handwriting resources in three steps. First it fetches and saves the
 * content API address, then it asks the downloader for file info, and then it downloads the files
 * once the user accepts a dialog. initRequestContentUri runs the interactive path with dialogs and
 * toasts. sniffResource runs only the first two steps and records whether an update exists.
 * Results persist in the common shared preferences under a resource-update flag and a download
 * status, and the next interactive run reads the flag back. Each step keeps its own failure
 * counter, and from the third failure on that step no longer dismisses or offers a retry.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.Formatter;

import com.huawei.hinote.common.GlobalOkHttpClient;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.MarketDeviceUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.content.BeautyFilesContentDownload;
import com.huawei.hinote.edit.content.ContentApiList;
import com.huawei.hinote.edit.content.bean.RequestApiResultBean;
import com.huawei.hinote.edit.content.callback.ApiListRequestCallback;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;
import com.huawei.hinote.edit.content.callback.FileDownloadRequestCallback;
import com.huawei.hinote.edit.content.dialog.DownFileLoadingProcessor;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.mspaint.BeautyManager;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

public class BeautifyResource {
    private static final String TAG = "BeautifyResource";
    /**
     * Preference key holding one of the STATUS_ values below, written through saveDownloadStatus.
     */
    private static final String DOWNLOAD_STATUS = "beautify_download_status";
    /**
     * Preference key holding RESOURCE_UPDATE_FLAG_YES or _NO; every write in this class stores an
     * Integer, which readResourceUpdateFlag relies on when it casts.
     */
    private static final String RESOURCE_UPDATE = "beautify_resource_update";
    /**
     * YES makes the next interactive run request again on a non-demo device;
     * readResourceUpdateFlag reports -1 when the key was never written.
     */
    private static final int RESOURCE_UPDATE_FLAG_YES = 1;
    private static final int RESOURCE_UPDATE_FLAG_NO = 0;
    /**
     * Status values: DOWNLOADING is written just before downloadFiles, DOWNLOADED on a successful
     * progress report, and EXCEPTION after a failed download.
     */
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_DOWNLOADED = 2;
    private static final int STATUS_EXCEPTION = 3;
    /**
     * Shared limit for all three counters: failures one and two are handled, and the third and
     * later ones are only logged or close the loading dialog.
     */
    private static final int MAX_COUNT_ERROR = 3;
    /**
     * Copied from the step-two result so that later dialogs, storage checks and retries can reuse
     * it without a new request.
     */
    private boolean updateSource;
    private boolean storageEnough;
    private int totalFiles;
    private long fileSize;
    /**
     * Held weakly, so this object does not keep the Context alive; getContext returns null once it
     * is collected, and the dialog paths then stop.
     */
    private WeakReference<Context> contextRef;
    private BeautyFilesContentDownload downloader;
    private SharedPreferences commonSp;
    /**
     * Created once and reused; every write calls commit, which saves synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Set in step two and read later by showDownloadDialog; a null value stops the flow before any
     * dialog appears.
     */
    private String dialogMessage;
    private BeautifyDownCallback callback = null;
    private int oneStepErrorCount = 0;
    private int secondStepErrorCount = 0;
    private int thirdStepErrorCount = 0;
    /**
     * Created lazily on the first confirmed download and reused for every retry, so its finished
     * flag carries over between attempts.
     */
    private FileDownloadRequestCallback thirdStepCallback;

    public BeautifyResource() {
    }

    /**
     * Only this constructor sets the callback, downloader and context that the steps use; the
     * no-argument constructor leaves all three null.
     */
    public BeautifyResource(BeautifyDownCallback beautifyDownCallback, BeautyFilesContentDownload beautyFilesContentDownload, Context context) {
        this.callback = beautifyDownCallback;
        this.downloader = beautyFilesContentDownload;
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Interactive entry point; it either calls onConfirm directly or starts step one, whose
     * success leads into step two with dialogs enabled.
     */
    public void initRequestContentUri() {
        Logger.logInfoFormatted(TAG, "initRequestContentUri start");
        int sp = this.readResourceUpdateFlag();
        // Reads as (not demo AND flag != NO) OR resources fail the check. For example, a missing
        // flag gives -1, so a non-demo device always requests, while a demo device requests only
        // when the local resources fail.
        if (!MarketDeviceUtils.isDemoDevice() && sp != RESOURCE_UPDATE_FLAG_NO || !BeautifyUtils.loadAndCheckBeauty(false)) {
            // A download already in flight with its loading dialog on screen blocks a second run;
            // the user sees a conflict toast instead of a parallel download.
            if (GlobalOkHttpClient.getInstance().hasPendingPrimaryCalls() && DownFileLoadingProcessor.getInstance()
                    .isShowing()) {
                Logger.logInfoFormatted(TAG, "download->isBeautyClientRunning is ture and isShowing");
                Context context = this.getContext();
                if (context == null) {
                    return;
                }
                ToastUtils.showShortToastOnUi(context, R.string.hinote_double_note_conflict);
                return;
            }
            GrsContentUtils.refreshGrsDomainsForCn();
            new ContentApiList().getAndSaveContentApiUri(new ApiListRequestCallback() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Logger.logErrorFormatted(BeautifyResource.TAG, "one step error , {0},{1}", code, errorMessage);
                    // Usable local resources turn a failed address fetch into a normal confirm, so
                    // the editor can still open.
                    if (BeautifyUtils.loadAndCheckBeauty(false)) {
                        BeautifyResource.this.callback.onConfirm();
                    } else {
                        BeautifyResource.this.oneStepErrorCount++;
                        // The counter resets only on success, so with a limit of 3 the first and
                        // second failures dismiss and later ones do nothing.
                        if (BeautifyResource.this.oneStepErrorCount < BeautifyResource.MAX_COUNT_ERROR) {
                            BeautifyResource.this.callback.onDismiss();
                        }
                    }
                }

                @Override
                public void onSuccess(RequestApiResultBean resultBean) {
                    BeautifyResource.this.oneStepErrorCount = 0;
                    Logger.logInfoFormatted(BeautifyResource.TAG, "one step success");
                    BeautifyResource.this.startSecondStep(true);
                }
            });
        } else {
            Logger.logInfoFormatted(TAG, "initRequestContentUri resource no update");
            this.callback.onConfirm();
        }
    }

    /**
     * needShowDialog is true for the interactive path and false for sniffResource, where results
     * are only saved to preferences.
     */
    private void startSecondStep(boolean needShowDialog) {
        if (this.downloader == null) {
            Logger.logWarnWithTag(TAG, "context or mBeautyFilesContentDownload is null");
            return;
        }
        this.downloader.finishRequest();
        // A one-element array lets the anonymous callback change the flag; after the first non-304
        // result starts a dialog, later onComplete calls return early.
        final boolean[] needNext = new boolean[]{true};
        this.downloader.getDownloadFileInfo(new ContentRequestCallback() {
            @Override
            public void onComplete(int responseCode, boolean isUpdate, int totalFiles, long fileSize) {
                BeautifyResource.this.secondStepErrorCount = 0;
                Logger.logInfoFormatted(BeautifyResource.TAG, "second step success, {0},{1},{2},{3}",
                        responseCode, isUpdate, totalFiles, fileSize);
                if (!needNext[0]) {
                    return;
                }
                // 304 means the resource is unchanged, so the flag is cleared, and on the
                // interactive path the local files are still checked.
                if (responseCode == 304) {
                    Logger.logInfoFormatted(BeautifyResource.TAG, "second step responseCode is 304");
                    BeautifyResource.this.saveBeautifyValue(BeautifyResource.RESOURCE_UPDATE, BeautifyResource.RESOURCE_UPDATE_FLAG_NO);
                    if (needShowDialog) {
                        BeautifyResource.this.handleSecondStep304();
                    }
                } else {
                    // The silent path stops here after storing whether the server reported an
                    // update.
                    if (!needShowDialog) {
                        BeautifyResource.this.recordAppStart(isUpdate);
                        return;
                    }
                    BeautifyResource.this.saveDownloadParams(isUpdate, totalFiles, fileSize);
                    needNext[0] = false;
                    Context context = BeautifyResource.this.getContext();
                    BeautifyResource.this.dialogMessage = BeautifyResource.this.buildDownloadMessage(isUpdate, context, fileSize);
                    if (BeautifyResource.this.dialogMessage == null) {
                        return;
                    }
                    // Requires free space for the pack plus another 1048576000 bytes; a
                    // 20971520-byte pack needs 1069547520 bytes. The result is used only when the
                    // user confirms.
                    BeautifyResource.this.storageEnough = FileUtils.hasStorageSpace(fileSize + 1048576000);
                    BeautifyResource.this.showDownloadDialog(context);
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMessage, boolean canRetry) {
                Logger.logErrorFormatted(BeautifyResource.TAG, "second step error, {0},{1},{2}",
                        responseCode, errorMessage, canRetry);
                // The silent path writes NO on failure, so the next interactive run requests again
                // only if the local resources fail the check.
                if (!needShowDialog) {
                    BeautifyResource.this.saveBeautifyValue(BeautifyResource.RESOURCE_UPDATE, BeautifyResource.RESOURCE_UPDATE_FLAG_NO);
                } else {
                    BeautifyResource.this.handleSecondStepError(responseCode);
                }

            }
        });
    }

    private Context getContext() {
        if (this.contextRef == null) {
            return null;
        } else {
            return this.contextRef.get();
        }
    }

    /**
     * Handles a 304 on the interactive path: usable files confirm, and missing files re-arm the
     * downloader and set the flag to YES without calling the callback.
     */
    private void handleSecondStep304() {
        if (BeautifyUtils.loadAndCheckBeauty(false)) {
            this.callback.onConfirm();
        } else if (!BeautifyUtils.loadAndCheckBeauty(false)) {
            Logger.logError(TAG, "second step responseCode is 304 , but no files");
            this.downloader.prepareRequest();
            this.saveBeautifyValue(RESOURCE_UPDATE, RESOURCE_UPDATE_FLAG_YES);
        }
    }

    /**
     * Usable local resources override any error; otherwise codes 12 and 1 dismiss on the first two
     * failures, and every other code is only logged.
     */
    private void handleSecondStepError(int errorCode) {
        if (BeautifyUtils.loadAndCheckBeauty(false)) {
            this.callback.onConfirm();
        } else {
            ++this.secondStepErrorCount;
            Logger.logErrorFormatted(TAG, "handleSecondStepError errorType : {0} ", errorCode);
            if (this.secondStepErrorCount < MAX_COUNT_ERROR) {
                switch (errorCode) {
                    case 12:
                    case 1:
                        this.callback.onDismiss();
                        break;
                    case 9:
                        Logger.logError(TAG, "domain error");
                    default:
                        break;
                }
            }
        }

    }

    private void saveDownloadParams(boolean update, int totalFiles, long fileSize) {
        this.updateSource = update;
        this.totalFiles = totalFiles;
        this.fileSize = fileSize;
    }

    /**
     * Returns null without a context, which aborts the dialog in step two; wasDownload picks the
     * update text over the first-download text, with the formatted size filled in.
     */
    private String buildDownloadMessage(boolean wasDownload, Context context, long fileSize) {
        if (context == null) {
            return null;
        } else {
            String sizeText = Formatter.formatFileSize(AppGlobalContext.getApplication(), fileSize);
            return wasDownload ? String.format(Locale.ENGLISH, context.getString(R.string.hinote_handwriting_resource_update), new Object[]{sizeText}) : String.format(Locale.ENGLISH, context.getString(R.string.hinote_handwriting_resource_download), new Object[]{sizeText});
        }
    }

    /**
     * Silent-path result: a reported update sets YES, so the next initRequestContentUri goes to
     * the network even when files exist.
     */
    private void recordAppStart(boolean update) {
        Logger.logInfoFormatted(TAG, "app start entrance");
        if (update) {
            this.saveBeautifyValue(RESOURCE_UPDATE, RESOURCE_UPDATE_FLAG_YES);
        } else {
            this.saveBeautifyValue(RESOURCE_UPDATE, RESOURCE_UPDATE_FLAG_NO);
        }

    }

    /**
     * The negative button reads "later" for an update and "cancel" for a first download, and the
     * dialog is posted to the UI thread because Android dialogs must be shown there.
     */
    private void showDownloadDialog(Context context) {
        Context finalContext = context;
        if (context == null) {
            Logger.logWarnWithTag(TAG, "showDownloadDialog finalContext is null ");
        } else {
            int rightButton = this.updateSource ? R.string.hinote_handwriting_later : R.string.dlg_btn_cancel;
            final AlertDialogUtil.DialogData data = (new AlertDialogUtil.DialogData()).setTitleResId(R.string.handwriting_title)
                    .setMessage(this.dialogMessage).setPositiveResId(R.string.update_dialog_btn_sure)
                    .setNegativeResId(rightButton);
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    BeautifyResource.this.showDownloadConfirmDialog(finalContext, data);
                }
            });
        }

    }

    private void showDownloadConfirmDialog(Context context, AlertDialogUtil.DialogData data) {
        final Context finalContext = context;
        AlertDialogUtil.showAlertDialog(context, data, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BeautifyResource.this.onDownloadConfirmed(finalContext, dialog, which);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BeautifyResource.this.onDownloadCancelled(dialog, which);
            }
        });
    }

    /**
     * Uses the storageEnough value computed in step two, so no new space check happens here; low
     * space shows the storage dialog and starts nothing.
     */
    private void onDownloadConfirmed(Context context, DialogInterface dialog, int which) {
        if (!this.storageEnough) {
            Logger.logError(TAG, "storage is not full ");
            this.showStorageDialog(context);
        } else {
            this.showCellularDialog(context);
            DownFileLoadingProcessor.getInstance().startLoading(context, Formatter
                    .formatFileSize(AppGlobalContext.getApplication(), this.fileSize), this.totalFiles);
            // The callback is built once and reused, which keeps its finished flag shared with
            // continueDownload.
            if (this.thirdStepCallback == null) {
                this.createThirdStepCallback();
            }

            // The status is written before the download starts, so an interrupted download is left
            // recorded as DOWNLOADING.
            this.saveDownloadStatus(STATUS_DOWNLOADING);
            this.downloader.downloadFiles(this.thirdStepCallback);
        }

    }

    /**
     * Only an update can be declined in favour of the old files; cancelling a first download calls
     * nothing.
     */
    private void onDownloadCancelled(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "cancel download");
        if (this.updateSource && BeautifyUtils.loadAndCheckBeauty(false)) {
            this.callback.onConfirm();
        }

    }

    /**
     * Shows a warning toast only when connected and getNetworkType returns 0.
     */
    private void showCellularDialog(Context context) {
        if (NetworkUtil.isNetworkConnected(context) && 0 == NetworkUtil.getNetworkType(context)) {
            ToastUtils.showShortText(context, context.getString(R.string.hinote_handwriting_use_mobile));
        }

    }

    private void showStorageDialog(Context context) {
        AlertDialogUtil.showAlertDialog(context, (new AlertDialogUtil.DialogData()).setTitleResId(R.string.hinote_note_pad_full_storage)
                        .setMessage(context.getString(R.string.hhinote_handwriting_free_space))
                        .setPositiveResId(R.string.hinote_dlg_import_failed_known)
                        .setNegativeResId(R.string.hinote_dlg_import_failed_known),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BeautifyResource.onStorageDialogConfirmed(dialog, which);
                    }
                }, null);
    }

    private static void onStorageDialogConfirmed(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "storage is not full ");
    }

    /**
     * Lazily gets and caches the preferences and editor, then stores Long, String, Integer or
     * Float values; any other type writes nothing but still commits. An int argument such as
     * RESOURCE_UPDATE_FLAG_NO autoboxes to Integer and goes to putInt.
     */
    private void saveBeautifyValue(String key, Object value) {
        if (this.commonSp == null) {
            this.commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (this.commonSp == null) {
                Logger.logWarnWithTag(TAG, "mCommonSp is null");
                return;
            }
        }

        if (this.editor == null) {
            this.editor = this.commonSp.edit();
            if (this.editor == null) {
                Logger.logWarnWithTag(TAG, "mEdit is null");
                return;
            }
        }

        if (value instanceof Long) {
            this.editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            this.editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            this.editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            this.editor.putFloat(key, (Float) value);
        }

        this.editor.commit();
        Logger.logInfoFormatted(TAG, "editBeautifyKey key:{0} value:{1} ", key, value);
    }

    /**
     * Same lazy setup as saveBeautifyValue, but it always writes an int under DOWNLOAD_STATUS.
     */
    private void saveDownloadStatus(int status) {
        if (this.commonSp == null) {
            this.commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (this.commonSp == null) {
                Logger.logWarnWithTag(TAG, "mCommonSp is null");
                return;
            }
        }

        if (this.editor == null) {
            this.editor = this.commonSp.edit();
            if (this.editor == null) {
                Logger.logWarnWithTag(TAG, "mEdit is null");
                return;
            }
        }

        this.editor.putInt(DOWNLOAD_STATUS, status);
        this.editor.commit();
    }

    /**
     * Builds the step-three listener, which turns success into initBeautyManager and the first
     * failure of each attempt into handleThirdStepError.
     */
    private void createThirdStepCallback() {
        this.thirdStepCallback = new FileDownloadRequestCallback() {
            // Set by the first failure so that further failure reports from the same attempt are
            // ignored; continueDownload clears it through onFinish(false).
            private boolean finished;

            @Override
            public void onProgress(String beautyName, int progress, int total, boolean result, long fileSize) {
                Logger.logInfoFormatted(BeautifyResource.TAG, "third step success,+++onSuccess={0},{1},{2},{3}",
                        progress, total, result, fileSize);
                // Only a report with result true marks the download done; other progress reports
                // are just logged.
                if (result) {
                    BeautifyResource.this.thirdStepErrorCount = 0;
                    BeautifyResource.this.saveDownloadStatus(BeautifyResource.STATUS_DOWNLOADED);
                    BeautifyResource.this.initBeautyManager();
                }

            }

            @Override
            public void onDownloadFailure(int errorCode, String errorMessage, boolean canRetry, String beautyName) {
                if (!this.finished) {
                    this.finished = true;
                    Logger.logErrorFormatted(BeautifyResource.TAG, "third step error , +++onFailed->{0},{1},{2},{3}",
                            errorCode, errorMessage, canRetry, beautyName);
                    BeautifyResource.this.handleThirdStepError(errorCode);
                }

            }

            @Override
            public void onFinish(boolean finish) {
                this.finished = finish;
            }
        };
    }

    /**
     * The counter is never reset between retries. Failure one shows the retry dialog, failure two
     * shows it again, and failure three only closes the loading dialog.
     */
    private void handleThirdStepError(int errorCode) {
        ++this.thirdStepErrorCount;
        if (this.thirdStepErrorCount >= MAX_COUNT_ERROR) {
            DownFileLoadingProcessor.getInstance().endLoading();
            Logger.logWarnWithTag(TAG, "third step error exceed three times");
        } else if (null == this.callback) {
            Logger.logWarnWithTag(TAG, "handleThirdStepError mBeautifyDownCallback is null");
        } else {
            // Equivalent to "not an update, or old resources unusable"; an update that fails while
            // the old files still load keeps the previous status.
            if (!this.updateSource || this.updateSource && !BeautifyUtils.loadAndCheckBeauty(false)) {
                this.saveDownloadStatus(STATUS_EXCEPTION);
            }

            DownFileLoadingProcessor.getInstance().endLoading();
            // Codes 3 and -1 offer a retry, code 1 dismisses, and any other code only closes the
            // loading dialog.
            switch (errorCode) {
                case 3:
                case -1:
                    this.showFileDownloadErrorDialog();
                    break;
                case 1:
                    this.callback.onDismiss();
            }

        }
    }

    /**
     * Rechecks storage before offering a retry, so low space shows the storage dialog instead;
     * both dialogs are posted to the UI thread.
     */
    private void showFileDownloadErrorDialog() {
        Context context = this.getContext();
        if (context != null && this.thirdStepCallback != null) {
            this.storageEnough = FileUtils.hasStorageSpace(this.fileSize + 1048576000);
            if (!this.storageEnough) {
                Logger.logError(TAG, "showFileDownloadErrorDialog storage is not full ");
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        BeautifyResource.this.showStorageDialog(context);
                    }
                });
                return;
            }

            final AlertDialogUtil.DialogData data = (new AlertDialogUtil.DialogData()).setTitleResId(-1)
                    .setMessage(context.getString(R.string.hinote_download_resource_pack_again))
                    .setPositiveResId(R.string.update_dialog_btn_sure)
                    .setNegativeResId(R.string.dlg_btn_cancel);
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    BeautifyResource.this.showContinueDownloadDialog(context, data);
                }
            });
        } else {
            Logger.logWarnWithTag(TAG, "showFileDownloadErrorDialog context or callback is null");
        }

    }

    private void showContinueDownloadDialog(Context context, AlertDialogUtil.DialogData data) {
        AlertDialogUtil.showAlertDialog(context, data, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BeautifyResource.this.onContinueDownloadConfirmed(dialog, which);
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BeautifyResource.onContinueDownloadCancelled(dialog, which);
            }
        });
    }

    private void onContinueDownloadConfirmed(DialogInterface dialog, int which) {
        Logger.logError(TAG, "download err ,weather continue download");
        this.continueDownload();
    }

    private static void onContinueDownloadCancelled(DialogInterface dialog, int which) {
        Logger.logInfoFormatted(TAG, "cancel continue download");
    }

    /**
     * Reached from the retry dialog; it repeats the storage check and then restarts the download
     * with the same callback and saved size and file count.
     */
    private void continueDownload() {
        Logger.logInfoFormatted(TAG, "third step error , continue download start");
        Context context = this.getContext();
        if (context != null && this.thirdStepCallback != null && this.downloader != null) {
            this.storageEnough = FileUtils.hasStorageSpace(this.fileSize + 1048576000);
            if (!this.storageEnough) {
                Logger.logError(TAG, "continueDownload storage is not full ");
                this.showStorageDialog(context);
            } else {
                DownFileLoadingProcessor.getInstance().startLoading(context, Formatter
                        .formatFileSize(AppGlobalContext.getApplication(), this.fileSize), this.totalFiles);
                // Clears the callback's finished flag; without this, failures of the new attempt
                // would be ignored.
                this.thirdStepCallback.onFinish(false);
                this.downloader.downloadFiles(this.thirdStepCallback);
            }
        } else {
            Logger.logWarnWithTag(TAG, "continueDownload context or  callback or mBeautyFilesContentDownload is null");
        }

    }

    /**
     * The flag is cleared before the check, so even a failed check leaves it at NO.
     */
    private void initBeautyManager() {
        this.saveBeautifyValue(RESOURCE_UPDATE, RESOURCE_UPDATE_FLAG_NO);
        if (BeautifyUtils.loadAndCheckBeauty(true)) {
            String initDate = GsonUtils.toJson(BeautifyUtils.getBeautyMetadata());
            Logger.logInfoFormatted(TAG, "initBeautyManager start");
            // Passes the beautify metadata as JSON; onBeautyManagerInit receives the result code.
            BeautyManager.getInstance().init(AppGlobalContext.getApplication(), initDate, this::onBeautyManagerInit);
            // onConfirm runs right after init returns, not from the init result callback.
            if (this.callback != null) {
                this.callback.onConfirm();
            }
        } else {
            Logger.logError(TAG, "initBeautyManager fail");
        }

    }

    /**
     * Any non-zero init result re-arms the download through resetDownload.
     */
    private void onBeautyManagerInit(int resultCode) {
        if (resultCode != 0) {
            this.resetDownload();
        }
    }

    /**
     * Requires a downloader; setting the flag to YES makes the next non-demo initRequestContentUri
     * request the resources again.
     */
    public void resetDownload() {
        Logger.logInfoFormatted(TAG, "resetDownload");
        this.downloader.prepareRequest();
        this.saveBeautifyValue(RESOURCE_UPDATE, RESOURCE_UPDATE_FLAG_YES);
    }

    /**
     * Silent check: with no network it records NO, and otherwise it runs steps one and two with
     * dialogs disabled, leaving only the flag behind.
     */
    public void sniffResource() {
        Logger.logInfoFormatted(TAG, "sniffResource start");
        if (!NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication())) {
            this.saveBeautifyValue(RESOURCE_UPDATE, RESOURCE_UPDATE_FLAG_NO);
            Logger.logInfoFormatted(TAG, "sniffResource no network {0}", RESOURCE_UPDATE_FLAG_NO);
        } else {
            GrsContentUtils.refreshGrsDomainsForCn();
            new ContentApiList().getAndSaveContentApiUri(new ApiListRequestCallback() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    Logger.logErrorFormatted(BeautifyResource.TAG, "sniffResource one step error , {0},{1}",
                            code, errorMessage);
                    // The literal key is the same as RESOURCE_UPDATE.
                    BeautifyResource.this.saveBeautifyValue("beautify_resource_update", BeautifyResource.RESOURCE_UPDATE_FLAG_NO);
                }

                @Override
                public void onSuccess(RequestApiResultBean resultBean) {
                    Logger.logInfoFormatted(BeautifyResource.TAG, "sniffResource one step success");
                    BeautifyResource.this.startSecondStep(false);
                }
            });
        }

    }

    /**
     * Returns -1 when the key is missing or the preferences are unavailable, which keeps "never
     * checked" separate from NO (0).
     */
    private int readResourceUpdateFlag() {
        Object flag = this.getSavedValue("beautify_resource_update");
        return flag != null ? (Integer) flag : -1;
    }

    private Object getSavedValue(String key) {
        if (this.commonSp == null) {
            this.commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (this.commonSp == null) {
                Logger.logWarnWithTag(TAG, "mCommonSp is null");
                return null;
            }
        }

        // getAll is used so that a missing key comes back as null rather than a default value.
        Map<String, ?> allMap = this.commonSp.getAll();
        return allMap.get(key);
    }
}
