package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.sync.util.SyncLog;

class SyncMessageHandler extends Handler {
    final CloudSyncBase syncBase;

    SyncMessageHandler(CloudSyncBase syncBase) {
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
            // Sets the class loader so parcelable values in the bundle can be read in this
            // process.
            b.setClassLoader(CloudSyncBase.class.getClassLoader());
            int result = b.getInt("resultCode");
            boolean sendInBatches = b.getBoolean("is_in_batches", false);
            SyncLog.info("CloudSyncBase", "sendInBatches: " + sendInBatches);
            // Batched bundles go on only when the batch check accepts them; unbatched ones always
            // go on.
            if (!sendInBatches || CloudSyncBase.checkInBatches(this.syncBase, b)) {
                // A partial result takes priority, so it is handled even when the result code is
                // nonzero.
                if (CloudSyncBase.handlePartialResult(this.syncBase, msg, b, sendInBatches, result)) {
                    SyncLog.error("CloudSyncBase", "handle message, parse partical result");
                } else if (result != 0) {
                    SyncLog.error("CloudSyncBase", "handle message, result error, result = " + result);
                    this.syncBase.handleError(result);
                } else {
                    CloudSyncBase.handleResult(this.syncBase, msg, b, sendInBatches);
                }
            }
        } catch (Exception e) {
            SyncLog.error("CloudSyncBase", "handle message exception " + e.getMessage());
            this.syncBase.handleError("HandleMessage", e.getMessage(), 5001);
        }
    }
}
