package com.huawei.android.hicloud.sync.util;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud-sync SDK's SyncReportUtil (which the tree lacks): builds the report lines
 * the SDK sends to the cloud-sync app, each a JSON object named by its business_id.
 */
public final class SyncReportUtil {
    private static final String TAG = "SyncReportUtil";

    private SyncReportUtil() {
    }

    public static void appendCommonInfo(JSONObject obj) throws JSONException {
        obj.put("sdkVersion", "13.3.0.302");
        obj.put("model", Build.MODEL);
    }

    public static String buildLastSyncReport(String dataType, String disconnectTime, String bootTime, String traceId) {
        return build("last_sync_interrupt", "dataType", dataType, "serviceDisconnectedTime", disconnectTime,
                "bootTime", bootTime, "traceId", traceId);
    }

    public static String buildLocalChangesReport(String info) {
        return build("local_changes", "info", info);
    }

    public static String buildUpdateStructDataReport(String info) {
        return build("update_struct_data", "info", info);
    }

    public static String buildUpdateSyncResultReport(String info) {
        return build("update_sync_result", "info", info);
    }

    public static String buildUnstructDownEndReport(String info) {
        return build("unstruct_down_end", "info", info);
    }

    public static String buildDeleteStructDataReport(String dataType, boolean isRecycle, int cloudNum, int appNum) {
        return build("delete_struct_data", "dataType", dataType, "isRecycle", isRecycle, "cloudDeletedNum", cloudNum,
                "appDeletedNum", appNum);
    }

    public static String buildCtagCompareReport(String dataType, String localCtag, String cloudCtag) {
        return build("ctag_compare", "dataType", dataType, "localCtag", localCtag, "cloudCtag", cloudCtag);
    }

    public static String buildSyncStateReport(String syncType, int syncState) {
        return build("sync_state", "syncType", syncType, "syncState", syncState);
    }

    public static String buildCloudChangesReport(String dataType, String syncToken, boolean isExpired,
            boolean isIncremental, boolean isRecycle, int localEtagNum, int cloudEtagNum, int addedNum,
            int modifiedNum, int deletedNum) {
        return build("cloud_changes", "dataType", dataType, "syncToken", syncToken, "isExpired", isExpired,
                "isIncremental", isIncremental, "isRecycle", isRecycle, "localETagNum", localEtagNum,
                "cloudETagNum", cloudEtagNum, "addedNum", addedNum, "modifiedNum", modifiedNum,
                "deletedNum", deletedNum);
    }

    private static String build(String businessId, Object... pairs) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("business_id", businessId);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                obj.put((String) pairs[i], pairs[i + 1]);
            }
            appendCommonInfo(obj);
        } catch (JSONException e) {
            SyncLog.error(TAG, "build report error: " + businessId);
        }
        return obj.toString();
    }
}
