/*
 * Reacts to the cloud switch-changed broadcast by preparing CloudIntentHelper and passing the
 * change to CloudSyncManager. This happens only when the cloud validity check passes. A null
 * intent or context is ignored.
 */
package com.huawei.hinote.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.cloud.helper.CloudIntentHelper;
import com.huawei.hinote.cloud.manager.CloudSyncManager;

public class CloudSyncSwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        // Checked before the action is read, so an invalid cloud state drops every broadcast
        // whatever its action.
        boolean isValidate = GenCloudSync.checkHiCloudValidate(context);
        Logger.info("HwNotePadCloud: CloudSyncSwitchReceiver", "cloud sync validate = " + isValidate, new Object[0]);
        if (!isValidate) {
            return;
        }

        String intentAction = intent.getAction();
        if (TextUtils.equals("com.huawei.android.hicloud.intent.SWITCH_CHANGED", intentAction)) {
            CloudIntentHelper.prepare();
            CloudSyncManager.getInstance().handleSwitchChanged();
        }
    }

}
