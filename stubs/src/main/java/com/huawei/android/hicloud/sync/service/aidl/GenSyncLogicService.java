package com.huawei.android.hicloud.sync.service.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Stands in for the cloud-sync app's GenSyncLogicService (package com.huawei.hidisk), which is
 * another program. It keeps the account state, the sync switches and the synced records of this
 * machine. Nobody is signed in and every switch is off until a caller sets them.
 */
public class GenSyncLogicService extends Service {
    /**
     * The sync protocol version of the cloud-sync app.
     */
    public static final int VERSION = 106;

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("hicloud_host_state", Context.MODE_PRIVATE);
    }

    public static boolean isSignedIn(Context context) {
        return state(context).getBoolean("signedIn", false);
    }

    public static void setSignedIn(Context context, boolean signedIn) {
        state(context).edit().putBoolean("signedIn", signedIn).apply();
    }

    public static boolean isSwitchOn(Context context, String syncType) {
        return state(context).getBoolean("switch_" + syncType, false);
    }

    public static void setSwitchOn(Context context, String syncType, boolean on) {
        state(context).edit().putBoolean("switch_" + syncType, on).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
