/*
 * Stand-in for com.huawei.secure.android.common.activity.SafeService (vendor security SDK the tree
 * lacks): a Service whose start command survives a bad intent parcel.
 */
package com.huawei.secure.android.common.activity;

import android.app.Service;
import android.content.Intent;

public abstract class SafeService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (RuntimeException e) {
            return START_NOT_STICKY;
        }
    }
}
