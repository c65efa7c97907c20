/*
 * Requests the download of unstructured files for a sync and data type through the holder's sync
 * service. execute reports the SDK version code first and then sends the whole file list in one
 * downUnstructFile call, with no timeout. If that transfer is too large, handleTranDataTooLarge
 * turns the list into JSON through the holder, encodes it as UTF-8 and hands the bytes to the
 * inherited executeInBatches. It then makes a closing call with an empty array and the flag true,
 * while executeBatches forwards any chunk it is given with the flag false.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncAbilityConfig;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class DownUnstructFileProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final String syncType;
    final String dataType;
    final List files;

    DownUnstructFileProtocol(GenSyncClient holder, String syncType, String dataType, List files) {
        this.holder = holder;
        this.syncType = syncType;
        this.dataType = dataType;
        this.files = files;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        SyncLog.i("SyncServiceProtocol", "downUnstructFile");
        int ver = SyncAbilityConfig.getSdkVersionCode();
        // an unset version code is reported as version 2
        if (ver == 0) {
            ver = 2;
        }
        // The version report goes out on the same service before downUnstructFile, so it always
        // precedes the download request.
        this.holder.syncService.reportSDKVersionCode(ver);
        this.holder.syncService.downUnstructFile(this.syncType, this.dataType, this.files);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        // The null check keeps a chunk from raising NullPointerException when no service is bound;
        // that chunk is then dropped and only logged.
        if (this.holder.syncService != null) {
            this.holder.syncService.downUnstructFileForTransTooLarge(this.syncType, this.dataType, data, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            // Any caught exception ends the sequence: the closing call is skipped and the failure
            // is only logged, never rethrown.
            executeInBatches(this.holder.unstructDataToJson(this.files).toString().getBytes("UTF-8"));
            this.holder.syncService.downUnstructFileForTransTooLarge(this.syncType, this.dataType, new byte[0], true);
        } catch (UnsupportedEncodingException | RemoteException e) {
            SyncLog.e("SyncServiceProtocol", "downUnstructFile:" + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "downUnstructFile error : JSONException");
        }
    }
}
