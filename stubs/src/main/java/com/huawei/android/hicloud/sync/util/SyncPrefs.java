package com.huawei.android.hicloud.sync.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Stands in for the cloud-sync SDK's SyncPrefs (which the tree lacks): the SDK's settings file. It
 * keeps where the last sync was cut off (data type, time, boot time, trace id) and the prepare
 * counters of each package, and the record limits of each data type with when they were fetched.
 */
public final class SyncPrefs {
    private final SharedPreferences prefs;

    private SyncPrefs(Context context) {
        prefs = context.getSharedPreferences("hicloud_sync_prefs", Context.MODE_PRIVATE);
    }

    public static SyncPrefs getInstance(Context context) {
        return new SyncPrefs(context);
    }

    public void saveDisconnectInfo(String syncType, String dataType, String disconnectTime, String traceId) {
        prefs.edit().putString("syncType", syncType).putString("dataType", dataType)
                .putString("serviceDisconnectedTime", disconnectTime)
                .putString("bootTime", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()))
                .putString("traceId", traceId).apply();
    }

    public String getDataType() {
        return prefs.getString("dataType", null);
    }

    public String getServiceDisconnectedTime() {
        return prefs.getString("serviceDisconnectedTime", null);
    }

    public String getBootTime() {
        return prefs.getString("bootTime", null);
    }

    public String getTraceId() {
        return prefs.getString("traceId", null);
    }

    /**
     * Forgets the cut-off sync once it has been reported.
     */
    public void clear() {
        prefs.edit().remove("syncType").remove("dataType").remove("serviceDisconnectedTime").remove("bootTime")
                .remove("traceId").apply();
    }

    public String getPrepareTraceId(String packageName) {
        return prefs.getString("prepareTraceId_" + packageName, null);
    }

    public long getFirstStartTime(String packageName) {
        return prefs.getLong("firstStartTime_" + packageName, 0);
    }

    public void setFirstStartTime(String packageName, long time) {
        prefs.edit().putLong("firstStartTime_" + packageName, time).apply();
    }

    public int getPrepareTimes(String packageName) {
        return prefs.getInt("prepareTimes_" + packageName, 0);
    }

    public void increasePrepareTimes(String packageName) {
        prefs.edit().putInt("prepareTimes_" + packageName, getPrepareTimes(packageName) + 1).apply();
    }

    public void updatePrepareTime(String packageName) {
        prefs.edit().putLong("prepareTime_" + packageName, System.currentTimeMillis()).apply();
    }

    /**
     * The record limit of a data type as last fetched, -1 when none is kept.
     */
    public long getExceedLimit(String syncType, String dataType) {
        return prefs.getLong("exceedLimit_" + syncType + "_" + dataType, -1L);
    }

    void putExceedLimits(String syncType, java.util.Map<String, Long> limits) {
        SharedPreferences.Editor editor = prefs.edit();
        for (java.util.Map.Entry<String, Long> entry : limits.entrySet()) {
            editor.putLong("exceedLimit_" + syncType + "_" + entry.getKey(), entry.getValue());
        }
        editor.putLong("exceedLimitTime_" + syncType, System.currentTimeMillis()).apply();
    }

    long getExceedLimitTime(String syncType) {
        return prefs.getLong("exceedLimitTime_" + syncType, 0L);
    }

    public void clearExceedLimits(String syncType, java.util.List<String> dataTypes) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String dataType : dataTypes) {
            editor.remove("exceedLimit_" + syncType + "_" + dataType);
        }
        editor.apply();
    }

    /**
     * Forgets when the limits were fetched, so the cache counts as stale until the next fetch.
     */
    public void resetExceedLimits(String syncType, java.util.List<String> dataTypes) {
        prefs.edit().remove("exceedLimitTime_" + syncType).apply();
    }
}
