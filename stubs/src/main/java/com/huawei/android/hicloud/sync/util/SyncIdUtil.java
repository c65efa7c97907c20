package com.huawei.android.hicloud.sync.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.logic.SyncProcessInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud-sync SDK's SyncIdUtil (which the tree lacks): small helpers of the sync
 * logic: id lists, JSON fields, the batch size, and whether the cloud-sync app is there.
 */
public final class SyncIdUtil {
    /**
     * The package of the cloud-sync app.
     */
    public static final String HICLOUD_PACKAGE = "com.huawei.hidisk";

    private static final int DEFAULT_BATCH_SIZE = 100;

    private static final String TAG = "SyncIdUtil";

    private SyncIdUtil() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasFile(int haveFile) {
        return haveFile == 1;
    }

    /**
     * The batch size the app asked for, or 100 when it gave none.
     */
    public static int getBatchSize(int batchSize) {
        return batchSize > 0 ? batchSize : DEFAULT_BATCH_SIZE;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }

    public static String generateTraceId() {
        return "hinote_" + UUID.randomUUID().toString().replace("-", "");
    }

    public static JSONArray optJSONArray(JSONObject obj, String key) throws JSONException {
        Object value = obj.opt(key);
        if (value instanceof String) {
            return TextUtils.isEmpty((String) value) ? null : new JSONArray((String) value);
        }
        return obj.optJSONArray(key);
    }

    public static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }

    /**
     * Reads a list written by List.toString ("[a, b]"), as the delete lists travel.
     */
    public static ArrayList<String> parseStringList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        String body = text.trim();
        if (body.startsWith("[") && body.endsWith("]")) {
            body = body.substring(1, body.length() - 1);
        }
        for (String item : body.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    public static ArrayList<String> getStringList(Bundle bundle, String key) {
        ArrayList<String> list = bundle.getStringArrayList(key);
        return list == null ? new ArrayList<>() : list;
    }

    public static void callSyncEnd(SyncProcessInterface syncProcess) {
        if (syncProcess != null) {
            syncProcess.onSyncEnd();
        }
    }

    /**
     * Keeps the record limits of each data type that the cloud-sync app reported.
     */
    public static void saveDataTypeLimits(Context context, String syncType, Map<String, Integer> limits) {
        SharedPreferences.Editor editor = context.getSharedPreferences("hicloud_sync_limits", Context.MODE_PRIVATE)
                .edit();
        for (Map.Entry<String, Integer> entry : limits.entrySet()) {
            editor.putInt(syncType + "_" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Whether the cloud-sync app is installed.
     */
    public static boolean isHiCloudValid(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HICLOUD_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a caller is the installed cloud-sync app.
     */
    public static boolean isCallingValid(Context context, String callingPkg) {
        return HICLOUD_PACKAGE.equals(callingPkg) && isHiCloudValid(context);
    }

    /**
     * Opens the cloud-sync app's settings of a sync type.
     */
    public static void goToSyncSetting(Context context, String syncType) {
        Intent intent = new Intent("com.huawei.hicloud.action.SYNC_SETTING");
        intent.setPackage(HICLOUD_PACKAGE);
        intent.putExtra("syncType", syncType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SyncLog.error(TAG, "no sync setting activity");
        }
    }

    /**
     * The error a sync result code stands for: the code itself for a sync error (5000 and up), -1
     * for any other failure, 0 for success.
     */
    public static int parseException(int code) {
        if (code == 0) {
            return 0;
        }
        return code >= 5000 ? code : -1;
    }

    /**
     * Keeps the record limits of each data type that the cloud-sync app reported, with the time.
     */
    public static void saveExceedLimits(Context context, String syncType, Map<String, Long> limits) {
        if (limits != null) {
            SyncPrefs.getInstance(context).putExceedLimits(syncType, limits);
        }
    }

    /**
     * Whether the kept limits answer for every data type asked: each has a limit and they were
     * fetched less than 24 hours ago.
     */
    public static boolean isLimitsCacheValid(Context context, String syncType, java.util.List<String> dataTypes,
            Map<String, Long> limits) {
        long age = System.currentTimeMillis() - SyncPrefs.getInstance(context).getExceedLimitTime(syncType);
        return limits.keySet().containsAll(dataTypes) && age >= 0 && age < 24 * 60 * 60 * 1000L;
    }
}
