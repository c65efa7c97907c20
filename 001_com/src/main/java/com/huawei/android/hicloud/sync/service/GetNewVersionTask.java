/*
 * Asks the sync service for its new version number, stores it on the shared GenSyncClient, and
 * reports it through the callback as event 10011 with resultCode 0. execute logs, passes the
 * callback and 300000 to sendTimeOutMessage, queries the service, then delivers the Bundle.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class GetNewVersionTask extends AbstractServiceProtocol {
    final GenSyncClient protocol;
    final ISyncServiceCallback callback;

    GetNewVersionTask(GenSyncClient protocol, ISyncServiceCallback cb) {
        this.protocol = protocol;
        this.callback = cb;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("SyncServiceProtocol", "getHisyncNewVersion");
        GenSyncClient.sendTimeOutMessage(this.callback, 300000, "getHicloudNewVersion");
        // The value goes into the client's protocolVersion field rather than a local, so other
        // holders of the same GenSyncClient see it.
        this.protocol.protocolVersion = this.protocol.syncService.getHisyncNewVersion();

        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        bundle.putInt("hicloud_new_version", this.protocol.protocolVersion);
        this.callback.handlerEventMsg(10011, 0, 0, bundle);
    }

    @Override
    public void executeBatches(byte[] resultData) throws RemoteException {
    }

    @Override
    public void handleTranDataTooLarge() {
    }
}
