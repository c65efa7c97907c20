/*
 * Turns start and stop sync broadcasts for the "hinote" sync type into job requests on
 * CloudSyncJobController. onReceive filters by sync type and action, then calls triggerSync or
 * stopSync, which are also public static entry points for direct calls. Both re-check the context
 * and cloud validity and call CloudIntentHelper.prepare. Each then builds a Bundle whose
 * EXTRA_DATA_TYPE tells the job whether to sync everything or stop.
 */
package com.huawei.hinote.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.cloud.helper.CloudIntentHelper;

import java.io.Serializable;

public class HwSyncReceiver extends BroadcastReceiver {


    /**
     * A syncScene of -1, the default onReceive uses when the extra is missing, is rejected;
     * syncType is only logged, because the job always asks for SYNC_TYPE_ALL.
     */
    public static void triggerSync(Context context, String syncType, int syncScene) {
        if (context == null) {
            Logger.info("HwNotePadCloud: HwSyncReceiver", "context is null.");
            return;
        }

        boolean isValidate = GenCloudSync.checkHiCloudValidate(context);
        if (!isValidate) {
            Logger.info("HwNotePadCloud: HwSyncReceiver", " CloudSync isValidate = false");
            return;
        }

        if (syncScene == -1) {
            Logger.info("HwNotePadCloud: HwSyncReceiver", "illegal sync scene.");
            return;
        }

        CloudIntentHelper.prepare();
        Logger.info("HwNotePadCloud: HwSyncReceiver", "sync trigger, syncType = {0}, syncScene = {1}", syncType, syncScene);

        Bundle bundle = new Bundle();
        // Scene 2 maps to reason 0 and scene 1 to reason 1, so for example syncScene 1 sends
        // reason 1 and syncScene 1; any other scene sends no reason at all.
        if (syncScene == 2) {
            bundle.putInt("EXTRA_DATA_REASON", 0);
        }
        if (syncScene == 1) {
            bundle.putInt("EXTRA_DATA_REASON", 1);
        }
        bundle.putInt("syncScene", syncScene);
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_TYPE_ALL");
        bundle.putInt("delaytime", 0);
        CloudSyncJobController.getInstance().requestSyncJob(bundle);

    }

    /**
     * Unlike triggerSync there is no scene check, and extraDeleteData is forwarded as given,
     * including null.
     */
    public static void stopSync(Context context, String syncType, Serializable extraDeleteData) {
        if (context == null) {
            Logger.info("HwNotePadCloud: HwSyncReceiver", "context is null.");
            return;
        }

        boolean isValidate = GenCloudSync.checkHiCloudValidate(context);
        Logger.info("HwNotePadCloud: HwSyncReceiver", "CloudSync isValidate " + isValidate, new Object[0]);
        if (!isValidate) {
            return;
        }

        CloudIntentHelper.prepare();

        Logger.info("HwNotePadCloud: HwSyncReceiver", "switch close trigger, syncType = {0}", syncType);

        Bundle data = new Bundle();
        data.putString("EXTRA_DATA_TYPE", "stop");
        data.putSerializable("deleteData", extraDeleteData);
        CloudSyncJobController.getInstance().requestSyncJob(data);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("HwNotePadCloud: HwSyncReceiver", "received sync broadcast", new Object[0]);

        if (intent == null || context == null) {
            Logger.info("HwNotePadCloud: HwSyncReceiver", "intent or context is null");
            return;
        }

        String syncType = CloudIntentHelper.getStringExtra(intent, "syncType");

        // Broadcasts for another sync type, or with none, are dropped before the action is even
        // read.
        if (!"hinote".equals(syncType)) {
            Logger.info("HwNotePadCloud: HwSyncReceiver", "ignore sync");
            return;
        }

        String action = intent.getAction();

        if ("com.huawei.android.hicloud.intent.STARTSYNC".equals(action)) {
            // A missing syncScene extra yields -1, which triggerSync then rejects.
            int syncScene = CloudIntentHelper.getIntExtra(intent, "syncScene", -1);
            triggerSync(context, syncType, syncScene);
        } else if ("com.huawei.android.hicloud.intent.STOPSYNC".equals(action)) {
            Serializable extraDeleteData = intent.getSerializableExtra("deleteData");
            stopSync(context, syncType, extraDeleteData);
        } else {
            Logger.info("HwNotePadCloud: HwSyncReceiver", "unsupported action");
        }
    }

}
