/*
 * Timer task that, when it fires, reports a cloud service connection failure through the client's
 * tool error message path.
 */
package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

class CloudConnectErrorTask extends TimerTask {

    final ToolSyncClient client;

    CloudConnectErrorTask(ToolSyncClient toolSyncClient) {
        this.client = toolSyncClient;
    }

    @Override
    public void run() {
        this.client.sendToolErrorMessage("onCloudServiceConnected RemoteException");
    }
}
