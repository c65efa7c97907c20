/*
 * Forwards one name/value pair to the sync service's reportInfo. Nothing is logged, no timeout is
 * registered and both oversize hooks are empty, so a RemoteException from the call propagates to
 * whoever runs execute.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

class ReportInfoProtocol2
    extends AbstractServiceProtocol
{
    final GenSyncClient owner;
    final String infoName;
    final String infoValue;

    ReportInfoProtocol2(GenSyncClient owner, String infoName, String infoValue) {
        this.owner = owner;
        this.infoName = infoName;
        this.infoValue = infoValue;
    }

    @Override
    public void execute()
        throws RemoteException
    {
        this.owner.syncService.reportInfo(this.infoName, this.infoValue);
    }

    @Override
    public void handleTranDataTooLarge() {}

    @Override
    public void executeBatches(byte[] dataContent)
        throws RemoteException
    {}
}
