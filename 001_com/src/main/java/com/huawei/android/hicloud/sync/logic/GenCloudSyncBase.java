/*
 * Runs one data type's two-way sync between a local app and a remote sync service, as a chain of
 * steps driven by reply messages. The cloud side is found by comparing the service's ctag and etag
 * maps with local etag records, which yields cloud-added, modified and deleted sets. Those are
 * downloaded in batches, handed to the app and recorded as new etags. The local side is then split
 * into added, modified, deleted and lost ids and uploaded in batches, records without files before
 * records with files. Each step calls syncService with serviceCallback, and processMessage routes
 * each reply code to the handler for the next step, so progress lives in shared fields: the guid
 * and id lists, the tag maps and recvBuffer. A reply either carries Parcelable or Serializable
 * values in its Bundle or, when fromBuffer is true, JSON text built up in recvBuffer, which the
 * handler parses and then resets.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.db.local.PrepareHelper;
import com.huawei.android.hicloud.sync.report.query.CtagDao;
import com.huawei.android.hicloud.sync.report.query.LocalDataDao;
import com.huawei.android.hicloud.sync.report.query.UnstructFileDao;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.provider.SwitchProvider;
import com.huawei.android.hicloud.sync.service.GenSyncClient;
import com.huawei.android.hicloud.sync.service.aidl.Ctag;
import com.huawei.android.hicloud.sync.service.aidl.CtagInfo;
import com.huawei.android.hicloud.sync.service.aidl.Etag;
import com.huawei.android.hicloud.sync.service.aidl.ISyncServiceCallback;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.ParcelableMap;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.SyncDataCompatible;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.util.ArrayUtils;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;
import com.huawei.android.hicloud.sync.util.SyncPrefs;
import com.huawei.android.hicloud.sync.util.SyncReportUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the state of one sync run for the account and data type set by setSyncParams; most
 * handlers read and overwrite the inherited fields, so the handlers must run in the order the
 * replies arrive.
 */
public class GenCloudSyncBase extends SyncProcessBase2 {
    private static final String TAG = "GenCloudSyncBase";

    /**
     * Ctag per data type, as reported by the service. Each begin-sync reply merges into this map
     * with putAll and never clears it, so a tag from an earlier reply stays until a new value for
     * the same key replaces it.
     */
    private final Map<String, Ctag> cloudCtagMap;

    /**
     * Cloud etag per guid. Unlike the ctag map, it is cleared and fully replaced whenever a reply
     * carries an etag map, so it always reflects the latest reply only.
     */
    private final Map<String, Etag> cloudEtagMap;

    /**
     * Local etag records keyed by luid. queryLocalEtags reloads it in both the cloud diff and the
     * local diff, so each phase compares against the database as it is at that moment.
     */
    private Map<String, SyncData> localEtagMap;

    /**
     * Guids from the latest lost-list reply. identifyLocalLost turns them into luids to find which
     * existing local records count as lost.
     */
    private ArrayList<String> recordIdList;

    /**
     * key : guid ; result : the data about the guid
     */
    private final Map<String, SyncData> guidDataMap;

    /**
     * key : local id ; result : localId result
     */
    private final Map<String, LocalId> localIdMap;

    /**
     * key : local id ; result : the guid about the id
     */
    private final Map<String, String> luidGuidMap;

    /**
     * Report entries collected by addReportInfo. processEndSync sends them all in one reportJson
     * call and then sets the field to null, so each entry is sent once.
     */
    private JSONArray reportInfoArray;

    /**
     * Service version from processNewVersion; it stays 0 until that reply arrives. A value of at
     * least 104 is needed for recycle support, and a value of at least 103 for the risk report in
     * loadLocalIds.
     */
    private int newVersion;

    /**
     * Trace id of the current run, taken from the begin-sync bundle and saved together with the
     * disconnect time.
     */
    private String traceId;

    /**
     * Sync reason; -1 means unset, and in that case reportSyncInfo leaves the syncRsn key out.
     */
    private int syncReason;

    /**
     * When set to "download", the run ends after the download phase and skips the local upload
     * phase.
     */
    private String syncMode;

    /**
     * Carries the delayed timeout messages (what 10014). Every processed reply removes any pending
     * timeout, so the timeout fires only when the service stays silent.
     */
    final Handler messageHandler;

    /**
     * Passed to every syncService call, so that replies and timeouts come back to this instance.
     */
    final ISyncServiceCallback serviceCallback;

    /**
     * service
     */
    final GenSyncClient syncService;

    /**
     * The maps start empty and syncReason starts at -1. PrepareHelper is initialised only when a
     * context is given. setGenMode(true) sets a static flag on SyncAbilityConfig, so it affects
     * every user of that class, not just this instance.
     */
    GenCloudSyncBase(Context context, String syncAccount, SyncProcessInterface syncInterface,
            GenSyncClient syncService) {
        super();
        cloudCtagMap = new HashMap<String, Ctag>();
        cloudEtagMap = new HashMap<String, Etag>();
        localEtagMap = new HashMap<String, SyncData>();
        recordIdList = new ArrayList<String>();
        guidDataMap = new HashMap<String, SyncData>(100);
        localIdMap = new HashMap<String, LocalId>();
        luidGuidMap = new HashMap<String, String>();
        syncReason = -1;
        messageHandler = new GenSyncMessageHandler(this);
        serviceCallback = new GenSyncServiceCallback(this);
        this.context = context;
        this.syncInterface = syncInterface;
        this.syncService = syncService;
        SyncLog.info(TAG, "Gen new CloudSyncBase, version code: 13.3.0.302");
        if (null != this.context) {
            PrepareHelper.init(this.context);
        }
        SyncAbilityConfig.setGenMode(true);
    }

    /**
     * read the trace id and report the last interrupted sync, if one was recorded<br/>
     * <br/>
     * 
     * @param data 数据
     */
    private void reportLastSync(Bundle data) {
        // The traceId field changes only when the bundle has the key; otherwise the value from the
        // earlier run stays in place.
        if (data.containsKey("traceId")) {
            traceId = data.getString("traceId");
            SyncLog.info(TAG, "Gen getTraceIdAndReportLastSync traceId = " + traceId);
        }

        // The prefs hold what recordServiceDisconnect saved when the service connection dropped
        // during an earlier run.
        SyncPrefs syncPrefs = SyncPrefs.getInstance(context);
        String dataType = syncPrefs.getDataType();
        String serviceDisconnectedTime = syncPrefs.getServiceDisconnectedTime();
        String bootTime = syncPrefs.getBootTime();
        // This local variable shadows the field: it is the trace id stored with the earlier
        // disconnect, not the one just read from the bundle.
        String traceId = syncPrefs.getTraceId();
        // The report goes out only when all four values are present. Clearing the prefs afterwards
        // makes sure each interrupted run is reported only once.
        if (!TextUtils.isEmpty(bootTime) && !TextUtils.isEmpty(traceId) && !TextUtils.isEmpty(dataType)
                && !TextUtils.isEmpty(serviceDisconnectedTime)) {
            sendNotify(SyncReportUtil.buildLastSyncReport(dataType, serviceDisconnectedTime, bootTime, traceId));
            syncPrefs.clear();
        }
    }

    /**
     * gen query cloud data<br/>
     * <br/>
     * 
     * @param result
     * @param fromBuffer
     * @return
     */
    private ArrayList<SyncData> getCloudData(Bundle result, boolean fromBuffer) {
        // If parsing fails, the empty list created here is returned. On the Bundle path a missing
        // "cdata" key yields null. processQueryCloudData treats both null and empty as an error.
        ArrayList<SyncData> cloudData = new ArrayList<SyncData>();

        try {
            if (fromBuffer) {
                // In buffer mode the reply arrived as chunks collected by isAllBatchesReceived, so
                // the whole JSON text is parsed here in one pass.
                String buff = recvBuffer.toString();
                cloudData = SyncDataConverter.parseCloudData(buff);
                // 清空
                recvBuffer = new StringBuffer();
            } else {
                cloudData = result.getParcelableArrayList("cdata");
            }
        } catch (Exception e) {
            SyncLog.error(TAG, "genGetCloudData err: " + e.getMessage());
        }
        return cloudData;
    }

    /**
     * after begin sync and request local info<br/>
     * <br/>
     * 
     * @param result
     * @param fromBuffer
     */
    private void processBeginSync(Bundle result, boolean fromBuffer) {
        // The earlier interrupted run is reported first, so the report goes out even when this run
        // then stops.
        reportLastSync(result);

        // judge whether continue sync
        if (!beginSyncResult(result, fromBuffer)) {
            // beginSyncResult has already reported the error or stop reason, so nothing more is
            // done here.
            return;
        }

        // compute need download data guid
        collectDownloadGuids();
        // download server data
        downloadCloudData();
    }

    /**
     * download cloud data, and unstruct data<br/>
     * <br/>
     * 
     * @param result
     * @param fromBuffer
     */
    private void processDownloadResult(Bundle result, boolean fromBuffer) {
        // These lists stay empty when the buffer JSON cannot be parsed, so a broken reply is
        // handled as a batch with no file results.
        ArrayList<UnstructData> sucUnstructData = new ArrayList<UnstructData>();

        ArrayList<UnstructData> failUnstructData = new ArrayList<UnstructData>();

        Map<Integer, List<String>> failMap = new HashMap<Integer, List<String>>();
        // Defaults to an empty map so that a missing error map leaves failMap empty. On the Bundle
        // path, getSerializable can still return null, and the null check below covers that case.
        SerializableMap data = new SerializableMap();
        if (fromBuffer) {
            try {
                JSONObject obj = new JSONObject(recvBuffer.toString());
                JSONArray successJson = obj.getJSONArray("sucUnstructData");
                JSONArray failJson = obj.getJSONArray("failUnstructData");
                // In buffer mode the error map is optional (opt lookup), while the success and
                // fail arrays are required: getJSONArray throws if either is missing.
                JSONArray fail_error_code_map = SyncIdUtil.optJSONArray(obj, "fail_error_code_map");
                sucUnstructData = SyncDataConverter.toUnstructDataList(successJson);
                failUnstructData = SyncDataConverter.toUnstructDataList(failJson);
                data = SyncDataConverter.toFailErrorCodeMap(fail_error_code_map);
            } catch (JSONException e) {
                // A parse error is only logged. The handler goes on with empty lists, so the
                // download loop still moves to the next batch.
                SyncLog.error(TAG, "Gen download save result error : JSONException");
            }
            // 清空
            recvBuffer = new StringBuffer();
        } else {
            // The Bundle path uses its own keys, "unstructresult" and "unstructfailresult", which
            // differ from the JSON keys above.
            sucUnstructData = result.getParcelableArrayList("unstructresult");
            failUnstructData = result.getParcelableArrayList("unstructfailresult");
            try {
                data = (SerializableMap) result.getSerializable("fail_error_code_map");
            } catch (ClassCastException e) {
                SyncLog.error(TAG, "Gen download save result error:" + e.toString());
            }
        }

        if (null != data) {
            failMap = data.getMap();
            if (failMap != null && !failMap.isEmpty()) {
                SyncLog.info(TAG, "Gen UnstructData failIdMap = " + failMap.toString());
                // Once this flag is false it stays false for the rest of the run, so
                // processLocalDataToCloud later ends the run with code 122 instead of 0.
                allUnstructSuccess = false;
            }
        }
        // The && operators bind tighter than ||, so the app is told when either list is non-empty.
        // For example, 0 successes and 2 failures still triggers the callback.
        if (sucUnstructData != null && sucUnstructData.size() > 0 || failUnstructData != null
                && failUnstructData.size() > 0) {
            // isSync is true, so an app exception ends the sync through handleAppException instead
            // of just being logged.
            boolean doDelete = notifyUnstructDownloadEnd(sucUnstructData, failUnstructData, failMap,
                    true, 0);
            // false means the app threw and the error has already been handled, so the download
            // loop stops here.
            if (!doDelete) {
                return;
            }
        }
        // 增加对sucUnstructData数据的保存
        updateLocalUnstruct(sucUnstructData);

        // A partial-success flag means the service could not deliver every item, so the run stops
        // with the given code instead of asking for the next batch.
        boolean isParticalSuc = result.getBoolean("isCloudDataParticalSuc", false);
        int errCode = result.getInt("cloudDataParticalErrCode", -1);
        if (isParticalSuc) {
            stopDownloadOnPartial(errCode);
        } else {
            // Loops back to download the next batch, or to apply deletions, or to finish the
            // download phase.
            downloadCloudData();
        }
    }

    /**
     * upload local data result<br/>
     * <br/>
     * 
     * @param result
     * @param fromBuffer
     */
    private void processUploadResult(Bundle result, boolean fromBuffer) {
        ArrayList<SyncData> mod = new ArrayList<SyncData>();
        ArrayList<SyncData> add = new ArrayList<SyncData>();
        ArrayList<String> del = new ArrayList<String>();
        SerializableMap data = new SerializableMap();
        // The upload reply uses its own JSON keys (modifyData, addData, deleteData,
        // failErrorCodeMap); deleteData is a string that holds the list of ids.
        if (fromBuffer) {
            try {
                JSONObject obj = new JSONObject(recvBuffer.toString());
                JSONArray modJson = obj.getJSONArray("modifyData");
                JSONArray addJson = obj.getJSONArray("addData");
                String delJson = SyncIdUtil.optString(obj, "deleteData");
                JSONArray fail_error_code_map = SyncIdUtil.optJSONArray(obj, "failErrorCodeMap");
                mod = SyncDataConverter.toSyncDataList(modJson);
                add = SyncDataConverter.toSyncDataList(addJson);
                del = SyncIdUtil.parseStringList(delJson);
                data = SyncDataConverter.toFailErrorCodeMap(fail_error_code_map);
            } catch (JSONException e) {
                // Unlike the download handlers, a parse failure here aborts the run with 5001,
                // because the etag bookkeeping below needs the real result lists.
                String errMsg = "Gen processUploadResult error: " + e.getMessage();
                SyncLog.error(TAG, errMsg);
                handleSyncError("GenProcessUploadResult", errMsg, 5001);
                return;
            }
            // 清空
            recvBuffer = new StringBuffer();
        } else {
            mod = result.getParcelableArrayList("cmod");
            add = result.getParcelableArrayList("cadd");
            // Ids of records the service deleted; these are guids, which are turned into luids
            // below.
            del = SyncIdUtil.getStringList(result, "cdel");
            try {
                data = (SerializableMap) result.getSerializable("fail_error_code_map");
            } catch (ClassCastException e) {
                SyncLog.error(TAG, "Gen update save result error:" + e.toString());
            }
        }

        Map<Integer, List<String>> failMap = new HashMap<Integer, List<String>>();
        if (null != data) {
            failMap = data.getMap();
            // Any failed item marks the run as not fully successful, which changes the final
            // result code to 122.
            if (failMap != null && !failMap.isEmpty()) {
                SyncLog.info(TAG, "Gen processUpload failMap.size = " + failMap.size()
                        + ",  failMap = " + failMap.toString());
                allUnstructSuccess = false;
            }
        }

        ArrayList<SyncData> mAddModData = new ArrayList<SyncData>();
        // A missing "cadd" or "cmod" key yields null on the Bundle path. Either one aborts with
        // 5001 before the app is called.
        if (add == null) {
            SyncLog.warn(TAG, "Gen addData is null, new arrayList");
            handleSyncError("GenProcessUploadResult", "Gen addData is null, new arrayList", 5001);
            return;
        }
        if (mod == null) {
            SyncLog.warn(TAG, "Gen modifyData is null, new arrayList");
            handleSyncError("GenProcessUploadResult", "Gen modifyData is null, new arrayList", 5001);
            return;
        }
        // Added and modified records are merged, because the etag update stores both the same way.
        mAddModData.addAll(add);
        mAddModData.addAll(mod);

        // convertToLuids works all or nothing: if any deleted guid has no local record, the list
        // comes back empty and no deletions reach the app or the etag table.
        ArrayList<String> delLUIDList = convertToLuids(del);
        // A separate copy is kept for the etag cleanup, so it does not depend on the list object
        // handed to the app.
        ArrayList<String> tmpLUIDData = new ArrayList<String>(delLUIDList);
        // The app is told the outcome of the upload before the local etags change. If the app
        // throws, the etags stay as they were.
        boolean doDelete = callAppUpdateSyncResult(add, mod, delLUIDList, failMap);
        if (!doDelete) {
            return;
        }

        // The sync switch is checked again after the app callback; if it is off, finishSync(-3)
        // has already run.
        boolean continueSync = checkSyncCondition();
        if (!continueSync) {
            return;
        }
        // getInt returns 0 when the key is missing; the code is only used on the partial path.
        int resultCode = result.getInt("resultCode");
        boolean updateSyncResultForErr = result
                .getBoolean("fail_error_need_update_sync_result", false);
        // The partial path needs ability version 100 or higher and the service flag. It saves this
        // batch and then finishes with resultCode, instead of going on to the next upload round.
        if (SyncAbilityConfig.getAbilityVersion() >= 100
                && updateSyncResultForErr) {
            processPartialResult(mAddModData, tmpLUIDData, resultCode);
        } else {
            processUpdateResult(mAddModData, tmpLUIDData);
        }
    }

