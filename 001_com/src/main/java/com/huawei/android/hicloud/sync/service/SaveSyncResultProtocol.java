/*
 * Stores the outcome of a sync step: a list of items that succeeded, a list that failed, and
 * whether the step was an upload. execute logs the request, sends notifyMsg with the extra message
 * when SyncProviderHelper reports support for it on the holder's context, and then calls
 * saveSyncResult. On a transfer that is too large, buildSaveDataBytes turns the two lists into
 * bytes, which go to executeInBatches. Every chunk and the final empty call carry isUpload; the
 * last argument is false for chunks and true for the closing call.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.provider.SyncProviderHelper;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class SaveSyncResultProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final boolean isUpload;
    final String extraMsg;
    final List successList;
    final List failList;

    SaveSyncResultProtocol(GenSyncClient holder, String syncType, String dataType, boolean isUpload, String extraMsg, List successList, List failList) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
        this.isUpload = isUpload;
        this.extraMsg = extraMsg;
        this.successList = successList;
        this.failList = failList;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "saveSyncResult" + ", syncType = " + this.syncType + ", dataType = " + this.dataType + ", isUpload = " + this.isUpload + ", extraMsg = " + this.extraMsg);
        // notifyMsg is sent before saveSyncResult; when it is not supported, extraMsg only appears
        // in the log line above.
        if (SyncProviderHelper.isNotifyMsgSupported(this.holder.context)) {
            this.holder.syncService.notifyMsg(this.syncType, this.dataType, this.extraMsg);
        }
        this.holder.syncService.saveSyncResult(this.syncType, this.dataType, this.successList, this.failList, this.isUpload);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            // isUpload travels with every chunk; the trailing false marks this as a chunk and not
            // the closing call.
            this.holder.syncService.saveSyncResultForTransTooLarge(this.syncType, this.dataType, data, this.isUpload, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // Unlike execute, this path sends no notifyMsg; only the two types, the two lists and
            // isUpload are passed on.
            executeInBatches(this.holder.buildSaveDataBytes(this.successList, this.failList));
            this.holder.syncService.saveSyncResultForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isUpload, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "saveSyncResult error :" + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "saveSyncResult error : JSONException");
        }
    }
}
