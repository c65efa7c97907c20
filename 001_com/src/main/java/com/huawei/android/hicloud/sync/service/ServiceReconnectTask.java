/*
 * Runs once from a Timer one second after a protocol fails with a RemoteException on connect, and
 * asks the owning client to end the sync if needed.
 */
package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

class ServiceReconnectTask extends TimerTask
{
    final ServiceConnectionImpl connection;

    ServiceReconnectTask(ServiceConnectionImpl connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.owner.endSyncIfNeeded("onServiceConnected");
    }
}
