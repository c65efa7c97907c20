/*
 * Uploads added, modified and deleted items and a file list for a sync and data type through one
 * uploadDataV104 call, with isFinish passed along. On the too-large path it uses the V102
 * transfer: the same buildUploadBytes serialization, executeInBatches for the bytes, and
 * uploadDataV102ForTransTooLarge for both the chunks and the empty closing call. The direct call
 * and the log text are what set it apart from UploadDataV102Protocol.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataV104Protocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final List addList;
    final List modifyList;
    final List deleteList;
    final List fileList;
    final boolean isFinish;

    UploadDataV104Protocol(GenSyncClient holder, String syncType, String dataType, List addList, List modifyList, List deleteList, List fileList, boolean isFinish) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
        this.addList = addList;
        this.modifyList = modifyList;
        this.deleteList = deleteList;
        this.fileList = fileList;
        this.isFinish = isFinish;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "uploadDataV104");
        this.holder.syncService.uploadDataV104(this.syncType, this.dataType, this.addList, this.modifyList, this.deleteList, this.fileList, this.isFinish);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            // Chunks go to the V102 transfer method with isFinish and the flag false; a missing
            // service drops the chunk and logs it.
            this.holder.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, data, this.isFinish, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "uploadDataV104 syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // The builder takes add, modify, file, delete, which is not the constructor's order of
            // delete before file.
            executeInBatches(this.holder.buildUploadBytes(this.addList, this.modifyList, this.fileList, this.deleteList));
            // Reached only when batching did not throw; the flag true marks this empty call as the
            // close.
            this.holder.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isFinish, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "uploadDataV104 error: " + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "uploadDataV104 error: JSONException");
        }
    }
}
