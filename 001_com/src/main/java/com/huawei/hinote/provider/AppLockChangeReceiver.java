/*
 * Receives broadcasts and logs each one. When the action matches the lock-change action string, it
 * passes the context to FaSynUtils.notifyFaChanged.
 */
package com.huawei.hinote.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.utils.FaSynUtils;

/**
 * Listen to whether the app lock configuration is changed
 *
 */
public class AppLockChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logInfoFormatted("AppLockChangeReceiver", "onReceive");
        // Needs both the matching action and a non-null context; any other broadcast is only
        // logged.
        if ("com.huawei.systemmanager.LOCKCHANGE".equals(intent.getAction()) && context != null) {
            FaSynUtils.notifyFaChanged(context);
        }
    }
}
