/*
 * Asks the sync service for its new protocol version and stores it on the owning GenSyncClient. It
 * then reports the version to the callback as event 10011, in a Bundle with resultCode 0. Both
 * oversize hooks are empty.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.util.SyncLog;

class GetHicloudNewVersionProtocol
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final ISyncServiceCallback callback;

    GetHicloudNewVersionProtocol(GenSyncClient owner, ISyncServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void execute() throws RemoteException {
        SyncLog.info("GenSyncServiceProtocol", "Gen getHisyncNewVersion");
        GenSyncClient.sendTimeOutMessage(this.callback, 300000L, "getHicloudNewVersion");
        // The value is kept in owner.protocolVersion as well as sent, so other client code can
        // read it without another remote call.
        this.owner.protocolVersion = this.owner.syncService.getHisyncNewVersion();
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        bundle.putInt("hicloud_new_version", this.owner.protocolVersion);
        this.callback.handlerEventMsg(10011, 0, 0, bundle);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
    }
}
