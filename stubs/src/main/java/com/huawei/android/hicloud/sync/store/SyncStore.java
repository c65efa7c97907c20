package com.huawei.android.hicloud.sync.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.sync.report.prepare.record.PrepareRecord;

/**
 * Stands in for the cloud-sync SDK's SyncStore (which the tree lacks): the state of each package's
 * prepared and started syncs.
 */
public final class SyncStore {
    private final SharedPreferences store;

    private SyncStore(Context context) {
        store = context.getSharedPreferences("hicloud_sync_store", Context.MODE_PRIVATE);
    }

    public static SyncStore getInstance(Context context) {
        return new SyncStore(context);
    }

    public void setCloudTraceUsed(String packageName, boolean used) {
        store.edit().putBoolean("cloudTraceUsed_" + packageName, used).apply();
    }

    public String getPrepareTraceId(String packageName) {
        return store.getString("prepareTraceId_" + packageName, null);
    }

    public void savePrepareRecord(Context context, String packageName, String endState, PrepareRecord record) {
        store.edit().putString("prepareTraceId_" + packageName, record.getTraceId())
                .putLong("prepareStartTime_" + packageName, record.getStartTime())
                .putInt("prepareScene_" + packageName, record.getSyncScene())
                .putString("prepareState_" + packageName, endState).apply();
    }

    public void setPrepareEnded(String packageName, boolean ended) {
        store.edit().putBoolean("prepareEnded_" + packageName, ended).apply();
    }

    public void setSyncStarted(String packageName, boolean started) {
        store.edit().putBoolean("syncStarted_" + packageName, started).apply();
    }
}
