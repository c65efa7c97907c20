/*
 * Routes results delivered to this Handler back into GenCloudSyncBase. It unpacks the message's
 * Bundle, waits until batched replies are complete, and then chooses partial-result handling,
 * error handling or normal processing. Any exception is turned into a sync error with code 5001.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.sync.util.SyncLog;

class SyncMessageHandler extends Handler {
    final GenCloudSyncBase syncBase;

    SyncMessageHandler(GenCloudSyncBase syncBase) {
        this.syncBase = syncBase;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            SyncLog.info("CloudSyncBase", "Begin handleMessage msg.what = " + msg.what);
            Bundle b = (Bundle) msg.obj;
            if (b == null) {
                SyncLog.error("CloudSyncBase", "Receive bundle is null");
                return;
            }
            // Setting the class loader lets the Bundle unparcel this library's classes when its
            // values are read.
            b.setClassLoader(GenCloudSyncBase.class.getClassLoader());
            int result = b.getInt("resultCode");
            boolean sendInBatches = b.getBoolean("is_in_batches", false);
            SyncLog.info("CloudSyncBase", "sendInBatches: " + sendInBatches);
            // A batched reply does nothing until isAllBatchesReceived reports the set complete,
            // while a non-batched message goes straight through.
            if (!sendInBatches || this.syncBase.isAllBatchesReceived(b)) {
                // The order matters: handleMessage is consulted first, so a nonzero resultCode
                // reaches handleResultError only when it returns false. A missing resultCode reads
                // as 0 and leads to processMessage.
                if (this.syncBase.handleMessage(msg, b, sendInBatches, result)) {
                    SyncLog.error("CloudSyncBase", "handle message, parse partical result");
                } else if (result != 0) {
                    SyncLog.error("CloudSyncBase", "handle message, result error, result = " + result);
                    this.syncBase.handleResultError(result);
                } else {
                    this.syncBase.processMessage(msg, b, sendInBatches);
                }
            }
        } catch (Exception e) {
            SyncLog.error("CloudSyncBase", "handle message exception " + e.getMessage());
            this.syncBase.handleSyncError("HandleMessage", e.getMessage(), 5001);
        }
    }
}
