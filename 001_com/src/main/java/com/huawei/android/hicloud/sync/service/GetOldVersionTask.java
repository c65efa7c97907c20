/*
 * Queries the sync service's version code through getHisyncVersionCode and returns it through the
 * callback as event 10010 under the key hicloud_old_version. The value stays local: unlike the
 * new-version task, nothing is written to the shared GenSyncClient.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class GetOldVersionTask extends AbstractServiceProtocol {
    final GenSyncClient protocol;
    final ISyncServiceCallback callback;

    GetOldVersionTask(GenSyncClient protocol, ISyncServiceCallback cb) {
        this.protocol = protocol;
        this.callback = cb;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("SyncServiceProtocol", "getHiCloudOldVersion");
        GenSyncClient.sendTimeOutMessage(this.callback, 300000, "getHicloudOldVersion");
        int hicloudOldVersion = this.protocol.syncService.getHisyncVersionCode();

        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        bundle.putInt("hicloud_old_version", hicloudOldVersion);
        // resultCode is always 0 here, because a failed remote call throws RemoteException out of
        // execute before this message is built.
        this.callback.handlerEventMsg(10010, 0, 0, bundle);
    }

    @Override
    public void executeBatches(byte[] resultData) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