    /**
     * load cloud tag, no need to update loca ctag, until data is updated<br/>
     * <br/>
     * 
     * @param result
     * @param fromBuffer
     * @throws ClassCastException
     * @throws JSONException
     */
    private void loadCloudTags(Bundle result, boolean fromBuffer)
            throws ClassCastException, JSONException {
        // Throws JSONException or ClassCastException to beginSyncResult, which turns both into
        // error 5001.
        if (fromBuffer) {
            String buff = recvBuffer.toString();
            JSONObject obj = new JSONObject(buff);
            loadCloudTagEtag(obj);
            // 清空
            recvBuffer = new StringBuffer();
        } else {
            ParcelableMap cloudCtagList = result.getParcelable("cloud_ctag_map");
            ParcelableMap cloudEtagList = result.getParcelable("cloud_etag_map");

            Map<String, Ctag> ctagMap = null;
            Map<String, Etag> etagMap = null;

            if (null != cloudCtagList) {
                ctagMap = cloudCtagList.getMap();
                if (null != ctagMap) {
                    // The ctag is merged in, while the etag map below is replaced; the JSON path
                    // in loadCloudTagEtag behaves the same way.
                    cloudCtagMap.putAll(ctagMap);
                    SyncLog.info(TAG, "Gen CloudCtag, CloudCtagMap.size = "
                            + cloudCtagMap.size());
                }
            }

            if (null != cloudEtagList) {
                etagMap = cloudEtagList.getMap();
                if (null != etagMap) {
                    // The old etags are dropped first, so guids missing from this reply do not
                    // remain from an earlier one.
                    cloudEtagMap.clear();
                    cloudEtagMap.putAll(etagMap);
                    SyncLog.info(TAG, "Gen CloudEtag, CloudEtagMap.size = "
                            + cloudEtagMap.size());
                }
            }
        }
    }

    /**
     * report update struct data<br/>
     * <br/>
     * 
     * @param updateResults 更新结果
     */
    private void reportUpdateStructData(List<UpdateResult> updateResults) {
        // addData and modifyData are the lists classifyCloudData built for the current batch; a
        // null list counts as 0.
        int addedNum = 0;
        if (null != addData) {
            addedNum = addData.size();
        }

        int modifiedNum = 0;
        if (null != modifyData) {
            modifiedNum = modifyData.size();
        }

        String updateStructData = "";
        try {
            JSONObject value = new JSONObject();
            value.put("dataType", dataType);

            /**
             * according the update number and app callback to get the
             * appUpdateResultNum update data number
             */
            if(isRecycleSupported()) {
                int addRecycleNum = countRecycled(addData);
                int practAddNum = addedNum - addRecycleNum;
                int modRecycleNum = countRecycled(modifyData);
                int practModNum = modifiedNum - modRecycleNum;
                int appUpdateResultNum = 0;
                int appRecycleUpdateResultNum = 0;
                if (updateResults != null) {
                    for (UpdateResult item : updateResults) {
                        if (item.getRecycleStatus() == -1) {
                            appRecycleUpdateResultNum++;
                        } else {
                            appUpdateResultNum++;
                        }
                    }
                }
                value.put("addedNum",
                        practAddNum);
                value.put("recycleAddedNum", addRecycleNum);
                value.put("modifiedNum",
                        practModNum);
                value.put("recycleModifiedNum", modRecycleNum);
                value.put("AppUpdateResultNum", appUpdateResultNum);
                value.put("AppRecycleUpdateResultNum", appRecycleUpdateResultNum);
            } else {
                // Without recycle support the raw counts are sent, and the app result count is 0
                // when the app returned null.
                value.put("addedNum", addedNum);
                value.put("modifiedNum", modifiedNum);
                value.put("AppUpdateResultNum",
                        null == updateResults ? 0 : updateResults.size());
            }
            SyncReportUtil.appendCommonInfo(value);
            updateStructData = value.toString();
        } catch (JSONException e) {
            updateStructData = "";
            SyncLog.error(TAG, "Gen reportUpdateStructData error: JSONException");
        }
        SyncLog.info(TAG, "Gen updateStructData: " + updateStructData);
        // An empty string, left when JSON building fails, is still passed to the builder;
        // sendNotify drops empty messages.
        sendNotify(SyncReportUtil.buildUpdateStructDataReport(updateStructData));
    }

    /**
     * delete data<br/>
     * <br/>
     * 
     */
    private void processAppDeleteResult() {
        // cloudDeletedIds holds local ids: the app deletes them and returns the ids it deleted.
        List<String> delDataList = callAppDeleteData(cloudDeletedIds);
        // The report is sent even when the app returned null; in that case the real deletion count
        // is reported as 0.
        int appRealDataNum = 0;
        if (null != delDataList) {
            appRealDataNum = delDataList.size();
        }
        sendNotify(SyncReportUtil.buildDeleteStructDataReport(dataType, isRecycleSupported(),
                cloudDeletedIds.size(), appRealDataNum));

        // On a null result the ids stay in cloudDeletedIds and the download loop does not continue
        // from here.
        if (null == delDataList) {
            SyncLog.error(TAG, "Gen App delete struct data result is null");
            return;
        }
        // The ids are cleared only after they have been deleted and reported. If they were
        // cleared first, the report would count zero cloud deletions.
        cloudDeletedIds.clear();
        SyncLog.info(TAG, "Gen App delete struct data result.size = "
                + delDataList.size());
        // Removes the etags of the deleted luids, then re-enters downloadCloudData. Since the
        // deletion ids are now cleared, the loop moves on to afterDownloadData unless guids are
        // still waiting.
        processDeleteResult(delDataList);
    }

    /**
     * add modified guid to need download<br/>
     * <br/>
     */
    private void collectDownloadGuids() {
        // needDownloadGuids is a list, and added, modified and recycled guids are queued in that
        // order.
        needDownloadGuids.addAll(cloudAddedGuids);
        needDownloadGuids.addAll(cloudModifiedGuids);
        needDownloadGuids.addAll(cloudRecycleGuids);
    }

    /**
     * clear all guid list<br/>
     * <br/>
     */
    private void clearGuidLists() {
        // Called before each cloud diff so that sets from an earlier begin reply do not mix with
        // the new ones.
        if (cloudAddedGuids != null) {
            cloudAddedGuids.clear();
        }
        if (cloudModifiedGuids != null) {
            cloudModifiedGuids.clear();
        }
        if (cloudDeletedIds != null) {
            cloudDeletedIds.clear();
        }
        if (guidDataMap != null) {
            guidDataMap.clear();
        }
    }

    /**
     * download a batch of cloud data<br/>
     * <br/>
     */
    private void downloadNextBatch() {

        List<String> downloadList;
        // Takes at most batchSize guids from the front. Example: with batchSize 50 and 120 guids,
        // the batches hold 50, 50 and 20.
        int totalCount = needDownloadGuids.size();
        if (totalCount >= batchSize) {
            // The subList view is copied, because deleteCloudGuids removes these guids from
            // needDownloadGuids. Removing from the list while a view of it is still in use would
            // invalidate the view.
            downloadList = new ArrayList<String>(needDownloadGuids.subList(0, batchSize));
        } else {
            // size less than large
            downloadList = new ArrayList<String>(needDownloadGuids);
        }
        deleteCloudGuids(downloadList);
    }

    /**
     * when gmserver destory, record sync state disconnected time<br/>
     * <br/>
     */
    private void recordServiceDisconnect() {
        // Saved with the account, data type and trace id, so that reportLastSync can report the
        // broken run at the next begin-sync.
        String disconnectTime = SyncIdUtil.getCurrentTime();
        SyncLog.info(TAG, "Gen recordServiceDisconnectedTime serviceDisconnectedTime = "
                + disconnectTime + ", traceId = " + traceId);
        SyncPrefs syncPrefs = SyncPrefs.getInstance(context);
        syncPrefs.saveDisconnectInfo(syncAccount, dataType, disconnectTime, traceId);
    }

    /**
     * Couldn't get the server ctag, collect cloud added data and its guid<br/>
     * <br/>
     */
    private void collectCloudAddedData() {
        // Used when there are no local etags at all: every cloud guid with an etag is treated as a
        // new record for this device.
        Set<Map.Entry<String, Etag>> set = cloudEtagMap.entrySet();
        Iterator<Map.Entry<String, Etag>> it = set.iterator();
        Map.Entry<String, Etag> entry;
        while (it.hasNext()) {
            entry = it.next();
            String guid = entry.getKey();
            Etag eTag = entry.getValue();
            // Entries without an etag value cannot be compared or saved later, so they are
            // skipped.
            if (eTag == null || eTag.getEtag() == null) {
                SyncLog.error(TAG, "Gen Etag is null, guid = " + guid);
                continue;
            }
            SyncData data = SyncDataConverter.buildAddedData(guid, eTag.getEtag());
            // Operation 2 is the value that identifyCloudDataStatus treats as a cloud deletion.
            // Such entries are not added, because there is nothing local to delete.
            if (eTag.getOperation() != 2) {
                cloudAddedGuids.add(guid);
                guidDataMap.put(guid, data);
            }
        }
    }

    /**
     * check sync condition satisfy<br/>
     * <br/>
     * 
     * @return boolean
     */
    private boolean checkSyncCondition() {
        // check switch
        if (!SwitchProvider.isSwitchOpen(syncAccount, context)) {
            SyncLog.info(TAG, "Gen Does not meet the sync condition, stop sync");
            finishSync(-3);
            return false;
        }
        return true;
    }

    /**
     * classify local id<br/>
     * <br/>
     */
    private void classifyLocalIds() {
        // get add id
        addFileIds.clear();
        // Local added and modified ids are each split into records with files and records without,
        // because the two kinds are uploaded in separate passes with haveFile set accordingly.
        addIds.clear();
        for (String local_id : localAddIds) {
            // An id missing from localIdMap has no LocalId to read the file flag from, so it is
            // logged and left out of both lists.
            if (null == localIdMap.get(local_id)) {
                SyncLog.error(TAG, "Gen lIdsMap get add is null");
                continue;
            }
            if (SyncIdUtil.hasFile(localIdMap.get(local_id).getHaveFile())) {
                addFileIds.add(local_id);
            } else {
                addIds.add(local_id);
            }
        }
        SyncLog.info(TAG, "Gen addFileId.size = " + addFileIds.size() + ", addId.size = " + addIds.size());
        // get modify id
        modifyFileIds.clear();
        modifyIds.clear();
        for (String local_id : localModifyIds) {
            if (null == localIdMap.get(local_id)) {
                SyncLog.error(TAG, "Gen lIdsMap get update is null");
                continue;
            }
            if (SyncIdUtil.hasFile(localIdMap.get(local_id).getHaveFile())) {
                modifyFileIds.add(local_id);
            } else {
                modifyIds.add(local_id);
            }
        }
        SyncLog.info(TAG, "Gen modifyFileId.size = " + modifyFileIds.size() + ", modifyId.size = "
                + modifyIds.size());

    }

    /**
     * update local ctag<br/>
     * <br/>
     */
    private int updateLocalCtag() {
        SyncLog.info(TAG, "Gen updateLocalCtag");
        // Returns 0 when it succeeds and also when the service sent no ctag for this data type. On
        // an exception it returns 5 after finishSync(5), so callers go on only when the result is
        // 0.
        int streamResult = 0;
        try {
            // The ctag is written only after the download phase. If it were written earlier, a run
            // that broke off mid-download would find equal ctags next time and skip the unapplied
            // changes.
            if (cloudCtagMap.containsKey(dataType)) {
                // there may be something wrong in server
                Ctag ctag = cloudCtagMap.get(dataType);
                if(ctag != null) {
                    String ctagValue = ctag.getCtag();
                    CtagInfo info = new CtagInfo();
                    info.setCtagName(dataType);
                    info.setCtagValue(ctagValue);
                    info.setSyncToken(ctag.getSyncToken());
                    SyncLog.info(TAG, "Gen updateLocalCtag, dataType: " + dataType + ", cTagValue: " + ctagValue
                            + ", syncToken: " + ctag.getSyncToken());
                    ArrayList<CtagInfo> ctagList = new ArrayList<CtagInfo>();
                    ctagList.add(info);
                    updateCtagInfoList(ctagList);
                }
            }
        } catch (Exception e) {
            SyncLog.error(TAG, "Gen updateLocalCtag exception: " + e.getClass().getName());
            streamResult = 5;
            finishSync(streamResult);
        }
        return streamResult;
    }

