package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.List;

/**
 * Stands in for the cloud-sync SDK's SyncDownloadBase (which the tree lacks): one download session
 * of a data type's files, run by the cloud-sync app's download service. The stand-in of the
 * cloud-sync app has no download service, so each request ends as an error of its session.
 */
class SyncDownloadBase {
    private static final String TAG = "SyncDownloadBase";

    private final String syncType;

    private final String dataType;

    SyncDownloadBase(Context context, String syncType, String dataType, String traceId,
            SyncDownloadInterface downloadInterface) {
        this.syncType = syncType;
        this.dataType = dataType;
    }

    void callbackError(String traceId, String errorMsg) {
        SyncLog.error(TAG, "download error: syncType = " + syncType + ", dataType = " + dataType + ", sessionId = "
                + traceId + ", " + errorMsg);
    }

    void downloadFiles(String syncType, String dataType, List<UnstructData> files, boolean needProgress,
            boolean forceDownload, String traceId) {
        callbackError(traceId, "no download service");
    }

    void startDownload(String syncType, String dataType, List<UnstructData> files, String traceId) {
        callbackError(traceId, "no download service");
    }

    void pauseDownload(String syncType, String dataType, List<UnstructData> files, String traceId) {
        callbackError(traceId, "no download service");
    }

    void cancelDownload(String syncType, String dataType, List<UnstructData> files, String traceId) {
        callbackError(traceId, "no download service");
    }
}
