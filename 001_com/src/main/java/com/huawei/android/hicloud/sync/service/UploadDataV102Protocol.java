/*
 * Uploads local changes (added, modified and deleted items plus a file list) for a sync and data
 * type, passing the isFinish flag on every call. execute sends all four lists in one
 * uploadDataV102 call with no timeout message. When the transfer is too large, buildUploadBytes
 * serializes the lists and executeInBatches receives the bytes. executeBatches forwards each chunk
 * it is given to uploadDataV102ForTransTooLarge with the last flag false, and a final empty array
 * follows with the flag true.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataV102Protocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final List addList;
    final List modifyList;
    final List deleteList;
    final List fileList;
    final boolean isFinish;

    UploadDataV102Protocol(GenSyncClient holder, String syncType, String dataType, List addList, List modifyList, List deleteList, List fileList, boolean isFinish) {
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
        SyncLog.i("SyncServiceProtocol", "uploadDataV102");
        this.holder.syncService.uploadDataV102(this.syncType, this.dataType, this.addList, this.modifyList, this.deleteList, this.fileList, this.isFinish);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            // isFinish is repeated on every chunk; the trailing boolean, not isFinish, separates
            // chunks (false) from the closing call (true).
            this.holder.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, data, this.isFinish, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "uploadDataV102 syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // The argument order differs from the constructor: files come before deletes here
            // (add, modify, file, delete), so keep this order when changing either side.
            executeInBatches(this.holder.buildUploadBytes(this.addList, this.modifyList, this.fileList, this.deleteList));
            this.holder.syncService.uploadDataV102ForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isFinish, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "uploadDataV102 error: " + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "uploadDataV102 error: JSONException");
        }
    }
}
