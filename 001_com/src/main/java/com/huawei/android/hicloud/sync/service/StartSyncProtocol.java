/*
 * Opens a sync for a sync and data type with a list of sync options and a mode. execute reports
 * the SDK version code, fetches the hisync version from the service when the config still holds 0,
 * sends a five-minute timeout message unless both mode and start type are 1, and finally calls
 * startSync. These steps run in that order against the same service. On a transfer that is too
 * large, ctagInfoToJson converts the options, which are encoded as UTF-8 and passed to
 * executeInBatches, followed by an empty closing call flagged true.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

import com.huawei.android.hicloud.sync.logic.SyncAbilityConfig;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

class StartSyncProtocol extends AbstractServiceProtocol {
    final GenSyncClient holder;
    final int syncMode;
    final int startType;
    final ISyncServiceCallback callback;
    final String syncType;
    final String dataType;
    final List syncOptions;

    StartSyncProtocol(GenSyncClient holder, int syncMode, int startType, ISyncServiceCallback callback, String syncType, String dataType, List syncOptions) {
        this.holder = holder;
        this.syncMode = syncMode;
        this.startType = startType;
        this.callback = callback;
        this.syncType = syncType;
        this.dataType = dataType;
        this.syncOptions = syncOptions;
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void execute() throws RemoteException {
        int ver = SyncAbilityConfig.getSdkVersionCode();
        // an unset version code is reported as version 2
        if (ver == 0) {
            ver = 2;
        }
        // Reported before any other service call, so the service has the version before startSync
        // arrives.
        this.holder.syncService.reportSDKVersionCode(ver);
        // The service is asked only when the config returns 0; any nonzero value there skips the
        // remote call.
        if (SyncAbilityConfig.getHisyncVersionCode() == 0) {
            SyncAbilityConfig.setHisyncVersionCode(this.holder.syncService.getHisyncVersionCode());
        }
        // The timeout message is skipped only when syncMode and startType are both 1; mode 1 with
        // type 0, or mode 0 with type 1, still sends it.
        if (!(this.syncMode == 1 && this.startType == 1)) {
            GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "startSync");
        }
        SyncLog.i("SyncServiceProtocol", "startSync");
        this.holder.syncService.startSync(this.syncType, this.dataType, this.syncOptions, this.syncMode);
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void executeBatches(byte[] data) throws RemoteException {
        if (this.holder.syncService != null) {
            // Each chunk carries syncMode and the flag false; only the empty closing call passes
            // true.
            this.holder.syncService.startSyncForTransTooLarge(this.syncType, this.dataType, data, this.syncMode, false);
        } else {
            SyncLog.e("SyncServiceProtocol", "syncService is null");
        }
    }

    @Override // com.huawei.android.hicloud.sync.service.IServiceProtocol
    public void handleTranDataTooLarge() {
        try {
            executeInBatches(this.holder.ctagInfoToJson(this.syncOptions).toString().getBytes("UTF-8"));
            this.holder.syncService.startSyncForTransTooLarge(this.syncType, this.dataType, new byte[0], this.syncMode, true);
        } catch (RemoteException | UnsupportedEncodingException e) {
            SyncLog.e("SyncServiceProtocol", "startSync error :" + e.toString());
        } catch (JSONException e) {
            SyncLog.e("SyncServiceProtocol", "startSync error : JSONException");
        }
    }
}
