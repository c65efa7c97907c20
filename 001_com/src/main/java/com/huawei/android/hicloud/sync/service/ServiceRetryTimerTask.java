package com.huawei.android.hicloud.sync.service;

import java.util.TimerTask;

/**
 * Timer task that reports a connect failure for whatever sync type the session holds when it
 * fires.
 */
class ServiceRetryTimerTask extends TimerTask {

    final CloudServiceSession session;

    ServiceRetryTimerTask(CloudServiceSession cloudServiceSession) {
        this.session = cloudServiceSession;
    }

    @Override
    public void run() {
        this.session.handleConnectFailure(this.session.currentSyncType, "onCloudServiceConnected RemoteException");
    }
}