    /**
     * start upload data with file, left some data can be uploaded at same time<br/>
     * or until all data have upload<br/>
     * <br/>
     * 
     * @return boolean
     */
    private boolean collectFileUploadIds() {
        // The upload lists are empty when this runs, because processLocalDataToCloud calls it only
        // after the non-file pass added nothing. Modified files fill a batch first, then added,
        // then lost.
        boolean hasFileData = false;
        // get modified data with unstruct data
        if (!SyncIdUtil.isEmpty(modifyFileIds)) {
            hasFileData = true;
            for (String local_id : modifyFileIds) {
                modifyUploadIds.add(local_id);
                // Example: with batchSize 10, 4 modified and 8 added file ids, the 4 modified ones
                // plus 6 added ones reach 10 and are sent. The remaining 2 go in the next round.
                if (batchSize == modifyUploadIds.size() + deleteUploadIds.size()) {
                    uploadLocalData(true);
                    return hasFileData;
                }
            }
        }

        // get add data with unstruct data
        if (!SyncIdUtil.isEmpty(addFileIds)) {
            hasFileData = true;
            for (String local_id : addFileIds) {
                addUploadIds.add(local_id);
                if (batchSize == addUploadIds.size() + modifyUploadIds.size() + deleteUploadIds.size()) {
                    uploadLocalData(true);
                    return hasFileData;
                }
            }
        }

        // get lost data with unstruct data
        if (!SyncIdUtil.isEmpty(localLostIds)) {
            hasFileData = true;
            for (String local_id : localLostIds) {
                lostUploadIds.add(local_id);
                if (batchSize == addUploadIds.size() + modifyUploadIds.size() + deleteUploadIds.size()
                        + lostUploadIds.size()) {
                    uploadLocalData(true);
                    return hasFileData;
                }
            }
        }

        // upload left file data(at last, less than batch size)
        if (!SyncIdUtil.isEmpty(addFileIds) || !SyncIdUtil.isEmpty(modifyFileIds)
                || !SyncIdUtil.isEmpty(localLostIds)) {
            // The source lists still hold the ids copied above, because removeUploadedIds drops
            // them only after sending. So this sends the last, smaller batch whenever any file ids
            // existed.
            uploadLocalData(true);
            hasFileData = true;
        }

        return hasFileData;
    }
    
    /**
     * start upload data with no unstruct data, left some data can be uploaded at same time<br/>
     * or until all data have been uploaded<br/>
     * <br/>
     * 
     * @return boolean
     */
    private boolean collectNonFileUploadIds() {
        // Deletions go first, then modifications, additions and lost records. A batch is sent as
        // soon as the combined size reaches batchSize, and the method returns true after one
        // batch, so each upload reply starts the next round.
        boolean hasNoneFileData = false;
        
        // get delete id
        if (!SyncIdUtil.isEmpty(localDeleteIds)) {
            hasNoneFileData = true;
            for (String local_id : localDeleteIds) {
                deleteUploadIds.add(local_id);
                // Only deletions are in the batch at this point, so only their count is compared.
                if (batchSize == deleteUploadIds.size()) {
                    uploadLocalData(false);
                    return hasNoneFileData;
                }
            }
        }
        
        // get modified data
        if (!SyncIdUtil.isEmpty(modifyIds)) {
            hasNoneFileData = true;
            for (String local_id : modifyIds) {
                modifyUploadIds.add(local_id);
                if (batchSize == modifyUploadIds.size() + deleteUploadIds.size()) {
                    uploadLocalData(false);
                    return hasNoneFileData;
                }
            }
        }
        
        // get add data
        if (!SyncIdUtil.isEmpty(addIds)) {
            hasNoneFileData = true;
            for (String local_id : addIds) {
                addUploadIds.add(local_id);
                if (batchSize == addUploadIds.size() + modifyUploadIds.size() + deleteUploadIds.size()) {
                    uploadLocalData(false);
                    return hasNoneFileData;
                }
            }
        }
        
        // get lost data
        if (!SyncIdUtil.isEmpty(localLostIds)) {
            hasNoneFileData = true;
            for (String local_id : localLostIds) {
                lostUploadIds.add(local_id);
                if (batchSize == addUploadIds.size() + modifyUploadIds.size() + deleteUploadIds.size()
                        + lostUploadIds.size()) {
                    uploadLocalData(false);
                    return hasNoneFileData;
                }
            }
        }

        // upload left data
        if (!SyncIdUtil.isEmpty(addIds) || !SyncIdUtil.isEmpty(modifyIds)
                || !SyncIdUtil.isEmpty(localDeleteIds) || !SyncIdUtil.isEmpty(localLostIds)) {
            // The sum stayed below batchSize, so everything collected is sent as the final
            // non-file batch.
            uploadLocalData(false);
            hasNoneFileData = true;
        }
        
        return hasNoneFileData;
    }
    
