/*
 * ToolSyncBase connects an app's ToolSyncInterface to a ToolSyncClient. It forwards
 * unstructured-file downloads and data-type limit queries to the client, and receives the answers
 * through mServiceCallback. Results are handled by processToolMessage, which reports them to the
 * app and then quits the handler thread. A download result arrives either inline in a Bundle or as
 * UTF-8 byte batches that collect in mBatchBuffer until a send-over flag. Limit queries are
 * answered from the local prefs cache while it passes the validity check; otherwise the service is
 * asked.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.provider.FeatureProvider;
import com.huawei.android.hicloud.sync.service.ToolSyncClient;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;
import com.huawei.android.hicloud.sync.util.SyncPrefs;
import com.huawei.android.hicloud.sync.util.SyncReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolSyncBase {
    private static final String TAG = "ToolSyncBase";
    private Context mContext;
    private final String mSyncType;
    final ToolSyncClient mService;
    private HandlerThread mHandlerThread = null;
    Handler mHandler = null;
    /**
     * Holds the decoded text of download batches until is_send_over arrives. It is replaced with a
     * fresh buffer after parsing or after a decoding error, so the next download starts empty.
     */
    StringBuffer mBatchBuffer = new StringBuffer();

    ToolSyncInterface mAppCallback;

    /**
     * Field initializers run before the constructor body, so this callback is already non-null
     * when it is passed to the client. notifyExceedLimitsFromLocal also invokes it directly, so
     * cached limits follow the same path as a service reply.
     */
    final ISyncServiceCallback mServiceCallback = new EventCallback(this);

    ToolSyncBase(Context context, String sType, int sdkVer, ToolSyncInterface appCallback) {
        this.mContext = context;
        this.mSyncType = sType;
        this.mAppCallback = appCallback;
        // The client must exist before initHandlerThread, because the thread name uses
        // mService.getCallbackUuid(); reversing the two calls would throw NullPointerException.
        mService = new ToolSyncClient(context, sType, sdkVer, mServiceCallback);
        initHandlerThread();
        SyncLog.info(TAG, "new ToolSyncBase, syncType = " + sType + ", sdkVresion = " + sdkVer);
    }

    /**
     * Handles the data type limits delivered either by the service or from the local cache.
     */
    private void handleExceedLimitResult(Bundle msgBundle) {
        SyncLog.info(TAG, "onNewExceedLimitResult");
        SerializableMap<String, Long> serMap = new SerializableMap<String, Long>();
        // A bundle without a channel defaults to exceed_from_local, so only bundles explicitly
        // marked as coming from the service are written to the cache below.
        String from = msgBundle.getString("get_exceed_from_channel", "exceed_from_local");
        try {
            // If the cast throws, serMap keeps its empty initial value. If the key is absent,
            // serMap becomes null and result stays an empty HashMap; in both cases the app
            // callback still runs.
            serMap = (SerializableMap<String, Long>) msgBundle
                    .getSerializable("get_datatypes_limits_result");
        } catch (Exception e) {
            SyncLog.error(TAG, "onNewExceedLimitResult get map error:" + e.toString());
        }

        Map<String, Long> result = new HashMap<String, Long>();
        if (serMap != null) {
            result = serMap.getMap();
        }

        SyncLog.info(TAG, "onNewExceedLimitResult from = " + from + ", result = " + (result == null ? "" : result.toString()));
        // Limits replayed from the cache are not written back; only service answers are saved.
        if ("exceed_from_service".equals(from)) {
            SyncIdUtil.saveExceedLimits(mContext, mSyncType, result);
        }
        callAppExceedLimitResult(mSyncType, result);

        // The service is unbound after every limits result, whether it came from the cache or the
        // service.
        mService.doUnbindService();
    }

    private void initHandlerThread() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread(TAG + mService.getCallbackUuid());
            mHandlerThread.start();
            mHandler = new ToolMessageHandler(this, mHandlerThread.getLooper());
        }
    }

    /**
     * Collects a batch of the download result; returns true once all batches have arrived
     * or the collected data had to be discarded.
     */
    boolean receiveBatch(Bundle msgBundle) {
        // Example: two bundles carrying bytes each return false after appending their text. A
        // third bundle with is_send_over true returns true and leaves both texts joined in the
        // buffer for handleDownloadUnstructResult.
        boolean sendOverFlag = msgBundle.getBoolean("is_send_over", false);
        SyncLog.info(TAG, "tool sendOverFlag: " + sendOverFlag);
        if (!sendOverFlag) {
            try {
                byte[] byteArray = msgBundle.getByteArray("batches_data_bytes_key");
                if (byteArray != null) {
                    mBatchBuffer.append(new String(byteArray, "UTF-8"));
                }
            } catch (Exception e) {
                SyncLog.warn(TAG, "tool isAllBatchesReceiveOver: " + e.toString());
                // The partial text is dropped and true is returned. If the caller then processes
                // the message as complete, parsing the empty buffer throws JSONException and the
                // app receives empty lists with blank types.
                mBatchBuffer = new StringBuffer();
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dispatches a tool message and stops the handler thread afterwards.
     *
     * @param msg
     * @param msgBundle
     * @param isAllBatchesReceiveOver
     */
    void processToolMessage(Message msg, Bundle msgBundle, boolean isAllBatchesReceiveOver) {
        SyncLog.info(TAG, "Begin process tool Message = " + msg.what);

        // 10005 carries the unstructured download result and 10015 carries the limits result, the
        // same code that notifyExceedLimitsFromLocal uses. Any other code is only logged.
        switch (msg.what) {
            case 10005:
                handleDownloadUnstructResult(msgBundle, isAllBatchesReceiveOver);
                break;
            case 10015:
                handleExceedLimitResult(msgBundle);
                break;
            default:
                if (msgBundle != null) {
                    String message_uuid = msgBundle.getString("callbackUuid");
                    String message_syncType = msgBundle.getString("syncType");
                    String errMsg = msgBundle.getString("errorMsg");
                    SyncLog.warn(TAG, "Receive error tool msg, msg.what = " + msg.what + ", errMsg = " + errMsg + ", uuid = " + message_uuid + ", syncType = " + message_syncType);
                } else {
                    SyncLog.warn(TAG, "Receive error tool msg, msg.what = " + msg.what);
                }
                break;
        }

        // The thread is quit after every dispatch, including unknown codes. quitSafely still
        // handles messages already due but discards delayed ones.
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            SyncLog.info(TAG, "thread quit");
        }
    }

    /**
     * The report JSON is sent before the app callback, and the method returns true on every path.
     * Example: a failList with ids a and b and resultCode -3 adds the entry -3 → [a, b] to the
     * failure map.
     */
    private boolean sendUnstructDownEnd(String syncType, String dataType, List<UnstructData> sucList,
                                        List<UnstructData> failList, Map<Integer, List<String>> failErrorCodeMap, int resultCode) {
        String reportData;
        try {
            JSONObject report = new JSONObject();
            report.put("syncType", syncType);
            report.put("dataType", dataType);
            report.put("sucUnStructDataNum", sucList == null ? 0 : sucList.size());
            report.put("failUnStructDataNum", failList == null ? 0 : failList.size());
            if (failErrorCodeMap == null) {
                failErrorCodeMap = new HashMap<Integer, List<String>>();
            }
            List<String> ids = new ArrayList<String>();
            if (failList != null && !failList.isEmpty()) {
                for (UnstructData data : failList) {
                    ids.add(data.getId());
                }
                // This replaces any list already stored under the same resultCode in the caller's
                // map.
                failErrorCodeMap.put(resultCode, ids);
            }
            // The map is stored as its toString text, for example {-3=[a, b]}, not as a nested
            // JSON object.
            report.put("failErrorCodeMap", failErrorCodeMap.toString());
            SyncReportUtil.appendCommonInfo(report);
            reportData = report.toString();
        } catch (JSONException e) {
            SyncLog.error(TAG, "newUnStructDownEnd error: JSONException");
            // With an empty report, sendData skips reporting, but the app is still notified below.
            reportData = "";
        }
        sendData(SyncReportUtil.buildUnstructDownEndReport(reportData));
        callAppUnstructDataDownloadEnd(syncType, dataType, sucList, failList, failErrorCodeMap, resultCode);
        return true;
    }

    public void sendData(String dataJson) {
        // Null or empty JSON is not sent to the service.
        if (!TextUtils.isEmpty(dataJson)) {
            mService.reportSyncInfo(mSyncType, dataJson);
        }
    }

    /**
     * Uses the locally cached limits while they are still valid, otherwise requests them from the server.
     */
    public void queryExceedLimits(Context context, String syncType, List<String> dataTypes) {
        // A stored value of -1 is left out of the map. Example: for types x and y with cached
        // x=100 and y=-1, resultMap becomes {x=100}, and the validity check judges that partial
        // map against both requested types.
        Map<String, Long> resultMap = new HashMap<String, Long>();
        for (String s : dataTypes) {
            long exceedLimit = SyncPrefs.getInstance(context).getExceedLimit(syncType, s);
            if (-1L != exceedLimit) {
                resultMap.put(s, exceedLimit);
            }
        }

        if (SyncIdUtil.isLimitsCacheValid(mContext, syncType, dataTypes, resultMap)) {
            SyncLog.info(TAG, "getNewExceedLimitNum: " + syncType + " in 24 hours, get limists from sp");
            this.notifyExceedLimitsFromLocal(resultMap);
        } else {
            SyncLog.info(TAG, "getNewExceedLimitNum: clear sp limits");
            // Entries for these types are cleared and reset before the service is asked, so a
            // stale value cannot be replayed locally while the request is pending.
            SyncPrefs.getInstance(context).clearExceedLimits(syncType, dataTypes);
            SyncPrefs.getInstance(context).resetExceedLimits(syncType, dataTypes);
            SyncLog.info(TAG, "getNewExceedLimitNum: " + syncType + " upper 24 hours, get limists from server");
            mService.getNewExceedLimitNum(syncType, dataTypes);
        }
    }

    /**
     * Delivers the cached limits through the service callback, as if they came from the service.
     */
    private void notifyExceedLimitsFromLocal(Map<String, Long> result) {
        try {
            Bundle dataBundle = new Bundle();
            dataBundle.putString("callbackUuid", mService.getCallbackUuid());
            dataBundle.putInt("resultCode", 0);
            dataBundle.putString("get_exceed_from_channel", "exceed_from_local");
            SerializableMap<String, Long> serMap = new SerializableMap<String, Long>();
            serMap.setMap(result);
            dataBundle.putSerializable("get_datatypes_limits_result", serMap);
            // Result code 0 and the local channel make handleExceedLimitResult skip re-saving
            // these values to the cache.
            mServiceCallback.handlerEventMsg(10015, 0, 0, dataBundle);
        } catch (Exception e) {
            SyncLog.error(TAG, "getExceedLimitsFromSp error: " + e.getMessage());
        }
    }

    /**
     * @param syncType
     * @param dataType
     * @param unstructArry
     */
    public void downloadUnstructFile(String syncType, String dataType, List<UnstructData> unstructArry) {
        // unstructArry must be non-null, because toString is called on it here.
        SyncLog.info(TAG, "newDownUnstructFile ,syncType = " + syncType + " , unstructArry = " + unstructArry.toString());
        if (!FeatureProvider.isSyncSwitchOn(mSyncType, mContext)) {
            SyncLog.info(TAG, "newDownUnstructFile ,switch is close");
            // With the switch off, every requested item is reported as failed under code -3
            // through the normal end path. The app gets its callback and a report is sent without
            // contacting the service.
            sendUnstructDownEnd(syncType, dataType, null, unstructArry, new HashMap<Integer, List<String>>(), -3);
            return;
        }
        mService.newDownUnstructFile(syncType, dataType, unstructArry);
    }

    private void handleDownloadUnstructResult(Bundle msgBundle, boolean isAllBatchesReceiveOver) {
        List<UnstructData> suclist = new ArrayList<>();
        List<UnstructData> faillist = new ArrayList<>();
        String syncType = "";
        String dataType = "";
        SerializableMap<Integer, List<String>> serMap = new SerializableMap<Integer, List<String>>();

        // Batched path: failErrorCodeMap is optional, but both data arrays are required. The lists
        // are converted before syncType is read, so a missing syncType still leaves the lists
        // filled but with blank types. A missing array leaves everything at its empty default.
        if (isAllBatchesReceiveOver) {
            try {
                JSONObject json = new JSONObject(mBatchBuffer.toString());
                JSONArray sucArray = json.getJSONArray("sucDownUnstructData");
                JSONArray failedArray = json.getJSONArray("failDownUnstructData");
                JSONArray failCodeMapArray = SyncIdUtil.optJSONArray(json, "failErrorCodeMap");
                suclist = SyncDataConverter.toUnstructDataList(sucArray);
                faillist = SyncDataConverter.toUnstructDataList(failedArray);
                serMap = SyncDataConverter.toFailErrorCodeMap(failCodeMapArray);
                syncType = json.getString("syncType");
                dataType = json.getString("dataType");
            } catch (JSONException e) {
                SyncLog.error(TAG, "onNewDownloadUnstructResult error : " + e.getMessage());
            }
            // The buffer is reset whether or not parsing succeeded.
            mBatchBuffer = new StringBuffer();
        } else {
            // Inline path: the Bundle lists may be null; sendUnstructDownEnd counts a null list as
            // 0 items.
            syncType = msgBundle.getString("syncType");
            dataType = msgBundle.getString("dataType");
            suclist = msgBundle.getParcelableArrayList("unstructresult");
            faillist = msgBundle.getParcelableArrayList("unstructfailresult");

            try {
                serMap = (SerializableMap<Integer, List<String>>) msgBundle
                        .getSerializable("fail_error_code_map");
            } catch (ClassCastException e) {
                SyncLog.error(TAG, "onNewDownloadUnstructResult error:" + e.toString());
            }
        }

        // A null serMap gives an empty map. A null getMap result is passed on as null, and
        // sendUnstructDownEnd replaces it with an empty map.
        Map<Integer, List<String>> faieldmap = new HashMap<Integer, List<String>>();
        if (serMap != null) {
            faieldmap = serMap.getMap();
            if (faieldmap != null && !faieldmap.isEmpty()) {
                SyncLog.info(TAG, "failMap : " + faieldmap.toString());
            }
        }
        // Completed downloads are always reported with result code 0, and the service is unbound
        // afterwards.
        sendUnstructDownEnd(syncType, dataType, suclist, faillist, faieldmap, 0);

        mService.doUnbindService();
    }

    /**
     * Exceptions from the app callback are caught and logged, so they do not propagate into the
     * handler thread or the switch-off path.
     */
    void callAppUnstructDataDownloadEnd(String syncType, String dataType, List<UnstructData> sucList,
            List<UnstructData> failList, Map<Integer, List<String>> failMap, int resultCode) {
        try {
            SyncLog.info(TAG, "Call App: onNewUnstructDataDownloadEnd start: dataType = " + dataType + ", sucSize = "
                    + (sucList == null ? null : sucList.size()) + ", failMap = " + (failMap == null ? null : failMap.toString()));
            mAppCallback.onUnstructDataDownloadEnd(syncType, dataType, sucList, failList, failMap, resultCode);
        } catch (Exception e) {
            SyncLog.error(TAG, "Call App: onNewUnstructDataDownloadEnd error: " + e.getMessage());
        } finally {
            SyncLog.info(TAG, "Call App: onNewUnstructDataDownloadEnd end: syncType = " + syncType);
        }
    }

    /**
     * As with the download callback, app exceptions are logged and never rethrown.
     */
    void callAppExceedLimitResult(String syncType, Map<String, Long> result) {
        try {
            SyncLog.info(TAG, "Call App: onExceedLimitResult start: syncType = " + syncType
                    + ", result = " + (result == null ? null : result.toString()));
            mAppCallback.onGetExceedLimitsResult(syncType, result);
        } catch (Exception e) {
            SyncLog.error(TAG, "Call App: onExceedLimitResult error: " + e.getMessage());
        } finally {
            SyncLog.info(TAG, "Call App: onExceedLimitResult end: syncType = " + syncType);
        }
    }
}
