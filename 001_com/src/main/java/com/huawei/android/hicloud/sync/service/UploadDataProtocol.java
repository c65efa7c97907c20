/*
 * Uploads added, updated, deleted and lost records for one sync and data type through uploadData,
 * passing isFinal through unchanged. When the transaction is too large, the owner serializes the
 * four lists with buildUploadBytes and the bytes go to the inherited executeInBatches. Each chunk
 * that reaches executeBatches is sent with the last flag false, and an empty array with true marks
 * the end. No timeout is registered for this request.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.IGenSyncService;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class UploadDataProtocol
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final String syncType;

    final String dataType;

    final List addList;

    final List updateList;

    final List deleteList;

    final List lostList;
    final boolean isFinal;

    UploadDataProtocol(GenSyncClient owner, String syncType, String dataType, List addList, List updateList, List deleteList, List lostList, boolean isFinal) {
        this.owner = owner;
        this.syncType = syncType;
        this.dataType = dataType;
        this.addList = addList;
        this.updateList = updateList;
        this.deleteList = deleteList;
        this.lostList = lostList;
        this.isFinal = isFinal;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("GenSyncServiceProtocol", "Gen uploadData");
        this.owner.syncService.uploadData(this.syncType, this.dataType, this.addList, this.updateList, this.deleteList, this.lostList, this.isFinal);
    }

    @Override
    public void handleTranDataTooLarge() {
        try {
            // Encoding, JSON and remote errors all stop the batched path. The closing call below
            // is then skipped and the error is only logged, with JSON failures logged without
            // their message.
            executeInBatches(this.owner.buildUploadBytes(this.addList, this.updateList, this.deleteList, this.lostList));
            this.owner.syncService.uploadDataForTransTooLarge(this.syncType, this.dataType, new byte[0], this.isFinal, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen uploadData error: " + e.toString());
        } catch (JSONException e) {
            SyncLog.error("GenSyncServiceProtocol", "Gen uploadData error: JSONException");
        }
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
        IGenSyncService iGenSyncService = this.owner.syncService;
        // A null syncService drops the chunk with a log line instead of throwing.
        if (iGenSyncService != null) {
            iGenSyncService.uploadDataForTransTooLarge(this.syncType, this.dataType, dataContent, this.isFinal, false);
        } else {
            SyncLog.error("GenSyncServiceProtocol", "Gen syncService is null");
        }
    }
}
