/*
 * Timer task that sends the same connection failure message through the client's
 * sendToolErrorMessage; its run does no retry itself.
 */
package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

class ServiceRetryTimerTask extends TimerTask {

    final ToolSyncClient session;

    ServiceRetryTimerTask(ToolSyncClient toolSyncClient) {
        this.session = toolSyncClient;
    }

    @Override
    public void run() {
        this.session.sendToolErrorMessage("onCloudServiceConnected RemoteException");
    }
}
