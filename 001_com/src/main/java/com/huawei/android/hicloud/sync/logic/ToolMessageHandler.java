/*
 * Dispatches tool messages on the given looper: the Bundle in msg.obj must carry a callbackUuid
 * matching the owner service's, then batched messages pass through receiveBatch before
 * processToolMessage runs. Null bundles, mismatched uuids and any exception are logged and
 * dropped.
 */
package com.huawei.android.hicloud.sync.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.util.SyncLog;

class ToolMessageHandler extends Handler {
    private final ToolSyncBase owner;

    ToolMessageHandler(ToolSyncBase toolSyncBase, Looper looper) {
        super(looper);
        this.owner = toolSyncBase;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        try {
            SyncLog.info("ToolSyncBase", "Begin handle tool Message msg.what = " + msg.what);
            Bundle bundle = (Bundle) msg.obj;
            if (bundle == null) {
                SyncLog.d("ToolSyncBase", "Receive tool bundle is null");
            } else {
                // Lets Parcelable values inside the bundle be unmarshalled with this app's
                // classes.
                bundle.setClassLoader(ToolSyncBase.class.getClassLoader());
                String targetUuid = bundle.getString("callbackUuid");
                // TextUtils.equals treats two nulls as equal, so a missing uuid matches a service
                // that has none.
                if (TextUtils.equals(targetUuid, this.owner.mService.getCallbackUuid())) {
                    boolean isInBatches = bundle.getBoolean("is_in_batches", false);
                    // A false result from receiveBatch stops here, so processToolMessage is not
                    // called for this message.
                    if (isInBatches && !this.owner.receiveBatch(bundle)) {
                        return;
                    }
                    this.owner.processToolMessage(msg, bundle, isInBatches);
                    return;
                }
                SyncLog.d("ToolSyncBase", "tool msg not equal: targetUuid = " + targetUuid + ", thisUuid = " + this.owner.mService.getCallbackUuid());
            }
        } catch (Exception e) {
            SyncLog.d("ToolSyncBase", "handle tool msg error: " + e.toString());
        }
    }
}