    /**
     * set sync mode<br/>
     * <br/>
     *
     * @param syncMode 同步模式
     */
    public void setSyncMode(String syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * set sync reason<br/>
     * <br/>
     *
     * @param syncRsn 同步原因
     */
    public void setSyncReason(int syncRsn) {
        syncReason = syncRsn;
    }
    
    /**
     * download cloud data<br/>
     * <br/>
     */
    void downloadCloudData() {
        SyncLog.info(TAG, "Gen Download data from cloud, needDownloadGuids.size = "
                + needDownloadGuids.size());
        // need download new data from server
        if (!needDownloadGuids.isEmpty()) {
            downloadNextBatch();
        } else if (null != cloudDeletedIds && !cloudDeletedIds.isEmpty()) {
            processAppDeleteResult();
        } else {
            afterDownloadData();
        }
    }
    
    /**
     * process local data changes info upload information<br/>
     * <br/>
     */
    void processLocalDataToCloud() {
        SyncLog.info(TAG, "Gen process localdata to cloud.");
        // New lists for every round, so ids sent in the previous round are never sent again.
        deleteUploadIds = new ArrayList<String>(10);
        modifyUploadIds = new ArrayList<String>(10);
        addUploadIds = new ArrayList<String>(10);
        lostUploadIds = new ArrayList<String>(10);

        // get non file data first
        if (collectNonFileUploadIds()) {
            return;
        }
        if (collectFileUploadIds()) {
            return;
        }

        // Both passes had nothing left, so the upload phase is complete. The result is 122 if any
        // file transfer failed during the run, and 0 otherwise.
        SyncLog.info(TAG, "Gen dataSyncEnd: isAllUnstructDataSuccess = " + allUnstructSuccess);
        int updateRst = 0;
        if (!allUnstructSuccess) {
            updateRst = 122;
        }
        finishSync(updateRst);
        SyncLog.info(TAG, "Gen end process localdata to cloud.");
    }

    /**
     * 返回的的数据是否开启Recycle了<br/>
     * <br/>
     *
     * @return boolean
     */
    protected boolean isRecycleSupported() {
        // All three conditions must hold: the switch database enables recycle for this type, the
        // ability config supports it, and the service version is at least 104. newVersion is 0
        // until processNewVersion runs, so the result is false before that.
        boolean isDatabaseSupportRecycle = SwitchProvider.isRecycleEnabled(syncAccount, dataType, context);
        boolean isSyncAbilityConfigSupportRecycle = SyncAbilityConfig.supportRecycle();
        boolean isNewVerGreaterThanRecycleSupportVer = newVersion >= 104;
        return isDatabaseSupportRecycle && isSyncAbilityConfigSupportRecycle && isNewVerGreaterThanRecycleSupportVer;
    }

    /**
     * deal with local changes<br/>
     * <br/>
     */
    void processLocalChanges() {
        // Without local changes the run stops here and no upload is started.
        boolean dataChanged = isDataChanged();
        if (!dataChanged) {
            return;
        }

        // classify local id
        classifyLocalIds();

        // process local data changes
        processLocalDataToCloud();
    }

    /**
     * upload struct data<br/>
     * <br/>
     *
     * @return List
     */
    List<SyncData> collectUpdateResults() {
        // notify update struct data result
        List<UpdateResult> updateResults = callAppUpdateStructData(addData, modifyData);
        reportUpdateStructData(updateResults);

        if (null == updateResults) {
            SyncLog.error(TAG, "Gen App update struct data result is null");
            return null;
        }

        // The switch is checked only after the app has applied the data. A null result tells the
        // caller to stop; finishSync has already run in the switch-off case.
        List<SyncData> saveData = buildUpdateSyncData(updateResults);
        boolean continueSync = checkSyncCondition();
        if (!continueSync) {
            return null;
        }
        return saveData;
    }

    /**
     * process the result of downloading unstruct files<br/>
     * 
     * @param result 执行结果
     * @param fromBuffer fromBuffer
     */
    private void processDownloadUnstruct(Bundle result, boolean fromBuffer) {
        // Handles the reply to downloadUnstructFile, a file download outside the sync loop. The
        // app callback below therefore runs with isSync false and ends with the app's sync-end
        // call.
        ArrayList<UnstructData> sucUnstructData = new ArrayList<UnstructData>();
        ArrayList<UnstructData> failUnstructData = new ArrayList<UnstructData>();
        Map<Integer, List<String>> failMap = new HashMap<Integer, List<String>>();
        SerializableMap data = new SerializableMap();
        if (fromBuffer) {
            try {
                JSONObject obj = new JSONObject(recvBuffer.toString());
                // These JSON keys (sucDownUnstructData, failDownUnstructData, failErrorCodeMap)
                // differ from those of the in-sync download result.
                JSONArray successJson = obj.getJSONArray("sucDownUnstructData");
                JSONArray failJson = obj.getJSONArray("failDownUnstructData");

                JSONArray fail_error_code_map = SyncIdUtil.optJSONArray(obj, "failErrorCodeMap");
                sucUnstructData = SyncDataConverter.toUnstructDataList(successJson);
                failUnstructData = SyncDataConverter.toUnstructDataList(failJson);

                data = SyncDataConverter.toFailErrorCodeMap(fail_error_code_map);
            } catch (JSONException e) {
                SyncLog.error(TAG, "Gen download unstruct result error : JSONException");
            }
            // 清空
            recvBuffer = new StringBuffer();
        } else {
            sucUnstructData = result.getParcelableArrayList("unstructresult");
            failUnstructData = result.getParcelableArrayList("unstructfailresult");
            try {
                data = (SerializableMap) result.getSerializable("fail_error_code_map");
            } catch (ClassCastException e) {
                SyncLog.error(TAG, "Gen download save result error:" + e.toString());
            }
        }
        if (null != data) {
            failMap = data.getMap();
            if (failMap != null && !failMap.isEmpty()) {
                SyncLog.info(TAG, "Gen failMap : " + failMap.toString());
                allUnstructSuccess = false;
            }
        }
        // 增加对sucUnstructData数据的保存
        updateLocalUnstruct(sucUnstructData);
        notifyUnstructDownloadEnd(sucUnstructData, failUnstructData, failMap,
                false, 0);
        // This is the last step of the standalone download, so the service is released.
        syncService.doUnbindService(serviceCallback);
    }

    protected void uploadDataWithLost(String sync_account, String dataType, List<SyncData> addList, List<SyncData> modList,
            List<String> delList, List<SyncData> lostList, boolean haveFile, ISyncServiceCallback gmsCallback) {
        SyncLog.info(TAG, "Gen uploadDataWithLost");
        LocalDataDao localDataDao = new LocalDataDao();
        // Deleted records go to the service as guids, so each luid is looked up in the local table
        // (by this.dataType).
        List<SyncData> etagList = localDataDao.queryByLuids(delList, this.dataType);
        // If any luid has no local record, the counts differ and the batch is not sent.
        if (etagList.size() != delList.size()) {
            SyncLog.error(TAG,
                    "Gen uploadDataWithLost processUpdateData delete size error : etagList.size = "
                            + etagList.size() + ", delete.size = " + delList.size());
            return;
        }
        List<String> deleteGuidList = new ArrayList<String>();
        for (SyncData eTag : etagList) {
            deleteGuidList.add(eTag.getGuid());
        }

        SyncLog.info(TAG, "Gen uploadDataWithLost deleteGuidList.size = " + deleteGuidList.size());
        processUploadDataWithLost(sync_account, dataType, addList, modList, deleteGuidList, lostList, haveFile,
                gmsCallback);
    }
    /**
     * classify cloud data<br/>
     * <br/>
     * 
     * @param cloudData
     */
    private void classifyCloudData(ArrayList<SyncData> cloudData) {
        // New lists on every call, so each batch is classified alone.
        addData = new ArrayList<SyncData>(10);
        modifyData = new ArrayList<SyncData>(10);
        recycleData = new ArrayList<SyncData>(10);

        for (SyncData item : cloudData) {
            // cloud added data
            if (cloudAddedGuids.contains(item.getGuid())) {
                addData.add(item);
            } else if (cloudModifiedGuids.contains(item.getGuid())) {
                // cloud modified data
                SyncData guidType = guidDataMap.get(item.getGuid());
                item.setLuid(guidType.getLuid());
                modifyData.add(item);
            } else if (cloudRecycleGuids.contains(item.getGuid())) {
                // cloud recycle data
                SyncData guidType = guidDataMap.get(item.getGuid());
                item.setLuid(guidType.getLuid());
                recycleData.add(item);
            }
        }
    }

    /**
     * check lost local id list in SYNC_RECORD table<br/>
     * <br/>
     * 
     */
    private void identifyLocalLost(List<LocalId> localIdList) {
        // recordIdList holds only the ids from the latest afterGetSyncLostList call, because it is
        // cleared before each new list is added.
        ArrayList<String> lostLuidList = convertToLuids(recordIdList);

        SyncLog.info(TAG, "Gen identifyLocalLost:lost data luid list: " + lostLuidList.toString());
        // get lost id
        for (LocalId localId : localIdList) {
            String id = localId.getId();
            // Only ids that still exist locally can be lost ids. A recorded guid whose local
            // record is gone is ignored.
            if (lostLuidList.contains(id)) {
                localLostIds.add(id);
            }
        }
    }

    /**
     * local add ids<br/>
     * <br/>
     * 
     */
    private void collectAddedIds(List<LocalId> localIdList) {
        // Runs only when there are no local etags, so every local id is treated as added.
        for (LocalId localId : localIdList) {
            String luid = localId.getId();
            localAddIds.add(luid);
        }
    }

    /**
     * handle partial success results before the normal message handling<br/>
     * <br/>
     * 
     * @param msg
     * @param result
     * @param fromBuffer
     * @param errCode
     * @return true if the message was handled here
     */
    boolean handleMessage(Message msg, Bundle result, boolean fromBuffer, int errCode) {
        try {
            // Only replies flagged as partial success are handled here. Any other reply returns
            // false and goes to the normal path. errCode is used only in the log lines.
            switch (msg.what) {
            case 10002:
                if (result.getBoolean("isCloudDataParticalSuc", false)) {
                    SyncLog.warn(TAG, "handle message, download partial success, and result error, result = "
                            + errCode);
                    // A partial cloud-data reply goes to the same query handler, which sees the
                    // flag and saves what arrived.
                    processQueryCloudData(result, fromBuffer);
                    return true;
                }
                break;
            case 10004:
                if (result.getBoolean("isCloudDataParticalSuc", false)) {
                    SyncLog.warn(TAG, "handle message, after download partial success");
                    processDownloadResult(result, fromBuffer);
                    return true;
                }
                break;
            // Code 10003 runs the next upload round in processMessage. With the flag set it is
            // treated as an upload result, so the partial batch is saved.
            case 10003:
                if (result.getBoolean("fail_error_need_update_sync_result", false)) {
                    SyncLog.warn(TAG, "handle message, upload partial success, and result error, result = "
                            + errCode);
                    processUploadResult(result, fromBuffer);
                    return true;
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns false, so the caller goes on with its
            // normal handling.
            SyncLog.error(TAG, "parseParticalResult err " + e.getMessage());
        }
        return false;
    }

    /**
     * dispatch a service result message<br/>
     * <br/>
     *
     * @param msg
     * @param result
     * @param fromBuffer
     */
    void processMessage(Message msg, Bundle result, boolean fromBuffer) {
        // A reply arrived, so the pending timeout for the call is cancelled before the reply is
        // handled.
        messageHandler.removeMessages(10014);
        switch (msg.what) {
        // Begin-sync reply: cloud tags arrive and the download phase starts.
        case 10001:
            processBeginSync(result, fromBuffer);
            break;
        case 10002:
            processQueryCloudData(result, fromBuffer);
            break;
        // This code starts the next upload round; the upload result itself arrives as 10007.
        case 10003:
            processLocalDataToCloud();
            break;
        case 10004:
            processDownloadResult(result, fromBuffer);
            break;
        case 10005:
            processDownloadUnstruct(result, fromBuffer);
            break;
        case 10007:
            processUploadResult(result, fromBuffer);
            break;
        // Loads local ids and starts the upload phase without asking the service first.
        case 10008:
            loadLocalIds();
            break;
        case 10009:
            processEndSync(result, fromBuffer);
            break;
        case 10010:
            processGetOldVersion(result);
            break;
        case 10011:
            processNewVersion(result);
            break;
        case 10012:
            restartSync();
            break;
        case 10013:
            recordServiceDisconnect();
            break;
        case 10014:
            processTimeOut(result);
            break;
        case 10015:
            handleExceedLimit(result);
            break;
        case 10016:
            processStructCountResult(result);
            break;
        case 10017:
            afterGetSyncLostList(result, fromBuffer);
            break;
        // Unknown codes end the run with 5001.
        default:
            SyncLog.warn(TAG, "Gen Receive error msg, what = " + msg.what);
            handleSyncError("GenProcessMessage", "Receive error msg", 5001);
            break;
        }
    }
    
    /**
     * is all batches of query result are received<br/>
     * <br/>
     *
     * @param result 执行结果<br/>
     * @return boolean
     */
    boolean isAllBatchesReceived(Bundle result) {
        // Each chunk resets a 300000 ms (5-minute) timeout, so a large reply can take any time as
        // long as no gap between chunks exceeds it.
        messageHandler.removeMessages(10014);
        GenSyncClient.sendTimeOutMessage(serviceCallback, 300000L, "allBatchReceiveOver");
        boolean sendOverFlag = result.getBoolean("is_send_over", false);
        SyncLog.info(TAG, "Gen sendOverFlag: " + sendOverFlag);
       // While is_send_over is false, the chunk's bytes are decoded as UTF-8 and appended to
       // recvBuffer, and false tells the caller to wait for more chunks.
       if (!sendOverFlag) {
            byte[] bytes = result.getByteArray("batches_data_bytes_key");
            try {
                if (null != bytes) {
                    recvBuffer.append(new String(bytes, "UTF-8"));
                }
                return false;
            } catch (UnsupportedEncodingException e) {
                SyncLog.warn(TAG, "Gen isAllBatchesReceiveOver: " + e.toString());
                // If decoding fails, the partial text is dropped and true is returned, so the
                // handler runs on an empty buffer and fails its parse.
                recvBuffer = new StringBuffer();
                return true;
            }
        }
        return true;
    }
    
    /**
     * update ctag list<br/>
     * <br/>
     * 
     * @param updateCtagList
     */
    private void updateCtagInfoList(List<CtagInfo> updateCtagList) {
        // A null or empty list is a no-op. A database error is only logged and does not stop the
        // run.
        if (null == updateCtagList || updateCtagList.size() <= 0) {
            return;
        }
        SyncLog.info(TAG, "Gen updateCtagInfoList, list size = " + updateCtagList.size());
        try {
            CtagDao ctagDao = new CtagDao();
            ctagDao.updateCtags(updateCtagList);
        } catch (Exception e) {
            SyncLog.error(TAG, "Gen Exception occour e =" + e.getClass().getName());
        }
    }

    /**
     * process query cloud data result<br/>
     * <br/>
     * 
     * @param result 执行结果
     * @param fromBuffer fromBuffer
     */
    private void processQueryCloudData(Bundle result, boolean fromBuffer) {
        ArrayList<SyncData> cloudData = getCloudData(result, fromBuffer);
        if (null == cloudData || cloudData.isEmpty()) {
            SyncLog.error(TAG, "Gen processQueryCloudDataResult: cloudData is null or empty");
            // An empty result is an error. The bundle's resultCode is used, defaulting to 5002,
            // and 0 is also turned into 5002 so that success is never reported for missing data.
            int errorCode = result.getInt("resultCode", 5002);
            if (errorCode == 0) {
                errorCode = 5002;
            }
            handleSyncError("GenProcessQueryCloudDataResult", "cloudData is null or empty", errorCode);
            return;
        }

        boolean isParticalSuc = result.getBoolean("isCloudDataParticalSuc", false);
        if (isParticalSuc) {
            classifyCloudData(cloudData);
            Map<Integer, List<String>> failMap = new HashMap<Integer, List<String>>();
            getPartialCloudData(result, failMap);
            int errorCode = -1;
            // When several error codes are present, the first key in the map's iteration order is
            // used; -1 means none.
            if (!failMap.isEmpty()) {
                Iterator<Integer> it = failMap.keySet().iterator();
                errorCode = it.next();
            }
            //update local ctag, and update local etag when process result
            processPartialQueryResult(errorCode);
        } else {
            classifyCloudData(cloudData);
            // call back to server, to upload struct data
            uploadStructData();
        }
        // The batch lists have been fully used by the synchronous steps above, so they are emptied
        // before the next reply.
        addData.clear();
        modifyData.clear();
        recycleData.clear();
    }

    /**
     * collect local ids that have a local etag but no longer exist locally<br/>
     * <br/>
     *
     * @param localIdList localIdList
     */
    private void collectDeletedIds(List<LocalId> localIdList) {
        // Luids that have an etag record but no longer appear in the app's list were deleted
        // locally. Example: etags for a, b, c and local ids a, c, d give b as deleted.
        Set<String> localIdSet = new HashSet<String>(localIdList.size());
        for (LocalId localId : localIdList) {
            localIdSet.add(localId.getId());
        }
        Set<String> localEtagSet = new HashSet<String>(localEtagMap.keySet());

        // get difference
        localEtagSet.removeAll(localIdSet);

        localDeleteIds.addAll(localEtagSet);
    }

    /**
     * callback app update result<br/>
     * <br/>
     * 
     * @param addList 新增集合
     * @param modifyList 修改集合
     * @param deleteLuids 删除集合
     * @param failIdMap 失败ID集合
     */
    private boolean callAppUpdateSyncResult(List<SyncData> addList, List<SyncData> modifyList,
            List<String> deleteLuids, Map<Integer, List<String>> failIdMap) {
        // The report goes out before the app call, so it is sent even if the app then throws.
        SyncLog.info(TAG, "Gen Call app updateSyncResult begin");
        reportUpdateSyncResult(addList, modifyList, deleteLuids, failIdMap);
        try {
            syncInterface.updateSyncResult(dataType, addList, modifyList, deleteLuids, failIdMap);
            SyncLog.info(TAG, "Gen Call app updateSyncResult end");
            return true;
        } catch (SyncAplicationException e) {
            // The app's exception goes through handleAppException, and false tells the caller to
            // stop this round.
            handleAppException("updateSyncResult", e);
            return false;
        }
    }

    /**
     * upload local data<br/>
     * <br/>
     */
    private void uploadLocalData(boolean haveFile) {
        SyncLog.info(TAG, "Gen uploadLocalData.");
        // Modified records keep their known guid so the service updates them instead of creating
        // new ones.
        ArrayList<SyncData> AppUpdateList = new ArrayList<SyncData>(10);
        List<QueryResult> dataList;
        SyncData tmpData;
        if (!SyncIdUtil.isEmpty(modifyUploadIds)) {
            dataList = dataQueryById(modifyUploadIds);
            if (null != dataList) {
                SyncLog.info(TAG, "Gen dataQueryByID AppUpdateDataNum = " + dataList.size());
                for (QueryResult data : dataList) {
                    tmpData = new SyncData();
                    tmpData.setLuid(data.getId());
                    tmpData.setData(data.getData());
                    tmpData.setUnstruct_uuid(data.getUnstruct_uuuid());
                    tmpData.setFileList(data.getFileList());
                    tmpData.setUuid(data.getUuid());
                    tmpData.setRecycleStatus(data.getRecycleStatus());
                    tmpData.setRecycleTime(data.getRecycleTime());
                    // A guid from luidGuidMap is set first. setCloudDataGuid below then replaces
                    // it with the guid of the local record when one exists.
                    if (luidGuidMap.get(data.getId()) != null) {
                        SyncLog.info(TAG,
                                "Gen set guid , id = " + data.getId() + " , guid = "
                                        + luidGuidMap.get(data.getId()));
                        tmpData.setGuid(luidGuidMap.get(data.getId()));
                    }
                    // The version and extension data are sent only from ability version 107
                    // onward.
                    if (SyncAbilityConfig.getAbilityVersion() >= 107) {
                        tmpData.setVersion(SyncAbilityConfig.getAbilityVersion());
                        tmpData.setExtensionData(data.getExtensionData());
                    }
                    AppUpdateList.add(tmpData);
                }
                setCloudDataGuid(AppUpdateList);
            } else {
                SyncLog.info(TAG, "Gen dataQueryByID AppUpdateData is null");
            }
        }

        ArrayList<SyncData> AppAddList = new ArrayList<SyncData>(10);
        // Added records have no guid yet, so setCloudDataGuid is not called for them.
        if (!SyncIdUtil.isEmpty(addUploadIds)) {
            dataList = dataQueryById(addUploadIds);
            if (null != dataList) {
                SyncLog.info(TAG, "Gen dataQueryByID AppAddDataNum = " + dataList.size());
                for (QueryResult data : dataList) {
                    tmpData = new SyncData();
                    tmpData.setLuid(data.getId());
                    tmpData.setData(data.getData());
                    tmpData.setFileList(data.getFileList());
                    tmpData.setUuid(data.getUuid());
                    tmpData.setRecycleStatus(data.getRecycleStatus());
                    tmpData.setRecycleTime(data.getRecycleTime());
                    if (SyncAbilityConfig.getAbilityVersion() >= 107) {
                        tmpData.setVersion(SyncAbilityConfig.getAbilityVersion());
                        tmpData.setExtensionData(data.getExtensionData());
                    }
                    AppAddList.add(tmpData);
                }
            } else {
                SyncLog.info(TAG, "Gen dataQueryByID AppAddData is null");
            }
        }

        ArrayList<SyncData> AppLostList = new ArrayList<SyncData>(10);
        if (!SyncIdUtil.isEmpty(lostUploadIds)) {
            dataList = dataQueryById(lostUploadIds);
            if (null != dataList) {
                SyncLog.info(TAG, "Gen dataQueryByID AppLostDataNum = " + dataList.size());
                for (QueryResult data : dataList) {
                    tmpData = new SyncData();
                    tmpData.setLuid(data.getId());
                    tmpData.setData(data.getData());
                    tmpData.setFileList(data.getFileList());
                    tmpData.setUuid(data.getUuid());
                    tmpData.setRecycleStatus(data.getRecycleStatus());
                    tmpData.setRecycleTime(data.getRecycleTime());
                    // Lost records also carry their file uuid and get their guid from the local
                    // table, like modified ones.
                    tmpData.setUnstruct_uuid(data.getUnstruct_uuuid());
                    if (SyncAbilityConfig.getAbilityVersion() >= 107) {
                        tmpData.setVersion(SyncAbilityConfig.getAbilityVersion());
                        tmpData.setExtensionData(data.getExtensionData());
                    }
                    AppLostList.add(tmpData);
                }
                setCloudDataGuid(AppLostList);
            } else {
                SyncLog.info(TAG, "Gen dataQueryByID lostData is null");
            }
        }

        // The switch is checked after the app queries. If it is off, finishSync(-3) has run and no
        // upload is sent.
        boolean continueSync = checkSyncCondition();
        if (!continueSync) {
            return;
        }

        SyncLog.info(TAG, "Gen Upload data, haveFile = " + haveFile + ", add.size = " + AppAddList.size()
                + " , modify.size = " + AppUpdateList.size() + " , delete.size = " + deleteUploadIds.size()
                + " , lost.size = " + AppLostList.size());
        // The lost-aware call is used only when there are lost records and the service supports
        // lost sync. Otherwise lost items are left out of the request.
        if(!ArrayUtils.isEmpty(AppLostList) && SwitchProvider.supportSyncLost(context)) {
            uploadDataWithLost(syncAccount, dataType, AppAddList, AppUpdateList, deleteUploadIds, AppLostList,
                    haveFile, serviceCallback);
        }else {
            uploadData(syncAccount, dataType, AppAddList, AppUpdateList, deleteUploadIds,
                    haveFile, serviceCallback);
        }
        // The sent ids are removed from the source lists, so the next round of
        // processLocalDataToCloud sees only what is left.
        removeUploadedIds(haveFile);
    }

    /**
     * load all the local id from app<br/>
     * <br/>
     */
    protected void loadLocalIds() {
        // The recycle setting is read once and used for the query, the report choice and the risk
        // check, so all three agree.
        boolean isRecycleOn = isRecycleSupported();

        try {
            if ("contact".equals(dataType)) {
                // For the "contact" type, the code waits 300 ms before querying the app. An
                // interrupt only skips the rest of the wait.
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            SyncLog.info(TAG, "Gen Before app query localId wait error, " + e.getMessage());
        }

        List<LocalId> localIdList = queryLocalIdList(!isRecycleOn);
        // Without a local id list the upload phase is not started.
        if (null == localIdList) {
            SyncLog.error(TAG, "Gen App query localId dataType = " + dataType + ", localIdList is null");
            return;
        }
        SyncLog.info(TAG, "Gen App query localId dataType = " + dataType + ", localIdListNum = " + localIdList.size());
        // Rebuilt on every load, so classifyLocalIds sees only the ids from this query.
        localIdMap.clear();
        for (LocalId data : localIdList) {
            localIdMap.put(data.getId(), data);
        }

        // The id sets are emptied before loadLocalEtags fills them again, so ids from an earlier
        // pass do not carry over.
        localAddIds.clear();
        localModifyIds.clear();
        localDeleteIds.clear();
        localLostIds.clear();

        loadLocalEtags(localIdList);
        // with the recycle bin on, local changes are reported by processCheckRisk instead
        if(!isRecycleOn) {
            String local_changes_info = null;
            try {
                JSONObject value = new JSONObject();
                value.put("dataType", dataType);
                value.put("localIdNum", localIdList.size());
                value.put("localETagNum", localEtagMap.size());
                value.put("addedNum", localAddIds.size());
                value.put("modifiedNum", localModifyIds.size());
                value.put("deletedNum", localDeleteIds.size());
                value.put("lostNum", localLostIds.size());
                SyncReportUtil.appendCommonInfo(value);
                local_changes_info = value.toString();
            } catch (JSONException e) {
                local_changes_info = "";
                SyncLog.error(TAG, "Gen local_changes error: JSONException");
            }
            SyncLog.info(TAG, "Gen local_changes: " + local_changes_info);
            sendNotify(SyncReportUtil.buildLocalChangesReport(local_changes_info));
        }
        // processCheckRisk returns at once unless recycle is on, which itself needs version 104.
        // So this report is sent only when both conditions hold.
        if (newVersion >= 103) {
            processCheckRisk(localIdList,isRecycleOn);
        }
        // sync local change with cloud
        processLocalChanges();
    }

    /**
     * get local ctag<br/>
     * <br/>
     * 
     * @param dataType
     * @return
     */
    private String getLocalCtag(String dataType) {
        CtagDao ctagDao = new CtagDao();
        // Returns null when no ctag row exists for the type, which isCloudDataChanged treats as
        // changed.
        ArrayList<CtagInfo> ctagList = ctagDao.queryCtags(new String[] {dataType });
        if (null == ctagList || ctagList.size() == 0 || ctagList.get(0) == null) {
            return null;
        }

        String ctagValue = ctagList.get(0).getCtagValue();
        SyncLog.debug(TAG, "Gen Local ctag = " + ctagValue);
        return ctagValue;
    }

    /**
     * handle sync time out message<br/>
     * <br/>
     * 
     * @param msgType
     * @param result
     * @return
     */
    boolean sendTimeOutMessage(int msgType, Bundle result) {
        // Only timeout requests (10014) are handled; any other code returns false so the caller
        // handles it.
        if (msgType != 10014) {
            return false;
        }
        SyncLog.info(TAG, "Gen SendTimeOutMessage msg.what = " + msgType);
        // The delay defaults to 300000 ms. The queued message carries resultCode 0 and the method
        // name that processTimeOut checks.
        long timeOut = result.getLong("timeOut", 300000L);
        final String timeOutMethod = result.getString("timeOutMethod", "");
        Message toMessage = new Message();
        toMessage.what = msgType;
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", 0);
        bundle.putString("timeOutMethod", timeOutMethod);
        toMessage.obj = bundle;
        messageHandler.sendMessageDelayed(toMessage, timeOut);
        return true;
    }

    /**
     * is hicloud version available<br/>
     * <br/>
     * 
     * @param hicloudVersion hicloudVersion
     */
    boolean checkHiCloudVersion(int hicloudVersion) {
        SyncLog.info(TAG, "Gen isHiCloudVersionMatch, AppAbilityVersion: " + SyncAbilityConfig.getAbilityVersion());
        // Accepts the service version only when it is non-zero and not below the app's ability
        // version. Example: ability 105 and service 104 give false, and the app is told the
        // version is too low.
        if (hicloudVersion != 0 && hicloudVersion >= SyncAbilityConfig.getAbilityVersion()) {
            return true;
        }

        SyncLog.warn(TAG, "Gen HiCloud version not match");
        SyncLog.info(TAG, "Gen Call app HiCloudVersionMatch");
        syncInterface.hiCloudVersionTooLow(hicloudVersion);
        return false;
    }
    
    /**
     * new version on get old version<br/>
     * <br/>
     * 
     * @param result
     */
    protected void processGetOldVersion(Bundle result) {
        // Not expected in this flow; the reply is only logged.
        SyncLog.error(TAG, "Gen V2 version should not reach processGetOldVersion.");
    }

    /**
     * 回调数据类型计数结果<br/>
     * <br/>
     *
     * @param syncAccount 同步账号
     * @param dataTypeCountMap 数据类型map
     */
    private void callbackDataTypeCount(String syncAccount, Map<String, Integer> dataTypeCountMap) {
        try {
            SyncLog.info(TAG, "callbackGetDataTypeCountResult: dataTypeCountMap "
                    + dataTypeCountMap.toString());
            // Exceptions from the app are logged and not passed on, so the caller still unbinds
            // the service.
            syncInterface.onGetStructDataCountResult(syncAccount, dataTypeCountMap);
        } catch (SyncAplicationException e) {
            SyncLog.error(TAG, "Gen call app onGetStructDataCountResult error: code " + e.getCode()
                    + ", msg " + e.getMessage());
        } finally {
            SyncLog.info(TAG, "Gen call app onGetStructDataCountResult end, syncType "
                    + syncAccount);
        }
    }
    
    /**
     * 获取updateCtagList<br/>
     * <br/>
     * 
     * @param result 执行结果
     * @param fromBuffer fromBuffer
     * @return ArrayList
     */
    private ArrayList<CtagInfo> getUpdateCtagList(Bundle result, boolean fromBuffer) {
        ArrayList<CtagInfo> updateCtagList = new ArrayList<CtagInfo>();
        try {
            if (fromBuffer) {
                String buff = recvBuffer.toString();
                JSONObject obj = new JSONObject(buff);
                updateCtagList = SyncDataConverter.parseCtagList(obj);
                // 清空
                recvBuffer = new StringBuffer();
            } else {
                // From ability version 101 the list is copied into a new ArrayList. Before that
                // the Bundle's list is used as is and may be null, which updateCtagInfoList
                // accepts.
                if (SyncAbilityConfig.getAbilityVersion() >= 101) {
                    ArrayList<CtagInfo> tempList = result.getParcelableArrayList("update_ctag_list");
                    if (tempList != null) {
                        updateCtagList = new ArrayList<CtagInfo>(tempList.size());
                        updateCtagList.addAll(tempList);
                    }
                } else {
                    updateCtagList = result.getParcelableArrayList("update_ctag_list");
                }
            }
        } catch (JSONException e) {
            SyncLog.error(TAG, "Gen getUpdateCtagList: JSONException");
        }
        return updateCtagList;
    }
    
    /**
     * stop sync when error<br/>
     * <br/>
     * 
     * @param resultCode resultCode
     */
    protected void stopDownloadOnPartial(int resultCode) {
        SyncLog.info(TAG, "ifParticalSucNeedToStopDown returnCode = " + resultCode);
        // Ends the run with the partial-success code instead of downloading more.
        stopSyncOnPartial(dataType, resultCode);
    }

    /**
     * delete unstruct file when update, or update unstruct file failed<br/>
     * <br/>
     * 
     * @param unstructData
     */
    private void batchDeleteFile(ArrayList<UnstructData> unstructData) {
        // A null or empty list is a no-op, so callers can pass whatever they collected.
        if (null == unstructData || unstructData.isEmpty()) {
            SyncLog.info(TAG, "Gen batchDeleteFile: sucUnstructData is null or empty.");
            return;
        }
        UnstructFileDao unstructFileDao = new UnstructFileDao();
        unstructFileDao.deleteFiles(unstructData, dataType);
    }

    /**
     * on exceedlimits result<br/>
     * <br/>
     * 
     * @param result 执行结果
     */
    private void handleExceedLimit(Bundle result) {
        SyncLog.info(TAG, "Gen onExceedLimitResult");
        SerializableMap data = new SerializableMap();
        // The source defaults to "exceed_from_local" when the key is missing.
        String from = result.getString("get_exceed_from_channel", "exceed_from_local");

        SyncLog.info(TAG, "Gen limists from = " + from);

        try {
            data = (SerializableMap) result.getSerializable("get_datatypes_limits_result");
        } catch (ClassCastException e) {
            SyncLog.error(TAG, "Gen onExceedLimitResult get map error:" + e.toString());
        }

        Map<String, Integer> dataTypesLimits = new HashMap<String, Integer>();
        // A missing or wrongly typed map leaves an empty limits map, so the app is still called
        // back.
        if (null != data) {
            dataTypesLimits = data.getMap();
        }
        // if service exceed, we modify data in db
        if ("exceed_from_service".equals(from)) {
            SyncIdUtil.saveDataTypeLimits(context, syncAccount, dataTypesLimits);
        }
        callbackExceedLimit(syncAccount, dataTypesLimits);
        SyncLog.info(TAG, "Gen onExceedLimitResult do unbind servie");
        // This is a standalone request, so the service is released after the callback.
        syncService.doUnbindService(serviceCallback);
    }

    /**
     * build update sync data<br/>
     * <br/>
     * 
     * @param updateResults 更新结果
     * @return List
     */
    private List<SyncData> buildUpdateSyncData(List<UpdateResult> updateResults) {
        SyncLog.info(TAG, "Gen App update result size = " + updateResults.size());
        List<SyncData> saveData = new ArrayList<SyncData>(100);
        Iterator<UpdateResult> iter = updateResults.iterator();
        UpdateResult item;
        while (iter.hasNext()) {
            item = iter.next();
            // Each app result is matched to the pending cloud record by guid. Results with an
            // unknown guid are dropped.
            SyncData data = guidDataMap.get(item.getGuid());
            if (null == data) {
                SyncLog.error(TAG, "Gen Update result data is null, guid = " + item.getGuid());
                continue;
            }
            // The luid the app assigned is written into the guidDataMap entry itself, so the saved
            // etag links the guid to the local record.
            data.setLuid(item.getId());
            data.setRecycleStatus(item.getRecycleStatus());
            data.setDeleteFileList(item.getDeleteFileList());
            data.setDownFileList(item.getDownFileList());
            saveData.add(data);
        }
        return saveData;
    }

    /**
     * save the downloaded struct data locally and report the result to the service<br/>
     * <br/>
     */
    protected void uploadStructData() {
        List<SyncData> saveData = collectUpdateResults();
        if (null == saveData) {
            return;
        }

        // Etags are stored before the service is told the data was saved. If storing fails,
        // updateLocalEtag has already finished the run with 5 and the service call is skipped.
        if (updateLocalEtag(saveData, null) == 0) {
            // delete unstruct file when update, or update unstruct file failed
            deleteUnstructFiles(saveData);
            syncService.saveSyncData(syncAccount, dataType, saveData, null, false, serviceCallback);
        }
    }

    /**
     * delete unuserful unstruct files<br/>
     * <br/>
     *
     * @param saveData 保存数据
     */
    protected void deleteUnstructFiles(List<SyncData> saveData) {
        ArrayList<UnstructData> failunstructData = new ArrayList<UnstructData>();
        // Gathers the files that every saved item marks for deletion and removes them in one
        // batch.
        for (int i = 0; i < saveData.size(); i++) {
            SyncData item = saveData.get(i);
            if (null != item) {
                List<UnstructData> deleteData = item.getDeleteFileList();
                if (deleteData != null && !deleteData.isEmpty()) {
                    failunstructData.addAll(deleteData);
                }
            }
        }
        batchDeleteFile(failunstructData);
    }

    /**
     * release service<br/>
     * <br/>
     */
    public void unbindService() {
        syncService.doUnbindService(serviceCallback);
    }

    /**
     * count the items that are in the recycle bin
     * 
     * @param structData
     */
    private int countRecycled(List<SyncData> structData) {
        int ret = 0;
        if(structData != null) {
            for(SyncData data : structData) {
                // A recycle status of -1 marks an item as in the recycle bin, as elsewhere in this
                // class.
                if(data.getRecycleStatus() == -1) {
                    ret ++;
                }
            }
        }
        return ret;
    }

    protected boolean beginSyncResult(Bundle result, boolean fromBuffer) {
        try {
            String bundleDataType = result.getString("dataType", "");
            if (!TextUtils.isEmpty(bundleDataType)) {
                // A reply for another data type is reported with code 5004.
                if (!TextUtils.equals(bundleDataType, dataType)) {
                    String errMsg = "beginSyncResult: dataType not equal, bundleDataType = "
                            + bundleDataType + ", currDataType = " + dataType;
                    SyncLog.error(TAG, errMsg);
                    handleSyncError("BeginSyncResult", errMsg, 5004);
                }
            }

            // These are fixed values that go into the cloud-changes report as they are.
            String localSyncToken = "";
            boolean isExpired = true;
            // The query is treated as incremental unless the service says otherwise. This choice
            // decides whether deletions come from operation flags or from a full comparison.
            boolean isIncrementallyQuery = result.getBoolean("is_incrementally_query", true);
            SyncLog.info(TAG,
                    "Gen beginSyncResult: localSyncToken = " + localSyncToken + ", isExpired = "
                            + isExpired + ", isIncrementallyQuery = " + isIncrementallyQuery);
            // load cloud ctag list
            loadCloudTags(result, fromBuffer);
            // The sets are cleared right after the new tags load, so the diff below starts empty.
            // If the ctag has not changed they stay empty and nothing is downloaded.
            clearGuidLists();
            if (isCloudDataChanged(dataType)) {
                // get cloud data change detail
                identifyCloudDataStatus(isIncrementallyQuery);
                sendNotify(SyncReportUtil.buildCloudChangesReport(dataType, localSyncToken,
                        isExpired, isIncrementallyQuery, isRecycleSupported(), localEtagMap.size(),
                        cloudEtagMap.size(), cloudAddedGuids.size(), cloudModifiedGuids.size(),
                        cloudDeletedIds.size()));
            }
            return isSyncContinuable();
        } catch (JSONException e) {
            SyncLog.error(TAG, "Gen beginSyncResult error : JSONException, " + e.getMessage());
            // loadCloudTags resets the buffer only after a successful parse, so it is reset here
            // on failure.
            recvBuffer = new StringBuffer();
            handleSyncError("GenBeginSyncResult", e.getMessage(), 5001);
            return false;
        } catch (ClassCastException e) {
            SyncLog.error(TAG, "Gen get cloud ctag And cloud etag error : " + e.toString());
            handleSyncError("GenBeginSyncResult", e.getMessage(), 5001);
            return false;
        }
    }

    /**
     * 超时时长完成同步<br/>
     * <br/>
     *
     * @param result 执行结果
     */
    private void processTimeOut(Bundle result) {
        if (null == result) {
            return;
        }
        String timeOutMethod = result.getString("timeOutMethod", "");
        SyncLog.info(TAG, "ReceiveTimeOutMessage msg.what = 10014, method = " + timeOutMethod);

        // For an end-sync timeout, the end step runs anyway with an empty bundle, so no ctags are
        // updated. Any other timeout finishes the run with -10.
        if (TextUtils.equals(timeOutMethod, "endSync")
                || TextUtils.equals(timeOutMethod, "endSyncV100")) {
            processEndSync(new Bundle(), false);
        }else {
            finishSync(-10);
        }
    }

    /**
     * request a batch of cloud data by guid<br/>
     * <br/>
     * 
     * @param delSyncDataList
     */
    private void deleteCloudGuids(List<String> delSyncDataList) {
        boolean continueSync = checkSyncCondition();
        if (!continueSync) {
            return;
        }

        // Asks the service for the struct data of these guids; the reply goes to
        // processQueryCloudData.
        syncService.getStructData(syncAccount, dataType, delSyncDataList, serviceCallback);

        //after update, delete local guids, whether succeed or not
        needDownloadGuids.removeAll(delSyncDataList);
    }

    /**
     * 处理数据结构计数结果<br/>
     * <br/>
     *
     * @param result 执行结果
     */
    private void processStructCountResult(Bundle result) {
        SyncLog.info(TAG, "Gen onGetStructDataCountResult");
        SerializableMap dataTypeDataCountResult = new SerializableMap();
        // A missing or wrongly typed value leaves the empty map, so the app still receives a
        // (possibly empty) result.
        Serializable data = result.getSerializable("gen_get_struct_count_result");

        if (null != data && data instanceof SerializableMap) {
            dataTypeDataCountResult = (SerializableMap) data;
        } else {
            SyncLog.error(TAG, "onGetStructDataCountResult: get result map error");
        }

        Map<String, Integer> dataTypeDsSdataCountMap = new HashMap<String, Integer>();
        dataTypeDsSdataCountMap = dataTypeDataCountResult.getMap();

        callbackDataTypeCount(syncAccount, dataTypeDsSdataCountMap);
        syncService.doUnbindService(serviceCallback);
    }

    /**
     * cancel sync<br/>
     * <br/>
     * 
     * @param errCode errCode
     */
    protected void cancelSyncService(int errCode) {
        // The errCode parameter is not used; the step only asks the service for its sync info.
        syncService.getSyncInfo(serviceCallback);
    }

    /**
     * compair local ctag with server ctag ,If any change ? <br/>
     * <br/>
     * 
     * @param dataType dataType
     * @return boolean
     */
    private boolean isCloudDataChanged(String dataType) {
        Ctag cloudCtag = getCloudCtag(dataType);
        // A missing cloud ctag or status 203 counts as changed without reading the local ctag.
        if (cloudCtag == null || cloudCtag.getStatus() == 203) {
            return true;
        }
        String localCtag = getLocalCtag(dataType);

        SyncLog.info(TAG, "Gen isCloudDataChanged dataType = " + dataType + ", localCtag : "
                + localCtag + ", cloudCtag : " + cloudCtag.getCtag());
        sendNotify(SyncReportUtil.buildCtagCompareReport(this.dataType, localCtag,
                cloudCtag.getCtag()));
        // Example: local "x" and cloud "y", or no local ctag at all, give true; only equal strings
        // skip the cloud diff.
        if (localCtag == null || !localCtag.equals(cloudCtag.getCtag())) {
            return true;
        }
        return false;
    }

    /**
     * get all ids and eTags about the dateType from the Local etag DB<br/>
     * <br/>
     * 
     * @param dataType
     * @return
     */
    private Map<String, SyncData> queryLocalEtags(String dataType) {
        Map<String, SyncData> etagMap = new HashMap<String, SyncData>(10);
        List<SyncData> etagList;
        LocalDataDao localDataDao = new LocalDataDao();
        // With recycle on, recycled records are included, so they take part in the diffs.
        if (isRecycleSupported()) {
             etagList = localDataDao.queryEtagsWithRecycle(dataType);
        } else {
            etagList = localDataDao.queryEtags(dataType);
        }
        
        if (etagList.size() == 0) {
            SyncLog.info(TAG, "Gen Query local etag, dataType = " + dataType + ", size = 0");
        } else {
            // get the map
            for (SyncData etagType : etagList) {
                if (null != etagType) {
                    etagMap.put(etagType.getLuid(), etagType);
                }
            }
            SyncLog.info(TAG, "Gen Query local etag, dataType: " + dataType + ", size = " + etagMap.size());
        }
        return etagMap;

    }

    /**
     * save downloaded files and delete removed ones<br/>
     * <br/>
     * 
     * @param saveData
     */
    private void batchUpdateFile(List<SyncData> saveData) {
        SyncLog.info(TAG, "Gen batchUpdateFile: saveData.size = " + saveData.size());
        ArrayList<UnstructData> unstructData = new ArrayList<UnstructData>();
        ArrayList<UnstructData> deleteunstructData = new ArrayList<UnstructData>();
        Iterator<SyncData> iter = saveData.iterator();
        while (iter.hasNext()) {
            SyncData item = iter.next();
            if (item == null) {
                continue;
            }

            List<UnstructData> fileData = item.getFileList();
            if (null != fileData && !fileData.isEmpty()) {
                SyncLog.info(TAG, "Gen fileList: " + fileData.toString());
                unstructData.addAll(fileData);
            }

            List<UnstructData> deleteData = item.getDeleteFileList();
            if (null != deleteData && !deleteData.isEmpty()) {
                SyncLog.info(TAG, "Gen deleteFileList: " + deleteData.toString());
                deleteunstructData.addAll(deleteData);
            }
        }
        // Files that arrived are marked as downloaded, and files the items list for deletion are
        // removed.
        updateLocalUnstruct(unstructData);
        batchDeleteFile(deleteunstructData);
    }

    /**
     * compare etag, while the data with same key<br/>
     * <br/>
     * 
     * @param localIdList
     */
    private void loadLocalEtags(List<LocalId> localIdList) {
        localEtagMap = queryLocalEtags(dataType);
        // With no etags at all, every local id is an add, so the modify, delete and lost checks
        // would find nothing.
        if (localEtagMap.isEmpty()) {
            collectAddedIds(localIdList);
        } else {
            classifyLocalIdsByEtag(localIdList);
            collectDeletedIds(localIdList);
            identifyLocalLost(localIdList);
        }
    }

    /**
     * get the partial cloud data<br/>
     * <br/>
     * 
     * @param result
     * @param failMap
     * @return
     */
    private boolean getPartialCloudData(Bundle result, Map<Integer, List<String>> failMap) {
        try {
            // A wrong type throws ClassCastException, which is caught below. The caller's map is
            // left as it was and the return value becomes false.
            SerializableMap data = (SerializableMap) result.getSerializable("fail_error_code_map");
            if (null != data) {
                failMap.putAll(null == data.getMap() ? new HashMap<Integer, List<String>>() : data
                        .getMap());
                if (!failMap.isEmpty()) {
                    SyncLog.info(TAG, "getParticalCloudData failMap.size = " + failMap.size()
                            + ",  failMap = " + failMap.toString());
                }
            }
            return true;
        } catch (Exception e) {
            SyncLog.error(TAG, "getParticalCloudData err: " + e.getMessage());
            return false;
        }
    }

    /**
     * restart sync, for new service<br/>
     * <br/>
     */
    protected void restartSync() {
        // Restarts only the upload phase from the current local state; the download phase is not
        // repeated.
        processLocalChanges();
    }

    /**
     * classify local id by eTag<br/>
     * <br/>
     * 
     * @param localIdList
     */
    private void classifyLocalIdsByEtag(List<LocalId> localIdList) {
        for (LocalId localId : localIdList) {
            String id = localId.getId();
            // get modified id
            if (localEtagMap.containsKey(id)) {
                // etag is in table, and is_dirty is 1
                if (localId.getDirty() == 1) {
                    localModifyIds.add(id);
                }
            } else {
                // get added id
                localAddIds.add(id);
            }
        }
    }

    /**
     * compare local etag with server etag<br/>
     * <br/>
     * 
     * @param isIncremental
     */
    private void identifyCloudDataStatus(boolean isIncremental) {
        SyncLog.info(TAG, "Gen identifyCloudDataStatus, isIncrementalQuery: " + isIncremental);
        // Reloaded here because the previous run may have changed the etag table.
        localEtagMap = queryLocalEtags(dataType);
        SyncLog.info(TAG, "Gen cloud etag size = " + cloudEtagMap.size());
        if (localEtagMap.isEmpty()) {
            SyncLog.info(TAG, "Gen Set all data as cloud added");
            // With no local etags, every cloud record is new, whatever its operation.
            collectCloudAddedData();
        } else {
            // classify local guid and server guid
            Map<String, SyncData> localEtagMapGuid = new HashMap<String, SyncData>(10);
            Set<Map.Entry<String, SyncData>> localSet = localEtagMap.entrySet();
            Map.Entry<String, SyncData> entry;
            Iterator<Map.Entry<String, SyncData>> localIt = localSet.iterator();
            while (localIt.hasNext()) {
                entry = localIt.next();
                // The local records are indexed by guid to match the cloud keys. If two luids
                // share a guid, the last one read wins.
                localEtagMapGuid.put(entry.getValue().getGuid(), entry.getValue());
            }
            // get server eTag list
            Set<String> guidSet = new HashSet<String>(cloudEtagMap.size());
            Set<Map.Entry<String, Etag>> set = cloudEtagMap.entrySet();
            Iterator<Map.Entry<String, Etag>> it = set.iterator();
            Map.Entry<String, Etag> h_entry;
            while (it.hasNext()) {
                h_entry = it.next();
                String hGuid = h_entry.getKey();
                Etag hetagType = h_entry.getValue();
                SyncData sdata = localEtagMapGuid.get(hGuid);
                if (hetagType == null || hetagType.getEtag() == null) {
                    SyncLog.error(TAG, "Gen Cloud Etag is null, guid = " + hGuid);
                    continue;
                }

                // collect all guid, keep local and server
                guidSet.add(hGuid);

                // two situations
                // 1 etag both have, delete or update
                if (localEtagMapGuid.containsKey(hGuid) && sdata != null) {
                    // in the database, the guid exist, and the etag op is dele,
                    // need delete data
                    if (isIncremental
                            && hetagType.getOperation() == 2) {
                        cloudDeletedIds.add(sdata.getLuid());
                    } else {
                        // Any difference in etag strings, old or new, marks the record as
                        // modified. An equal etag means the record is already up to date.
                        if (!hetagType.getEtag().equals(sdata.getEtag())) {
                            SyncData eTag = SyncDataConverter.buildModifiedData(hGuid, sdata.getLuid(),
                                    hetagType.getEtag());
                            cloudModifiedGuids.add(hGuid);
                            guidDataMap.put(hGuid, eTag);
                        }
                    }
                } else {
                    // 2 cloud added
                    if (isIncremental
                            && hetagType.getOperation() == 2) {
                        // A deletion for a guid that does not exist locally needs no action.
                        continue;
                    } else {
                        SyncData eTag = SyncDataConverter.buildAddedData(hGuid, hetagType.getEtag());
                        cloudAddedGuids.add(hGuid);
                        guidDataMap.put(hGuid, eTag);
                    }
                }
            }
            // A full query lists every cloud record, so local guids missing from it were deleted
            // in the cloud. Example: local a, b, c and cloud a, c give b.
            if (!isIncremental) {
                collectDeletedGuids(localEtagMapGuid, guidSet);
            }
        }
        String cloud_changes = "";
        cloud_changes = "dataType = " + dataType + ", isRecycle = " + isRecycleSupported() + ", cloudAdded = " + cloudAddedGuids.size()
                + ", cloudModified = " + cloudModifiedGuids.size() + ", cloudDeleted = "
                + cloudDeletedIds.size();
        SyncLog.info(TAG, "Gen cloud_changes :  " + cloud_changes);
    }

    /**
     * process upload data with lost<br/>
     * <br/>
     * 
     * @param syncAccount 同步账户
     * @param dataType 数据类型
     * @param addList 增加列表
     * @param modifyList 修改列表
     * @param delete 删除
     * @param lost lost
     * @param haveFile 是否含有文件
     * @param callback 服务回调
     */
    protected void processUploadDataWithLost(String syncAccount,String dataType, List<SyncData> addList,
            List<SyncData> modifyList, List<String> delete, List<SyncData> lost, boolean haveFile,
            ISyncServiceCallback callback) {
        SyncLog.info(TAG, "Gen processUploadDataWithLost");
        // Each list is converted to the compatible form with the same fields. A null or empty
        // input gives an empty list, so the service always receives non-null lists.
        List<SyncDataCompatible> addDataList = new ArrayList<SyncDataCompatible>(8);
        if (null != addList && !addList.isEmpty()) {
            Iterator<SyncData> iter = addList.iterator();
            while (iter.hasNext()) {
                SyncData item = iter.next();
                addDataList.add(new SyncDataCompatible(item.getVersion(), item.getLuid(), item.getGuid(),
                        item.getUnstruct_uuid(), item.getEtag(), item.getData(), item.getDownFileList(),
                        item.getDeleteFileList(), item.getFileList(), item.getRecycleStatus(),
                        item.getRecycleTime()));
            }
        }
        List<SyncDataCompatible> modifyDataList = new ArrayList<SyncDataCompatible>(8);
        if (null != modifyList && !modifyList.isEmpty()) {
            Iterator<SyncData> iter = modifyList.iterator();
            while (iter.hasNext()) {
                SyncData item = iter.next();
                modifyDataList.add(new SyncDataCompatible(item.getVersion(), item.getLuid(), item.getGuid(),
                        item.getUnstruct_uuid(), item.getEtag(), item.getData(), item.getDownFileList(),
                        item.getDeleteFileList(), item.getFileList(), item.getRecycleStatus(),
                        item.getRecycleTime()));
            }
        }
        List<SyncDataCompatible> lostDataList = new ArrayList<SyncDataCompatible>(8);
        if (null != lost && !lost.isEmpty()) {
            Iterator<SyncData> iter = lost.iterator();
            while (iter.hasNext()) {
                SyncData item = iter.next();
                lostDataList.add(new SyncDataCompatible(item.getVersion(), item.getLuid(), item.getGuid(),
                        item.getUnstruct_uuid(), item.getEtag(), item.getData(), item.getDownFileList(),
                        item.getDeleteFileList(), item.getFileList(), item.getRecycleStatus(),
                        item.getRecycleTime()));
            }
        }
        syncService.uploadDataWithLost(syncAccount, dataType, addDataList, modifyDataList, delete, lostDataList, haveFile,
                callback);
    }

    /**
     * process patical sucess<br/>
     * <br/>
     * 
     * @param errCode
     */
    protected void processPartialQueryResult(int errCode) {
        SyncLog.info(TAG, "processParitcalSucQueryResult errcode = " + errCode);
        List<SyncData> saveData = collectUpdateResults();
        if (null == saveData) {
            return;
        }

        // Same as uploadStructData, except that the service also gets a notice that the download
        // was only partly successful, along with the code.
        if (updateLocalEtag(saveData, null) == 0) {
            // delete unstruct file when update, or update unstruct file failed
            deleteUnstructFiles(saveData);
            syncService.saveSyncResult(syncAccount, dataType, buildPartialSucNotify(errCode),
                    saveData, null, false, serviceCallback);
        }
    }

    /**
     * after download cloud data<br/>
     * <br/>
     */
    protected void afterDownloadData() {
        SyncLog.info(TAG, "Gen afterDownloadData mSyncMode:" + syncMode);
        // The cloud ctag is stored first. On failure updateLocalCtag has already ended the run, so
        // nothing follows.
        int returnCode = updateLocalCtag();
        if (returnCode == 0) {
            SyncLog.info(TAG, "Gen afterDownloadData");
            // When lost sync is supported, the lost list is fetched first; afterGetSyncLostList
            // then takes the same download-only or upload choice.
            if (SwitchProvider.supportSyncLost(context)) {
                syncService.getSyncLostList(syncAccount, dataType, serviceCallback);
            } else {
                if (TextUtils.equals(syncMode, "download")) {
                    SyncLog.info(TAG, "Gen downloadData sync success");
                    finishSync(0);
                } else {
                    loadLocalIds();
                }
            }
        }
    }
    
    private void removeUploadedIds(boolean haveFile) {
        // The haveFile flag selects which source lists shrink; lost ids are removed in both cases.
        if (haveFile) {
            for (String filedModifyId : modifyUploadIds) {
                modifyFileIds.remove(filedModifyId);
            }
            for (String filedAddId : addUploadIds) {
                addFileIds.remove(filedAddId);
            }
            for (String filedLostId : lostUploadIds) {
                localLostIds.remove(filedLostId);
            }
        } else {
            for (String deleteId : deleteUploadIds) {
                localDeleteIds.remove(deleteId);
            }
            for (String modifyId : modifyUploadIds) {
                modifyIds.remove(modifyId);
            }
            for (String addId : addUploadIds) {
                addIds.remove(addId);
            }
            for (String lostId : lostUploadIds) {
                localLostIds.remove(lostId);
            }
        }
    }
    
    /**
     * get cloud ctag<br/>
     * <br/>
     * 
     * @param dataType
     * @return
     */
    private Ctag getCloudCtag(String dataType) {
        // Returns null when the service sent no ctag for the type.
        if (cloudCtagMap.containsKey(dataType)) {
            return cloudCtagMap.get(dataType);
        }
        return null;
    }

    /**
     * handle delete result<br/>
     * <br/>
     * 
     * @param delList
     */
    protected void processDeleteResult(List<String> delList) {
        // Removes the etags and file records of the deleted luids. On success the download loop
        // continues, and on failure the run has already been finished.
        int streamResult = updateLocalEtag(null, delList);
        if (streamResult == 0) {
            // download cloud new data
            downloadCloudData();
        }
    }

    /**
     * initial sync params, and prepare sync cache<br/>
     * <br/>
     * 
     * @param account 本地账号id
     * @param dataType
     * @param syncType
     * @param gen_batch_size
     * @param errCode
     */
    void initSyncState(String account, String dataType, int syncType, int gen_batch_size,
            int errCode) {
        // The service's sync info is requested only when the sync switch is open; otherwise
        // setSyncParams has already finished the run with -3.
        boolean continueSync = setSyncParams(account, dataType, syncType, gen_batch_size);
        if (continueSync) {
            cancelSyncService(errCode);
        }
    }

    /**
     * update local eTag after upload or update<br/>
     * <br/>
     * 
     * @param saveData
     * @param deleteLuids
     * @return errCode
     */
    protected int updateLocalEtag(List<SyncData> saveData, List<String> deleteLuids) {
        SyncLog.info(TAG, "Gen updateLocalEtag");
        LocalDataDao localDataDao = new LocalDataDao();
        int streamResult = 0;
        try {
            // Deletions are applied before saves. Either argument may be null or empty and is then
            // skipped.
            if (deleteLuids != null && deleteLuids.size() > 0) {
                SyncLog.info(TAG, "Gen updateLocaldb deleteData mDataType = " + dataType
                        + ", deleteList.size = " + deleteLuids.size());
                localDataDao.deleteByLuids(deleteLuids,dataType);
                UnstructFileDao unstructFileDao = new UnstructFileDao();
                unstructFileDao.deleteByLuids(deleteLuids, dataType);
            }

            // save data of delete or modify
            if (saveData != null && saveData.size() > 0) {
                SyncLog.info(TAG, "Gen updateLocaldb mSaveResult mDataType = " + dataType
                        + ", saveData.size = " + saveData.size());
                localDataDao.saveEtags(saveData,dataType);
            }
        } catch (Exception e) {
            SyncLog.error(TAG, "Gen updateLocalEtag exception: " + e.getClass().getName());
            // Any database error ends the run with 5; callers go on only when the result is 0.
            streamResult = 5;
            finishSync(streamResult);
        }
        return streamResult;
    }

    /**
     * check sync condition<br/>
     * <br/>
     * 
     * @param sync_account
     * @param dataType
     * @param syncType
     * @param gen_batch_size
     * @return
     */
    boolean setSyncParams(String sync_account, String dataType, int syncType, int gen_batch_size) {
        this.syncAccount = sync_account;
        this.dataType = dataType;
        this.syncType = syncType;
        // The requested batch size is normalised by SyncIdUtil before the batching code uses it.
        batchSize = SyncIdUtil.getBatchSize(gen_batch_size);
        return checkSyncCondition();
    }

    /**
     * download file to in cache<br/>
     * <br/>
     * 
     * @param syncType 同步类型
     * @param dataType 数据类型
     * @param unstructList unstructList
     */
    public void downloadUnstructFile(String syncType, String dataType, List<UnstructData> unstructList) {
        SyncLog.info(TAG, "Gen downUnstructFile ,syncType = " + syncType + " , unstructArry = "
                + unstructList.toString());
        this.syncAccount = syncType;
        this.dataType = dataType;
        // With the switch off, every requested file is reported to the app as failed with -3.
        // Because isSync is false, the app also gets its sync-end call.
        boolean isSwitchOpen = SwitchProvider.isSwitchOpen(syncType, context);
        if (!isSwitchOpen) {
            SyncLog.info(TAG, "Gen downUnstructFile ,switch is close");
            notifyUnstructDownloadEnd(null, unstructList, null, false, -3);
            return;
        }
        syncService.downUnstructFile(syncType, dataType, unstructList, serviceCallback);
    }

    /**
     * process local data<br/>
     * <br/>
     * 
     * @param sync_account
     * @param dataType
     * @param addList
     * @param modList
     * @param delList
     * @param haveFile
     * @param m_gmsCallback
     */
    protected void uploadData(String sync_account, String dataType, List<SyncData> addList,
            List<SyncData> modList, List<String> delList, boolean haveFile,
            ISyncServiceCallback m_gmsCallback) {
        SyncLog.info(TAG, "Gen uploadData");
        LocalDataDao localDataDao = new LocalDataDao();
        // Same as in uploadDataWithLost: deletions are sent as guids, and a luid without a local
        // record stops the batch.
        List<SyncData> etagList = localDataDao.queryByLuids(delList, this.dataType);
        if (etagList.size() != delList.size()) {
            SyncLog.error(TAG,
                    "Gen processUpdateData delete size error : etagList.size = " + etagList.size()
                            + ", delete.size = " + delList.size());
            return;
        }
        List<String> deleteGuidList = new ArrayList<String>();
        for (SyncData eTag : etagList) {
            deleteGuidList.add(eTag.getGuid());
        }
        SyncLog.info(TAG, "Gen deleteGuidList.size = " + deleteGuidList.size());
        processUploadData(sync_account, dataType, addList, modList, deleteGuidList, haveFile, m_gmsCallback);
    }

    /**
     * call unstruct notify end<br/>
     * <br/>
     * 
     * @param sucDataList
     * @param failDataList
     * @param failMap
     * @param isSync
     * @param errCode
     * @return
     */
    private boolean notifyUnstructDownloadEnd(List<UnstructData> sucDataList,
            List<UnstructData> failDataList, Map<Integer, List<String>> failMap, boolean isSync,
            int errCode) {
        String local_changes_info = "";
        try {
            // A null list counts as 0 in the report, and a null failMap is written as 0 instead of
            // its text.
            JSONObject value = new JSONObject();
            value.put("dataType", dataType);
            value.put("isSync", isSync);
            value.put("sucUnStructDataNum", sucDataList == null ? 0 : sucDataList.size());
            value.put("failUnStructDataNum", failDataList == null ? 0 : failDataList.size());
            value.put("failErrorCodeMap", failMap == null ? 0 : failMap.toString());
            SyncReportUtil.appendCommonInfo(value);
            local_changes_info = value.toString();
        } catch (JSONException e) {
            local_changes_info = "";
            SyncLog.error(TAG, "Gen unStructDownEnd error: JSONException");
        }
        SyncLog.info(TAG, "Gen Call app unStructDownEnd: " + local_changes_info);
        sendNotify(SyncReportUtil.buildUnstructDownEndReport(local_changes_info));
        try {
            syncInterface.onUnstructDataDownloadEnd(dataType, sucDataList, failDataList, failMap, isSync,
                    errCode);
            // Inside the sync loop true means go on. A failure there goes through
            // handleAppException and returns false, so the caller stops.
            if (isSync) {
                return true;
            }
        } catch (SyncAplicationException e) {
            if (isSync) {
                handleAppException("Gen onUnstructDataDownloadEnd", e);
                return false;
            }
            SyncLog.error(TAG, "Gen onUnstructDataDownloadEnd error: code = " + e.getCode()
                    + ", msg = " + e.getMessage());
        } finally {
            // Outside the sync loop the app's sync-end is always called, even after an exception,
            // and the method returns true.
            if (!isSync) {
                SyncLog.info(TAG, "Gen unStructDownEnd: Call app SyncEnd");
                SyncIdUtil.callSyncEnd(syncInterface);
            }
        }
        return true;
    }

    /**
     * set the guid of each item from the local record with the same luid<br/>
     * <br/>
     * 
     * @param cloudData
     */
    protected void setCloudDataGuid(ArrayList<SyncData> cloudData) {
        SyncLog.info(TAG, "Gen setCloudDataGuid : cloudData.size = " + cloudData.size());
        // Runs one query per item. An item whose luid has no local record keeps whatever guid it
        // already had.
        if (cloudData.size() <= 0) {
            return;
        }
        LocalDataDao localDataDao = new LocalDataDao();
        for (SyncData item : cloudData) {
            List<String> luidList = new ArrayList<String>();
            luidList.add(item.getLuid());
            ArrayList<SyncData> localEtag = localDataDao.queryByLuids(luidList, dataType);
            if (localEtag.size() > 0) {
                item.setGuid(localEtag.get(0).getGuid());
            }
        }
    }

    /**
     * change etag to luid<br/>
     * <br/>
     * 
     * @param etagList
     * @return
     */
    protected ArrayList<String> convertToLuids(ArrayList<String> etagList) {
        ArrayList<String> localLuids = new ArrayList<String>();
        // A null or empty input gives an empty list without a database query.
        if (null != etagList && !etagList.isEmpty()) {
            LocalDataDao localDataDao = new LocalDataDao();
            List<SyncData> syncDataList = localDataDao.queryByGuids(etagList, dataType);
            // every id is expected to match exactly one local record
            if (syncDataList.size() != etagList.size()) {
                SyncLog.info(TAG,
                        "Gen updateSyncResult eTagList size error : etagList.size = "
                                + syncDataList.size());
                return localLuids;
            }
            for (SyncData item : syncDataList) {
                localLuids.add(item.getLuid());
            }
        }
        return localLuids;
    }

    /**
     * process end sync<br/>
     * <br/>
     * 
     * @param result 执行结果
     * @param fromBuffer fromBuffer
     */
    protected void processEndSync(Bundle result, boolean fromBuffer) {

        // Ctags sent with the end-sync reply are stored before the state report.
        ArrayList<CtagInfo> updateCtagList = getUpdateCtagList(result, fromBuffer);
        this.updateCtagInfoList(updateCtagList);
        String report_sync_state = SyncReportUtil.buildSyncStateReport(syncAccount,
                getSyncState());
        sendNotify(report_sync_state);
        // Collected report entries are sent in one call and then dropped. When there are none, the
        // service is unbound directly.
        if (reportInfoArray != null && reportInfoArray.length() > 0) {
            SyncLog.info(TAG, "Gen processEndSync: reportInfoArray = " + reportInfoArray.toString());
            syncService.reportJson(syncAccount, reportInfoArray.toString(), false,
                    serviceCallback);
            reportInfoArray = null;
        } else {
            syncService.doUnbindService(serviceCallback);
        }
        SyncLog.info(TAG, "Gen processEndSync: Call app SyncEnd");
        SyncIdUtil.callSyncEnd(syncInterface);
    }

    protected void processUpdateResult(List<SyncData> saveData, List<String> deleteLuids) {
        // Files are saved and etags updated before the next upload round starts. If the etag
        // update fails, the run has ended and no further round runs.
        batchUpdateFile(saveData);
        int streamResult = updateLocalEtag(saveData, deleteLuids);
        if (streamResult == 0) {
            // continue with the remaining local data
            processLocalDataToCloud();
        }
    }

    public void addReportInfo(int returnCode, String errorReason) {
        SyncLog.info(TAG, "Gen report: returnCode = " + returnCode + ", errorReason: " + errorReason);
        try {
            JSONObject data = new JSONObject();
            data.put("business_id", "local_app_report");
            data.put("returnCode", returnCode);
            data.put("errorReason", errorReason);
            // The array is created lazily, because processEndSync resets it to null after each
            // flush.
            if (reportInfoArray == null) {
                reportInfoArray = new JSONArray();
            }
            reportInfoArray.put(data);
        } catch (JSONException e) {
            SyncLog.info(TAG, "Gen report error: JSONException");
        }
    }

    /**
     * 构建部分数据拉取成功通知消息<br/>
     * <br/>
     *
     * @param errCode 错误码
     * @return String
     */
    protected String buildPartialSucNotify(int errCode) {
        JSONObject obj = new JSONObject();
        try {
            // Uses the same keys that are read from the service's partial-success bundles.
            obj.put("isCloudDataParticalSuc", true);
            obj.put("cloudDataParticalErrCode", errCode);
        } catch (Exception e) {
            SyncLog.error(TAG, "buildNotifyMsg err " + e.getMessage());
        }
        return obj.toString();
    }
    @Override
    protected void sendNotify(String msg) {
        // Empty messages, such as those left by a failed JSON build, are never sent.
        if (!TextUtils.isEmpty(msg)) {
            syncService.reportJson(syncAccount, msg, true, serviceCallback);
        }
    }

    private void reportUpdateSyncResult(List<SyncData> addList, List<SyncData> modifyList,
            List<String> deleteLuids, Map<Integer, List<String>> failIdMap) {
        int addedNum = 0;
        if (null != addList) {
            addedNum = addList.size();
        }
        int modifiedNum = 0;
        if (null != modifyList) {
            modifiedNum = modifyList.size();
        }
        int deleteNum = 0;
        if (null != deleteLuids) {
            deleteNum = deleteLuids.size();
        }
        String updateSyncResultInfo = "";
        try {
            JSONObject value = new JSONObject();
            value.put("dataType", dataType);
            // The recycle branch splits added and modified counts by recycle status and leaves
            // deletedNum out; the other branch sends the three raw counts.
            if (isRecycleSupported()) {
                int addRecycleNum = countRecycled(addList);
                int modRecycleNum = countRecycled(modifyList);
                value.put("addedNum", addedNum - addRecycleNum);
                value.put("recycleAddedNum", addRecycleNum);
                value.put("modifiedNum", modifiedNum - modRecycleNum);
                value.put("recycleModifiedNum", modRecycleNum);
            } else {
                value.put("addedNum", addedNum);
                value.put("modifiedNum", modifiedNum);
                value.put("deletedNum", deleteNum);
            }
            if (null != failIdMap) {
                value.put("failErrorCodeMap", failIdMap.toString());
            }
            SyncReportUtil.appendCommonInfo(value);
            updateSyncResultInfo = value.toString();
        } catch (JSONException e) {
            updateSyncResultInfo = "";
            SyncLog.error(TAG, "Gen reportUpdateSyncResult error: JSONException");
        }
        SyncLog.info(TAG, "Gen Call app updateSyncResult, " + updateSyncResultInfo);
        sendNotify(SyncReportUtil.buildUpdateSyncResultReport(updateSyncResultInfo));
    }

    /**
     * get cloud ctag and etag<br/>
     * <br/>
     * 
     * @param obj
     * @throws JSONException
     */
    private void loadCloudTagEtag(JSONObject obj) throws JSONException {
        // Both arrays are optional; the maps follow the Bundle path's rules, merging ctags and
        // replacing etags.
        JSONArray cloudCtag = SyncIdUtil.optJSONArray(obj, "cloud_ctag_map");
        JSONArray cloudEtag = SyncIdUtil.optJSONArray(obj, "cloud_etag_map");

        ParcelableMap<String, Ctag> cloudCtagList = SyncDataConverter.toCtagMap(cloudCtag);
        ParcelableMap<String, Etag> cloudEtagList = SyncDataConverter.toEtagMap(cloudEtag);

        Map<String, Ctag> ctagMap = cloudCtagList.getMap();
        if (null != ctagMap) {
            cloudCtagMap.putAll(ctagMap);
        }
        Map<String, Etag> etagMap = cloudEtagList.getMap();
        if (null != etagMap) {
            cloudEtagMap.clear();
            cloudEtagMap.putAll(etagMap);
        }
    }

    /**
     * check cloud identified data</br>
     * <br/>
     * 
     * @param localEtagMapGuid
     * @param guidSet
     */
    private void collectDeletedGuids(Map<String, SyncData> localEtagMapGuid, Set<String> guidSet) {
        if (localEtagMapGuid == null || guidSet == null) {
            SyncLog.error(TAG, "Gen Identify cloud deleted data, variables is null");
            return;
        }

        // get difference
        Set<String> localEtagSet = new HashSet<String>(localEtagMapGuid.keySet());
        // What is left are local guids that the full cloud list no longer holds. The app works
        // with local ids, so each one is turned into its luid.
        localEtagSet.removeAll(guidSet);
        // key is guid, but we need to return localId to app
        for (String guid : localEtagSet) {
            // delete local data
            SyncData deletedData = localEtagMapGuid.get(guid);
            String luid = deletedData.getLuid();
            cloudDeletedIds.add(luid);
        }
    }

    /**
     * after get sync lost list<br/>
     * <br/>
     * 
     * @param result 执行结果
     * @param fromBuffer fromBuffer
     */
    protected void afterGetSyncLostList(Bundle result, boolean fromBuffer) {
        SyncLog.info(TAG, "Gen afterGetSyncLostList");
        // This local list shadows the field. The field is cleared and refilled below, so a lost
        // list from an earlier reply does not linger.
        ArrayList<String> recordIdList = new ArrayList<String>();
        if (fromBuffer) {
            try {
                JSONObject obj = new JSONObject(recvBuffer.toString());
                String recordIdListObj = SyncIdUtil.optString(obj, "lostRecordIdList");
                recordIdList = SyncIdUtil.parseStringList(recordIdListObj);
            } catch (JSONException e) {
                SyncLog.error(TAG, "Gen afterGetSyncLostList error: JSONException");
            }
            recvBuffer = new StringBuffer();
        } else {
            recordIdList = SyncIdUtil.getStringList(result, "get_sync_lost_list_result");
        }
        this.recordIdList.clear();
        if (null != recordIdList && recordIdList.size() > 0) {
            SyncLog.info(TAG, "Gen recordIdList = " + recordIdList.toString());
            this.recordIdList.addAll(recordIdList);
        }

        // In download mode the run ends successfully here; otherwise the local upload phase
        // starts.
        if (TextUtils.equals(syncMode, "download")) {
            SyncLog.info(TAG, "Gen downloadData sync success");
            finishSync(0);
        } else {
            loadLocalIds();
        }
    }

    /**
     * Runs only with recycle on. Its report replaces the one loadLocalIds sends when recycle is
     * off.
     */
    private void processCheckRisk(List<LocalId> localIdList,Boolean isSyncRecycleOn) {
        if (!isSyncRecycleOn) {
            SyncLog.debug(TAG, "Gen processCheckRisk isSyncRecycleOn:false");
            return;
        }
        List<LocalId> tmpLocalIdList =new ArrayList<>(10);;
        List<String> tmpNrmLocalIdList =new ArrayList<>(10);;
        List<String> tmpRecycleLocalIdList=new ArrayList<>(10);;
        List<String> tmpLocalEtagList=new ArrayList<>(10);;
        filterRecycleData(localIdList,tmpLocalIdList,tmpNrmLocalIdList,tmpRecycleLocalIdList,tmpLocalEtagList);
        SyncLog.info(TAG, "Gen start identify data, normalLocalIdList size:" + tmpLocalIdList.size()
            + ", normalLocalIds size:" + tmpNrmLocalIdList.size() +
            ", normalLocalEtagList size:" + tmpLocalEtagList.size());
        int addedNum = 0;
        int modifiedNum = 0;
        int deletedNum = 0;
        // Counts are made over non-recycled entries only. With no such etags, every normal local
        // id counts as added.
        if (tmpLocalEtagList.isEmpty()) {
            // all local data is new added
            addedNum = tmpLocalIdList.size();
        } else {
            for (LocalId localId : tmpLocalIdList) {
                String id = localId.getId();
                // get modified id
                if (tmpLocalEtagList.contains(id)) {
                    // etag is in table, and is_dirty is 1
                    if (localId.getDirty() == 1) {
                        modifiedNum++;
                    }
                } else {
                    // get added id
                    addedNum++;
                }
            }
            // remove true id,such as get the deleted data
            tmpLocalEtagList.removeAll(tmpNrmLocalIdList);
            // Normal etag luids that are missing from the normal local ids count as deleted.
            deletedNum = tmpLocalEtagList.size();
        }
        SyncLog.debug(TAG, "Gen end identify data");

        String cancelSyncInfo = null;
        // Everything the main classification counted as added but this pass did not is reported as
        // a recycle add. Example: 7 local adds and 5 normal adds give 2.
        int recycleAddedNum = localAddIds.size() - addedNum;
        int recycleDeletedNum = localModifyIds.size();

        try {
            JSONObject value = new JSONObject();
            value.put("dataType", dataType);
            value.put("localIdNum", localIdList.size());
            value.put("localETagNum", localEtagMap.size());
            value.put("addedNum", addedNum);
            value.put("recycleAddedNum", recycleAddedNum);
            value.put("modifiedNum", modifiedNum);
            // The same subtraction for modifications: all modified ids minus the normal ones
            // counted above.
            value.put("recycleModifiedNum", recycleDeletedNum
                    - modifiedNum);
            value.put("deletedNum", deletedNum);
            value.put("lostNum", localLostIds.size());
            value.put("normalNum", tmpNrmLocalIdList.size());
            value.put("recycleNum", tmpRecycleLocalIdList.size());
            SyncReportUtil.appendCommonInfo(value);
            cancelSyncInfo = value.toString();
        } catch (JSONException e) {
            cancelSyncInfo = "";
            SyncLog.error(TAG, "Gen local_changes error: JSONException");
        }
        SyncLog.info(TAG, "Gen local_changes: " + cancelSyncInfo);
        sendNotify(SyncReportUtil.buildLocalChangesReport(cancelSyncInfo));
    }

    private void filterRecycleData(List<LocalId> localIdList,List<LocalId> normalLocalIdList,List<String> normalLocalIds,
            List<String >recycleLocalIdList,List<String> normalLocalEtagList) {
        SyncLog.info(TAG, "Gen enter filteringRecycleData");
        // Splits local ids and etag luids by recycle status -1 into the given output lists, which
        // the caller creates empty.
        for (LocalId localId : localIdList) {
            if (localId.getRecycleStatus() != -1) {
                normalLocalIdList.add(localId);
                normalLocalIds.add(localId.getId());
            } else {
                recycleLocalIdList.add(localId.getId());
            }
        }
        Iterator<Map.Entry<String, SyncData>> it = localEtagMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SyncData> entry = it.next();
            if (entry.getValue().getRecycleStatus() != -1){
                normalLocalEtagList.add(entry.getKey());
            }
        }
        SyncLog.debug(TAG, "Gen exit filteringRecycleData");
    }
    
    protected void processUploadData(String sync_account, String dataType, List<SyncData> addList,
            List<SyncData> modList, List<String> delList, boolean haveFile, ISyncServiceCallback m_gmsCallback) {
        SyncLog.info(TAG, "Gen processUploadData");
        List<SyncDataCompatible> addDataList = new ArrayList<SyncDataCompatible>(8);
        if (addList != null && !addList.isEmpty()) {
            Iterator<SyncData> iter = addList.iterator();
            while (iter.hasNext()) {
                SyncData item = iter.next();
                addDataList.add(new SyncDataCompatible(item.getVersion(),item.getLuid(), item.getGuid(),
                        item.getUnstruct_uuid(), item.getEtag(), item.getData(),
                        item.getDownFileList(), item.getDeleteFileList(), item.getFileList(),
                        item.getRecycleStatus(), item.getRecycleTime()));
            }
        }
        List<SyncDataCompatible> modifyDataList = new ArrayList<SyncDataCompatible>(8);
        if (null != modList && !modList.isEmpty()) {
            Iterator<SyncData> iter = modList.iterator();
            while (iter.hasNext()) {
                SyncData item = iter.next();
                modifyDataList.add(new SyncDataCompatible(item.getVersion(), item.getLuid(), item.getGuid(),
                        item.getUnstruct_uuid(), item.getEtag(), item.getData(),
                        item.getDownFileList(), item.getDeleteFileList(), item.getFileList(),
                        item.getRecycleStatus(), item.getRecycleTime()));
            }
        }
        // The file list is always sent empty; file records travel inside the added and modified
        // items.
        syncService.uploadData(sync_account, dataType, addDataList, modifyDataList,
                new ArrayList<UnstructData>(), delList, haveFile, m_gmsCallback);
    }

    protected void processPartialResult(List<SyncData> cloudData, List<String> syncResults,
            int errCode) {
        // Saves files and etags for the partial batch, then ends the run with the service's code
        // instead of uploading more.
        batchUpdateFile(cloudData);
        updateLocalEtag(cloudData, syncResults);
        SyncLog.warn(TAG, "Gen partial success, result error, result = " + errCode);
        finishSync(errCode);
    }

    protected void updateLocalUnstruct(ArrayList<UnstructData> sucUnstructData) {
        if (null == sucUnstructData || sucUnstructData.isEmpty()) {
            SyncLog.warn(TAG, "Gen updateLocaldb, dataType = " + dataType
                    + ", sucUnstructData is null or empty");
            return;
        }
        SyncLog.info(TAG, "Gen updateLocaldb, dataType = " + dataType + ", sucUnstructData.size = "
                + sucUnstructData.size());
        UnstructFileDao unstructFileDao = new UnstructFileDao();
        // Successful files are marked as downloaded in the file table for this data type.
        unstructFileDao.markDownloaded(sucUnstructData, dataType);
    }

    /**
     * end sync<br/>
     * <br/>
     * 
     * @param sync_account
     * @param dataType
     * @param addDataList
     * @param modifyDataList
     */
    public void endSync(String sync_account, String dataType, List<String> addDataList,
            List<String> modifyDataList) {
        SyncLog.info(TAG, "Gen App call: endSync");
        // Passes the app's end-sync request to the service; the reply is handled as 10009.
        syncService.endSync(sync_account, dataType, addDataList, modifyDataList, serviceCallback);
    }

    /**
     * process new version<br/>
     * <br/>
     * 
     * @param result
     */
    protected void processNewVersion(Bundle result) {
        // The version is stored before the check, so a version that is too low still stays in
        // newVersion.
        newVersion = result.getInt("hicloud_new_version");
        SyncLog.info(TAG, "Gen newVersion = " + newVersion);
        if (!checkHiCloudVersion(newVersion)) {
            return;
        }
        
        if (syncService != null) {
            CtagDao ctagDao = new CtagDao();
            // All stored ctags are sent to the service together with the mode, type and reason.
            ArrayList<CtagInfo> updateCtagList = ctagDao.queryAllCtags();
            syncService.uploadCtagInfo(syncAccount, dataType, syncMode,
                    updateCtagList, syncType, syncReason, serviceCallback);
        }
    }

    /**
     * get data type count<br/>
     * <br/>
     * 
     * @param context
     * @param syncAccount
     * @param dataTypes
     */
    public void getStructDataCount(Context context, String syncAccount, List<String> dataTypes) {
        SyncLog.info(TAG, "Gen getStructDataCount");
        // The account is stored so that the count reply can be passed back for it.
        this.syncAccount = syncAccount;
        syncService.getStructDataCount(syncAccount, dataTypes, serviceCallback);
    }

    /**
     * 上报同步信息<br/>
     * <br/>
     *
     * @param syncType 同步类型
     * @param dataType 数据类型
     * @param syncRsn 同步原因
     * @param json 数据
     */
    public void reportSyncInfo(String syncType, String dataType, int syncRsn, JSONObject json) {
        // The reason is stored even if the report fails later.
        syncReason = syncRsn;
        try {
            String pkgName = context.getPackageName();
            String versionName = context.getPackageManager()
                    .getPackageInfo(pkgName, 0).versionName;
            JSONObject object = new JSONObject();
            if (null != json) {
                // The caller's JSON is copied through its text form, so adding syncRsn does not
                // change the caller's object.
                object = new JSONObject(json.toString());
            }
            // -1 means no reason, so the key is left out.
            if (syncRsn != -1) {
                object.put("syncRsn", syncRsn);
            }
            SyncLog.debug(TAG, "reportSyncInfo = " + object.toString());
            syncService.reportSyncInfo(syncType, dataType, pkgName,
                    versionName, object.toString(), serviceCallback);
        } catch (Exception e) {
            SyncLog.error(TAG, "reportSyncInfo error: " + e.toString());
        }
    }
}
