/*
 * Drives download of the word-think resource files through the ResourceDownloadUtils flow and
 * reports the outcome through a BeautifyDownCallback. The "think_resource_update" int in the
 * common shared preferences records whether an update is pending (1) or not (0). sniffResource and
 * the file-info callbacks write that flag, and initRequestContentUri reads it to decide whether to
 * request at all. Most outcome callbacks call WordThinkUtils.initAndCheckFiles and confirm when
 * local files check out, falling back to dismissal or base-class error handling otherwise.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;

import com.huawei.hinote.common.GlobalOkHttpClient;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.content.ContentApiList;
import com.huawei.hinote.edit.content.WordThinkFilesContentDownload;
import com.huawei.hinote.edit.content.bean.RequestApiResultBean;
import com.huawei.hinote.edit.content.callback.ApiListRequestCallback;
import com.huawei.hinote.edit.content.dialog.DownFileLoadingProcessor;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;
import com.huawei.hinote.rescenter.network.NetworkUtil;

import java.lang.ref.WeakReference;

/**
 * 文本思考资源下载管理
 */

public class WordThinkResource extends ResourceDownloadUtils {
    /**
     * Title resource for the download dialog; 0 means createDialogData uses its default title.
     */
    private int dialogMessageRes;

    /**
     * The context is held through a WeakReference so this object does not keep it alive; the
     * callback and downloader go into inherited fields.
     */
    public WordThinkResource(BeautifyDownCallback beautifyDownCallback,
                             WordThinkFilesContentDownload filesContentDownload,
                             Context context) {
        beautifyCallback = beautifyDownCallback;
        beautyFilesContentDownload = filesContentDownload;
        contextRef = new WeakReference<>(context);
    }

    /**
     * Writes a preference through an instance from a static context, as the anonymous callback in
     * sniffResource does.
     */
    static void putResourceValue(WordThinkResource resource, String key, Object value) {
        resource.editBeautifyKey(key, value);
    }

    /**
     * Clears the update flag before checking files, so a later initRequestContentUri skips the
     * request when the files also check out.
     */
    private void initWordThinkManager() {
        editBeautifyKey("think_resource_update", 0);
        if (WordThinkUtils.initAndCheckFiles(true)) {
            if (beautifyCallback != null) {
                beautifyCallback.onConfirm();
            }
        } else {
            if (beautifyCallback != null) {
                beautifyCallback.onDismiss();
            }
            Logger.logError("WordThinkResource", "initManager fail");
        }
    }

    /**
     * Lazily loads the common preferences; returns null when they are unavailable or the key is
     * absent.
     */
    private Object getSpValue(String key) {
        if (commonSp == null) {
            commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (commonSp == null) {
                Logger.logWarnWithTag("WordThinkResource", "mCommonSp is null");
                return null;
            }
        }
        return commonSp.getAll().get(key);
    }

    private int getDownloadStatus() {
        Object status = getSpValue("think_resource_update");
        // -1 means the flag was never written; the key must be stored as an int, since any other
        // stored type makes this cast throw.
        return status != null ? (Integer) status : -1;
    }

