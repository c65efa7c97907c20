/*
 * Converts the app's SyncData upload and update lists into SyncDataCompatible records and passes
 * them, with the delete list, to the sync service. Constructing this class also switches the
 * shared SyncAbilityConfig flag on.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.service.GenSyncClient;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.ArrayList;
import java.util.List;

public class CloudSyncV105 extends GenCloudSyncBase {
    CloudSyncV105(Context context, String appid, SyncProcessInterface onResultCallback, GenSyncClient protocol) {
        super(context, appid, onResultCallback, protocol);
        // Every construction sets the static ability flag to true, and nothing in this class
        // resets it.
        SyncAbilityConfig.setAbilityEnabled(true);
    }

    @Override
    protected void processUploadData(String syncType, String module, List<SyncData> uploadDataList, List<SyncData> updateDataList, List<String> deleteList, boolean stopSyncIfUploadFailed, ISyncServiceCallback callback) {
        SyncLog.info("CloudSyncV105", "processUploadData");
        // A null or empty input yields an empty list rather than null, so the service call always
        // receives non-null upload and update lists. Each record copies eleven fields one by one
        // from its SyncData.
        List<SyncDataCompatible> uploadData = new ArrayList<>(8);
        if (!(uploadDataList == null || uploadDataList.isEmpty())) {
            for (SyncData data : uploadDataList) {
                uploadData.add(new SyncDataCompatible(data.getVersion(), data.getLuid(), data.getGuid(), data.getUnstruct_uuid(), data.getEtag(), data.getData(), data.getDownFileList(), data.getDeleteFileList(), data.getFileList(), data.getRecycleStatus(), data.getRecycleTime()));
            }
        }
        // Same conversion as for the upload list, applied to the records being updated.
        List<SyncDataCompatible> updateData = new ArrayList<>(8);
        if (!(updateDataList == null || updateDataList.isEmpty())) {
            for (SyncData data : updateDataList) {
                updateData.add(new SyncDataCompatible(data.getVersion(), data.getLuid(), data.getGuid(), data.getUnstruct_uuid(), data.getEtag(), data.getData(), data.getDownFileList(), data.getDeleteFileList(), data.getFileList(), data.getRecycleStatus(), data.getRecycleTime()));
            }
        }
        // The fifth argument is always a fresh empty list, while deleteList is forwarded unchanged
        // and may be null.
        this.syncService.uploadData(syncType, module, uploadData, updateData, new ArrayList(), deleteList, stopSyncIfUploadFailed, callback);
    }
}
