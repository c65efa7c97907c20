/*
 * Handles sync-service replies on a Handler thread and routes each bundle to the shared
 * GenCloudSyncBase. Batched replies wait until isAllBatchesReceived reports completion. The base's
 * handleMessage then gets first chance, a nonzero resultCode goes to handleResultError, and
 * success goes to processMessage. Exceptions thrown anywhere here are reported through
 * handleSyncError with code 5001.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.sync.util.SyncLog;

class GenSyncMessageHandler extends Handler {
    final GenCloudSyncBase syncBase;

    GenSyncMessageHandler(GenCloudSyncBase genCloudSyncBase) {
        this.syncBase = genCloudSyncBase;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            SyncLog.info("GenCloudSyncBase", "Gen Begin handleMessage msg.what = " + msg.what);
            Bundle bundle = (Bundle) msg.obj;
            if (bundle == null) {
                SyncLog.error("GenCloudSyncBase", "Gen Receive bundle is null");
                return;
            }
            // Parcelables in the bundle are loaded with this package's class loader
            bundle.setClassLoader(SyncLogicAnchor.class.getClassLoader());
            int result = bundle.getInt("resultCode");
            boolean sendInBatches = bundle.getBoolean("is_in_batches", false);
            SyncLog.info("GenCloudSyncBase", "Gen sendInBatches: " + sendInBatches);
            // Batched results return early until the base reports every batch received, so
            // intermediate batches never reach the dispatch below.
            if (sendInBatches && !this.syncBase.isAllBatchesReceived(bundle)) {
                return;
            }
            // A true return means the base already dealt with the message, so the result-code
            // checks are skipped.
            if (this.syncBase.handleMessage(msg, bundle, sendInBatches, result)) {
                SyncLog.error("GenCloudSyncBase", "handle message, parse partical result");
            } else if (result != 0) {
                SyncLog.error("GenCloudSyncBase", "Gen handle message, result error, result = " + result);
                this.syncBase.handleResultError(result);
            } else {
                this.syncBase.processMessage(msg, bundle, sendInBatches);
            }
        } catch (Exception e) {
            SyncLog.error("GenCloudSyncBase", "Gen handle message exception " + e.getMessage());
            this.syncBase.handleSyncError("GenHandleMessage", e.getMessage(), 5001);
        }
    }
}
