/*
 * Every field is set once in the constructor. execute passes syncType, appId, packageName,
 * versionName and extraInfo to reportSyncInfo in that order, and leaves any RemoteException to the
 * caller.
 */
package com.huawei.android.hicloud.sync.service;

import android.os.RemoteException;

/**
 * Sends the app id, package name and version name for one sync type; no timeout timer and no
 * batching.
 */
class ReportSyncInfoProtocol2
        extends AbstractServiceProtocol {
    final GenSyncClient owner;

    final String syncType;

    final String appId;

    final String packageName;

    final String versionName;

    final String extraInfo;

    ReportSyncInfoProtocol2(GenSyncClient owner, String syncType, String appId, String packageName, String versionName, String extraInfo) {
        this.owner = owner;
        this.syncType = syncType;
        this.appId = appId;
        this.packageName = packageName;
        this.versionName = versionName;
        this.extraInfo = extraInfo;
    }

    @Override
    public void execute() throws RemoteException {
        // Argument order must match reportSyncInfo's parameters, and swapping any of the String
        // values would still compile.
        this.owner.syncService.reportSyncInfo(this.syncType, this.appId, this.packageName, this.versionName, this.extraInfo);
    }

    @Override
    public void handleTranDataTooLarge() {
    }

    @Override
    public void executeBatches(byte[] dataContent) throws RemoteException {
    }
}