    /**
     * Lazily creates the preferences and one cached Editor reused by later writes. Only Long,
     * String, Integer and Float values are put, and commit runs synchronously even when the value
     * is of another type.
     */
    private void editBeautifyKey(String key, Object value) {
        if (commonSp == null) {
            commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (commonSp == null) {
                Logger.logWarnWithTag("WordThinkResource", "mCommonSp is null");
                return;
            }
        }
        if (spEditor == null) {
            spEditor = commonSp.edit();
            if (spEditor == null) {
                Logger.logWarnWithTag("WordThinkResource", "mEdit is null");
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
        Logger.logInfoFormatted("WordThinkResource", "editBeautifyKey key:{0} value:{1} ", key, value);
    }

    private void updateDownloadStatus(int status) {
        if (commonSp == null) {
            commonSp = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (commonSp == null) {
                Logger.logWarnWithTag("WordThinkResource", "mCommonSp is null");
                return;
            }
        }
        if (spEditor == null) {
            spEditor = commonSp.edit();
            if (spEditor == null) {
                Logger.logWarnWithTag("WordThinkResource", "mEdit is null");
                return;
            }
        }
        // "think_download_status" is separate from the update flag; onDownloadSuccess is the only
        // caller here, and it writes 2.
        spEditor.putInt("think_download_status", status);
        spEditor.commit();
    }

    @Override
    public void initRequestContentUri() {
        Logger.logInfoFormatted("WordThinkResource", "initRequestContentUri start");
        // Status 0 (no update) skips the request only if the local files also check; a completed
        // download stores 0 in initWordThinkManager.
        int status = getDownloadStatus();
        if (status == 0 && WordThinkUtils.initAndCheckFiles(false)) {
            Logger.logInfoFormatted("WordThinkResource", "initRequestContentUri resource no update");
            return;
        }
        GlobalOkHttpClient client = GlobalOkHttpClient.getInstance();
        // While a tertiary call is pending and the loading dialog is visible, the user gets a
        // conflict toast and no second request is started.
        if (client.hasPendingTertiaryCalls()
            && DownFileLoadingProcessor.getInstance().isShowing()) {
            Logger.logInfoFormatted("WordThinkResource", "download->isWordThinkClientRunning is ture and isShowing");
            // The context comes from the weak reference and may already be gone, in which case no
            // toast is shown.
            Context context = getContext();
            if (context == null) {
                return;
            }
            ToastUtils.showShortToastOnUi(context, R.string.hinote_double_note_conflict);
            return;
        }
        super.initRequestContentUri();
    }

    @Override
    public void onInitUriFailed() {
        // Confirms if usable files already exist; otherwise the counter is incremented before the
        // comparison, so only the first and second failures dismiss and later ones produce no
        // callback.
        if (WordThinkUtils.initAndCheckFiles(false)) {
            beautifyCallback.onConfirm();
        } else if (++oneStepErrorCount < 3) {
            beautifyCallback.onDismiss();
        }
    }

    public void setDialogMessageRes(int dialogMessageRes) {
        this.dialogMessageRes = dialogMessageRes;
    }

    /**
     * Checks for an update without showing a dialog: with no network the flag is set to 0,
     * otherwise a successful API-list request goes on to requestFileInfo(true), whose result
     * arrives in onFileInfoLoaded.
     */
    public void sniffResource() {
        Logger.logInfoFormatted("WordThinkResource", "sniffResource start");
        if (!NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication())) {
            editBeautifyKey("think_resource_update", 0);
            Logger.logInfoFormatted("WordThinkResource", "sniffResource no network {0}", 0);
            return;
        }
        // GRS domains are refreshed before the API list request is built.
        GrsContentUtils.refreshGrsDomainsForCn();
        ContentApiList requestApiList = new ContentApiList();
        requestApiList.getAndSaveContentApiUri(new ApiListRequestCallback() {
            @Override
            public void onSuccess(RequestApiResultBean apiResultBean) {
                Logger.logInfoFormatted("WordThinkResource", "sniffResource one step success");
                requestFileInfo(true);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.logErrorFormatted("WordThinkResource", "sniffResource one step error , {0},{1}", code, message);
                putResourceValue(WordThinkResource.this, "think_resource_update", 0);
            }
        });
    }

    @Override
    public void onFileInfoLoaded(boolean isNeedUpdate) {
        Logger.logInfoFormatted("WordThinkResource", "app start entrance");
        // Maps the result to 1 or 0 for the next initRequestContentUri to read.
        if (isNeedUpdate) {
            editBeautifyKey("think_resource_update", 1);
        } else {
            editBeautifyKey("think_resource_update", 0);
        }
    }

    @Override
    public void onCancelDownload() {
        // If an update was declined but existing files are valid, the caller still proceeds;
        // missing files dismiss; a non-update cancel with valid files fires neither callback.
        if (isUpdate && WordThinkUtils.initAndCheckFiles(false)) {
            beautifyCallback.onConfirm();
        } else if (!WordThinkUtils.initAndCheckFiles(false)) {
            beautifyCallback.onDismiss();
        }
    }

    @Override
    public void onDownloadSuccess() {
        // The status is recorded before initialisation, so it reads 2 even if the file check then
        // fails.
        updateDownloadStatus(2);
        initWordThinkManager();
    }

    @Override
    public AlertDialogUtil.DialogData createDialogData() {
        // Update prompts offer a "later" button; first-time downloads offer a plain cancel.
        int cancelSource = isUpdate ? R.string.hinote_handwriting_later : R.string.dlg_btn_cancel;
        return new AlertDialogUtil.DialogData()
            .setTitleResId(dialogMessageRes == 0 ? R.string.hinote_whether_download : dialogMessageRes)
            .setMessage(dialogMessage)
            .setPositiveResId(R.string.update_dialog_btn_sure)
            .setNegativeResId(cancelSource)
            .setCancelable(false);
    }

    @Override
    public void onCacheValid(boolean isNeedUpdate) {
        // The flag is reset first and only raised to 1 again when files are missing. When
        // isNeedUpdate is false, nothing else happens.
        editBeautifyKey("think_resource_update", 0);
        if (isNeedUpdate) {
            if (WordThinkUtils.initAndCheckFiles(false)) {
                beautifyCallback.onConfirm();
            } else if (!WordThinkUtils.initAndCheckFiles(false)) {
                Logger.logError("WordThinkResource", "second step responseCode is 304 , but no files");
                // A cached response with no local files re-prepares the download request and marks
                // an update as pending.
                beautyFilesContentDownload.prepareRequest();
                editBeautifyKey("think_resource_update", 1);
            }
        }
    }

    @Override
    public void onFileInfoError(int errorCode) {
        // Valid local files let the caller proceed despite the file-info error; otherwise the base
        // class handles the error code.
        if (WordThinkUtils.initAndCheckFiles(false)) {
            beautifyCallback.onConfirm();
        } else {
            super.handleSecondStepError(errorCode);
        }
    }
}
