/*
 * Validates app requests to download, start, pause or cancel unstructured files and forwards the
 * valid ones. Each public method builds a new SyncDownloadTask2 for the call's trace id. It then
 * runs the same two checks: the base conditions, then a non-empty file list. A failure is reported
 * through that task's callbackError; otherwise the arguments go to the matching task method. The
 * returned boolean says only whether the request was handed on, not whether any transfer finished.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.provider.FeatureProvider;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

public class DownloadSync extends SyncBase {
    private final Context context;

    private final SyncDownloadInterface downloadInterface;
    /**
     * Used only to configure the tasks built by createDownloadSync; each public method checks its
     * own syncType and dataType arguments, so the two pairs are independent.
     */
    private String syncType;
    private String dataType;

    public DownloadSync(Context context, String syncType, String dataType, SyncDownloadInterface downloadInterface) {
        super(context);
        this.context = context;
        this.syncType = syncType;
        this.dataType = dataType;
        this.downloadInterface = downloadInterface;
        SyncLog.info("DownloadSync", "App call: new DownloadSync, syncType = " + syncType + ", dataType = " + dataType);
    }

    /**
     * A new task is built on every call, so this object keeps no transfer state between calls; the
     * traceId given here is the same one later passed to callbackError or the forwarded call.
     */
    private SyncDownloadBase createDownloadSync(String traceId) {
        SyncLog.info("DownloadSync", "newDownloadSync dataType = " + this.dataType + ", sessionId = " + traceId);
        return new SyncDownloadTask2(this.context, this.syncType, this.dataType, traceId, this.downloadInterface);
    }

    public boolean downloadFiles(String syncType, String dataType, List<UnstructData> files, boolean isDelta, boolean isUrgent, String traceId) {
        // The task is created before validation so that a failed check can still be reported
        // through callbackError with the caller's traceId.
        SyncDownloadBase encrypt = createDownloadSync(traceId);
        if (!checkBaseCondition(syncType, dataType)) {
            SyncLog.warn("DownloadSync", "App call: downloadFiles, checkBaseCondition error");
            encrypt.callbackError(traceId, "checkBaseCondition error");
            return false;
        } else if (files == null || files.size() <= 0) {
            SyncLog.warn("DownloadSync", "App call: downloadFiles error: files is empty");
            encrypt.callbackError(traceId, "files empty");
            return false;
        } else {
            SyncLog.info("DownloadSync", "App call: downloadFiles, dataType = " + dataType + ", needProgress = " + isDelta + ", forceDownload = " + isUrgent + ", sessionId = " + traceId + ",  files = " + files.size());
            encrypt.downloadFiles(syncType, dataType, files, isDelta, isUrgent, traceId);
            return true;
        }
    }

    /**
     * Same validate-then-forward flow as downloadFiles, without the delta and urgency flags.
     */
    public boolean startDownload(String syncType, String dataType, List<UnstructData> files, String traceId) {
        SyncDownloadBase encrypt = createDownloadSync(traceId);
        if (!checkBaseCondition(syncType, dataType)) {
            SyncLog.warn("DownloadSync", "App call: startDownload, checkBaseCondition error");
            encrypt.callbackError(traceId, "checkBaseCondition error");
            return false;
        } else if (files == null || files.size() <= 0) {
            SyncLog.warn("DownloadSync", "App call: startDownload error: files is empty");
            encrypt.callbackError(traceId, "files empty");
            return false;
        } else {
            SyncLog.info("DownloadSync", "App call: startDownload, syncType = " + syncType + ", dataType = " + dataType + ", files = " + files.size());
            encrypt.startDownload(syncType, dataType, files, traceId);
            return true;
        }
    }

    /**
     * Same checks as startDownload; only the forwarded task method differs.
     */
    public boolean pauseDownload(String syncType, String dataType, List<UnstructData> files, String traceId) {
        SyncDownloadBase encrypt = createDownloadSync(traceId);
        if (!checkBaseCondition(syncType, dataType)) {
            SyncLog.warn("DownloadSync", "App call: pauseDownload, checkBaseCondition error");
            encrypt.callbackError(traceId, "checkBaseCondition error");
            return false;
        } else if (files == null || files.size() <= 0) {
            SyncLog.warn("DownloadSync", "App call: pauseDownload error: files is empty");
            encrypt.callbackError(traceId, "files empty");
            return false;
        } else {
            SyncLog.info("DownloadSync", "App call: pauseDownload, syncType = " + syncType + ", dataType = " + dataType + ", files = " + files.size());
            encrypt.pauseDownload(syncType, dataType, files, traceId);
            return true;
        }
    }

    /**
     * Same checks as startDownload, forwarding to the task's cancelDownload.
     */
    public boolean cancelDownload(String syncType, String dataType, List<UnstructData> files, String traceId) {
        SyncDownloadBase encrypt = createDownloadSync(traceId);
        if (!checkBaseCondition(syncType, dataType)) {
            SyncLog.warn("DownloadSync", "App call: cancelDownload, checkBaseCondition error");
            encrypt.callbackError(traceId, "checkBaseCondition error");
            return false;
        } else if (files == null || files.size() <= 0) {
            SyncLog.warn("DownloadSync", "App call: cancelDownload error: files is empty");
            encrypt.callbackError(traceId, "files empty");
            return false;
        } else {
            SyncLog.info("DownloadSync", "App call: cancelDownload, syncType = " + syncType + ", dataType = " + dataType + ", files = " + files.size());
            encrypt.cancelDownload(syncType, dataType, files, traceId);
            return true;
        }
    }

    /**
     * The checks run in a fixed order: both strings non-empty, then checkHicloudFeatureSupport for
     * syncType, then SyncIdUtil.isHiCloudValid, then FeatureProvider.isSwitchOn for syncType. The
     * first failing check logs its own warning and returns false, so later checks are skipped. For
     * example, a syncType of "" makes no provider query at all.
     */
    private boolean checkBaseCondition(String syncType, String dataType) {
        if (!TextUtils.isEmpty(syncType) && !TextUtils.isEmpty(dataType)) {
            if (!SyncBase.checkHicloudFeatureSupport(syncType, this.context)) {
                SyncLog.warn("DownloadSync", "checkBaseCondition: hicloud feature not support");
                return false;
            } else if (!SyncIdUtil.isHiCloudValid(this.context)) {
                SyncLog.warn("DownloadSync", "checkBaseCondition: hicloud permission invalid");
                return false;
            } else if (!FeatureProvider.isSwitchOn(syncType, this.context)) {
                SyncLog.warn("DownloadSync", "checkBaseCondition: switch off");
                return false;
            } else {
                return true;
            }
        }
        // Reached for both null and empty strings, since TextUtils.isEmpty treats them alike, even
        // though the message mentions only null.
        SyncLog.warn("DownloadSync", "checkBaseCondition: syncType or dataType is null");
        return false;
    }
}
