/*
 * Serves as the app-facing entry point for structured sync. Static helpers answer login, switch
 * and version queries and record a pre-sync prepare phase. Instance methods lazily create one sync
 * object, CloudSyncV107 for version code 107 and GenCloudSyncBase otherwise, and forward sync,
 * download, count, report and end calls to it. The static traceId, thirdAppSyncScene and
 * prepareRecord are shared by every instance: prepareSyncData fills them, endPrepareSync saves the
 * record and replaces it, syncData replaces it again, and the order-1 report reads traceId and the
 * scene.
 */
package com.huawei.android.hicloud.sync.logic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.hicloud.sync.provider.FeatureProvider;
import com.huawei.android.hicloud.sync.provider.SwitchProvider;
import com.huawei.android.hicloud.sync.provider.SyncProviderHelper;
import com.huawei.android.hicloud.sync.report.prepare.PrepareHelper;
import com.huawei.android.hicloud.sync.report.prepare.record.PrepareRecord;
import com.huawei.android.hicloud.sync.report.query.SyncTagCleaner;
import com.huawei.android.hicloud.sync.service.GenSyncClient;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.android.hicloud.sync.store.SyncStore;
import com.huawei.android.hicloud.sync.update.UpdateApi;
import com.huawei.android.hicloud.sync.update.UpdateCallbackInterface;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;
import com.huawei.android.hicloud.sync.util.SyncPrefs;

import java.util.List;

import org.json.JSONObject;

public class GenCloudSync {
    /**
     * Stays -1 when no scene is supplied. prepareSyncData resets it only when it gets a non-null
     * extra; with a null extra the previous value is kept.
     */
    private static int thirdAppSyncScene = -1;
    /**
     * Static, so the last prepare trace id is shared by all instances and read by buildExtraInfo
     * when order 1 is reported.
     */
    private static String traceId;
    /**
     * Filled by prepareSyncData, persisted by endPrepareSync, and swapped for a new empty record
     * after persisting and whenever syncData passes its checks.
     */
    private static PrepareRecord prepareRecord = new PrepareRecord();
    private final Context context;
    /**
     * Created on first need by initCloudSync and never replaced afterwards, so the version code of
     * that first call fixes which class handles every later call on this instance.
     */
    private GenCloudSyncBase cloudSync;
    private final SyncProcessInterface processInterface;
    private final GenSyncClient syncService;
    /**
     * Sent as the appId in every sync report from reportSyncResult.
     */
    private String appId = "";
    /**
     * Set when order 1 arrives; while false, checkSyncOrder rejects every other order. Nothing in
     * this class sets it back to false.
     */
    private boolean firstOrderReceived = false;

    /**
     * Leaves appId as an empty string, so reports from this instance carry an empty appId.
     */
    @Deprecated
    public GenCloudSync(Context context, String packageName, SyncProcessInterface syncProcess) {
        this.context = context;
        this.processInterface = syncProcess;
        this.syncService = new GenSyncClient(context, packageName, syncProcess);
        this.cloudSync = null;
        SyncLog.info("GenCloudSync", "Gen App call: new CloudSync, version code: 13.3.0.302");
    }

    public GenCloudSync(Context context, String packageName, String appId, SyncProcessInterface syncProcess) {
        this.context = context;
        this.processInterface = syncProcess;
        this.syncService = new GenSyncClient(context, packageName, syncProcess);
        this.cloudSync = null;
        this.appId = appId;
        SyncLog.info("GenCloudSync", "App call: new CloudSync, version code: 13.3.0.302 appId: " + this.appId);
    }

    public static boolean checkHiCloudValidate(Context context) {
        boolean isValidate = SyncIdUtil.isHiCloudValid(context);
        SyncLog.info("GenCloudSync", "Gen App call: checkHiCloudValidate: isValidate = " + isValidate);
        return isValidate;
    }

    public static boolean checkCallingValidate(Context context, String callingPkg) {
        boolean isValidate = SyncIdUtil.isCallingValid(context, callingPkg);
        SyncLog.info("GenCloudSync", "App call: checkCallingValidate: isValidate = " + isValidate + ", callingPkg = " + callingPkg);
        return isValidate;
    }

    public static int getHiCloudLoginStatus(Context context, String appPkg) {
        int state = SwitchProvider.getLoginStatus(context, appPkg);
        SyncLog.info("GenCloudSync", "Gen App call: getHiCloudLoginStatus: syncType = " + appPkg + ", status = " + state);
        return state;
    }

    public static int getSwitchState(Context context, String appPkg) {
        int state = SwitchProvider.getSwitchState(context, appPkg);
        SyncLog.info("GenCloudSync", "Gen App call: getSwitchState: syncType = " + appPkg + ", status = " + state);
        return state;
    }

    /**
     * With a null context a zero-filled two-element array is returned instead of null, so callers
     * can always index both slots.
     */
    public static int[] getSwitchStateAndVersionMatch(Context context, String packageName, int supportVersionCode) {
        if (context == null) {
            SyncLog.warn("GenCloudSync", "Gen App call: getSwitchStateAndVersionMatch context is null");
            return new int[2];
        }
        SyncLog.info("GenCloudSync", "Gen App call: getSwitchStateAndVersionMatch, syncType: " + packageName + ", versionCode = " + supportVersionCode);
        return SwitchProvider.getSwitchStateAndVersionMatch(context, packageName, supportVersionCode);
    }

    public static void goToHiSyncSettingActivity(Context context, String syncType) {
        SyncLog.info("GenCloudSync", "Gen App call: goToHiSyncSettingActivity");
        if (context == null) {
            SyncLog.error("GenCloudSync", "Gen goToHiSyncSettingActivity error: context is null");
        } else {
            SyncIdUtil.goToSyncSetting(context, syncType);
        }
    }

    public static boolean hisyncHasCollaborativeAbility() {
        SyncLog.info("GenCloudSync", "Gen App call: hisyncHasCollaborativeAbility");
        return SyncSdkConfig.hasCollaborativeAbility();
    }

    /**
     * The prepare trace id is chosen by priority: a non-empty prepareTraceId in extra, then the
     * one stored in SyncStore, then the one in SyncPrefs, and failing all of these a newly
     * generated one. The chosen id and the scene are written into the shared static fields and the
     * record.
     */
    public static boolean prepareSyncData(Context context, String packageName, int supportVersionCode, Bundle extra) {
        SyncLog.info("GenCloudSync", "App call: prepareSyncData");
        try {
            if (context == null || TextUtils.isEmpty(packageName)) {
                SyncLog.warn("GenCloudSync", "App call: prepareSyncData param null");
                return false;
            } else if (!SyncProviderHelper.isSupportPrepareReport(context)) {
                SyncLog.warn("GenCloudSync", "hidisk not support report prepare");
                return false;
            } else {
                PrepareHelper.init(context);
                String cloudTrace = "";
                String localPreTraceId = "";
                if (extra != null) {
                    cloudTrace = extra.getString("prepareTraceId");
                    thirdAppSyncScene = extra.getInt("appSyncScene", -1);
                }
                if (!TextUtils.isEmpty(cloudTrace)) {
                    // A cloud-supplied trace is flagged as used in SyncStore before it becomes the
                    // shared traceId; locally sourced ids are not flagged.
                    SyncStore.getInstance(context).setCloudTraceUsed(packageName, true);
                    traceId = cloudTrace;
                } else {
                    String dbTraceId = SyncStore.getInstance(context).getPrepareTraceId(packageName);
                    if (!TextUtils.isEmpty(dbTraceId)) {
                        localPreTraceId = dbTraceId;
                    } else {
                        localPreTraceId = SyncPrefs.getInstance(context).getPrepareTraceId(packageName);
                    }
                    if (TextUtils.isEmpty(localPreTraceId)) {
                        traceId = SyncIdUtil.generateTraceId();
                    } else {
                        traceId = localPreTraceId;
                    }
                }
                // Covers every source coming back empty; in that case the record and the SyncPrefs
                // counters are left unchanged.
                if (TextUtils.isEmpty(traceId)) {
                    SyncLog.warn("GenCloudSync", "prepare traceId empty");
                    return false;
                }
                SyncLog.info("GenCloudSync", "prepare cloudTrace = " + cloudTrace + ", localPreTraceId = " + localPreTraceId + ", finalTrace = " + traceId + ", thirdSyncScene = " + thirdAppSyncScene);
                prepareRecord.setPackageName(packageName);
                prepareRecord.setSyncScene(thirdAppSyncScene);
                prepareRecord.setTraceId(traceId);
                long nowTimeStamp = System.currentTimeMillis();
                // The first-start time is written once per package, while the stored value is
                // still 0, whereas the prepare count and last prepare time change on every
                // successful call.
                if (SyncPrefs.getInstance(context).getFirstStartTime(packageName) == 0) {
                    SyncPrefs.getInstance(context).setFirstStartTime(packageName, nowTimeStamp);
                }
                prepareRecord.setStartTime(nowTimeStamp);
                SyncPrefs.getInstance(context).increasePrepareTimes(packageName);
                SyncPrefs.getInstance(context).updatePrepareTime(packageName);
                SyncLog.debug("GenCloudSync", "prepareSyncData preRecode = " + prepareRecord.toString());
                return true;
            }
        } catch (Exception e) {
            SyncLog.error("GenCloudSync", "prepareSyncData err " + e.getMessage());
            return true;
        }
    }

    /**
     * Refuses to save unless prepareSyncData has put a trace id into the shared record. startTime
     * is passed on to savePrepareRecord, while endTime is used only in the log line.
     */
    public static boolean endPrepareSync(Context context, String packageName, int state, String startTime, String endTime) {
        SyncLog.info("GenCloudSync", "App call: endPrepareSync syncType = " + packageName + ", errCode = " + startTime + ", errMsg = " + endTime);
        try {
            if (context == null || prepareRecord == null || TextUtils.isEmpty(packageName)) {
                SyncLog.warn("GenCloudSync", "App call: prepareSyncData param null");
                return false;
            } else if (TextUtils.isEmpty(prepareRecord.getTraceId())) {
                SyncLog.warn("GenCloudSync", "App call: prepareSyncData traceId null");
                return false;
            } else if (!SyncProviderHelper.isSupportPrepareReport(context)) {
                SyncLog.warn("GenCloudSync", "hidisk not support report prepare");
                return false;
            } else {
                SyncStore.getInstance(context).savePrepareRecord(context, packageName, startTime, prepareRecord);
                SyncStore.getInstance(context).setPrepareEnded(packageName, true);
                // Starts an empty record for the next prepare round, so the saved record is not
                // changed by later prepare calls.
                prepareRecord = new PrepareRecord();
                return true;
            }
        } catch (Exception e) {
            SyncLog.error("GenCloudSync", "endPrepareSync err " + e.getMessage());
            return true;
        }
    }

    public static void checkHiCloudNewVersion(String packageName, Activity act, UpdateCallbackInterface callback) {
        SyncLog.info("GenCloudSync", "Gen App call: checkHiCloudNewVersion: syncType = " + packageName);
        UpdateApi.checkHicloudNewVersion(act, callback);
    }

    /**
     * Logs and does nothing when no call has created the sync object yet; afterwards the object is
     * kept, not set to null.
     */
    public void doUnbindCloudSyncService() {
        SyncLog.info("GenCloudSync", "Gen App call: doUnbindCloudSyncService");
        GenCloudSyncBase genCloudSyncBase = this.cloudSync;
        if (genCloudSyncBase == null) {
            SyncLog.warn("GenCloudSync", "Gen doUnbindCloudSyncService error: cloudSync is null");
        } else {
            genCloudSyncBase.unbindService();
        }
    }

    /**
     * Return codes are -11 when the validity check fails, -9 when the order check fails, -1 when
     * targetVersionCode is below 106, and 0 once the request is forwarded. For example, order 2 on
     * a new instance returns -9, after checkSyncOrder has created the sync object and sent
     * onSyncError through it.
     */
    public int syncData(String appPkg, String dataType, String syncMode, int order, int listNum, int targetVersionCode, int sdkEnterType) {
        SyncLog.info("GenCloudSync", "Gen App call: syncdata, syncType = " + appPkg + ", syncMode = " + syncMode + ", dataType = " + dataType + ", order = " + order + ", batchNumber = " + listNum + ", versionCode = " + targetVersionCode);
        if (!SyncIdUtil.isHiCloudValid(this.context)) {
            SyncLog.error("GenCloudSync", "Gen syncData: checkHiCloudValidate is false");
            return -11;
        }
        if (!checkSyncOrder(appPkg, dataType, order, targetVersionCode)) {
            return -9;
        }
        // Checked after the order check, so order 1 with version 105 passes that check but returns
        // -1 without creating a sync object or setting firstOrderReceived.
        if (targetVersionCode < 106) {
            return -1;
        }
        initCloudSync(appPkg, targetVersionCode);
        this.cloudSync.setSyncMode(syncMode);
        this.cloudSync.setSdkEnterType(sdkEnterType);
        // Only the first batch marks the order as received and sends the sync report, so later
        // batches report nothing more.
        if (order == 1) {
            this.firstOrderReceived = true;
            reportSyncResult(appPkg, sdkEnterType);
        }
        SyncStore.getInstance(this.context).setSyncStarted(appPkg, true);
        // Clearing the record here does not affect the report just sent, because buildExtraInfo
        // reads the static traceId rather than this record.
        prepareRecord = new PrepareRecord();
        this.cloudSync.syncData(appPkg, dataType, order, listNum, targetVersionCode);
        return 0;
    }

    /**
     * No validity or order check runs here; initCloudSync creates the sync object if none exists
     * yet.
     */
    public void downUnstructFile(String appPkg, String dataType, List<UnstructData> files, int versionCode) {
        SyncLog.info("GenCloudSync", "Gen App call: downUnstructFile, dataType = " + dataType);
        initCloudSync(appPkg, versionCode);
        this.cloudSync.downloadUnstructFile(appPkg, dataType, files);
    }

    /**
     * Returns true when the count request is forwarded, not when a count is known. Bad parameters
     * or an unsupported provider return false before any sync object is created.
     */
    public boolean getStructDataNum(Context context, String packageName, List<String> dataTypeList, int targetVersionCode) {
        if (TextUtils.isEmpty(packageName) || dataTypeList == null || dataTypeList.isEmpty()) {
            SyncLog.error("GenCloudSync", "Gen app call getStructDataNum error, illegal parameters");
            return false;
        } else if (!SwitchProvider.isSupportStructDataNum(context)) {
            SyncLog.warn("GenCloudSync", "Gen app call getStructDataNum error: not support");
            return false;
        } else {
            SyncLog.info("GenCloudSync", "Gen app call: getStructDataNum, syncType " + packageName + ", dataType " + dataTypeList.toString());
            initCloudSync(packageName, targetVersionCode);
            this.cloudSync.getStructDataCount(context, packageName, dataTypeList);
            return true;
        }
    }

    public int clearSyncTag() {
        SyncLog.info("GenCloudSync", "Gen App call clearSyncTag");
        return SyncTagCleaner.clearSyncTag(this.context);
    }

    public void endSync(String appPkg, String packageName, List<String> dataTypeList, List<String> userDataTypeList) {
        SyncLog.info("GenCloudSync", "Gen App call: endSync, syncType = " + appPkg);
        GenCloudSyncBase genCloudSyncBase = this.cloudSync;
        if (genCloudSyncBase == null) {
            SyncLog.error("GenCloudSync", "Gen endSync error: cloudSync is null");
        } else {
            genCloudSyncBase.endSync(appPkg, packageName, dataTypeList, userDataTypeList);
        }
    }

    public int parseException(int code) {
        return SyncIdUtil.parseException(code);
    }

    public void reportEvent(int eventId, String extraInfo) {
        SyncLog.info("GenCloudSync", "Gen App call: reportEvent: returnCode = " + eventId + ", errorReason = " + extraInfo);
        GenCloudSyncBase genCloudSyncBase = this.cloudSync;
        if (genCloudSyncBase == null) {
            SyncLog.warn("GenCloudSync", "Gen reportEvent error: cloudSync is null");
        } else {
            genCloudSyncBase.addReportInfo(eventId, extraInfo);
        }
    }

    /**
     * SyncSdkConfig.setVersionCode runs on every call, but the class is picked only when no sync
     * object exists. For example, a first call with 106 and a later one with 107 keeps the
     * GenCloudSyncBase and only updates the configured version code.
     */
    private void initCloudSync(String appPkg, int versionCode) {
        SyncLog.info("GenCloudSync", "Gen initCloudSync: syncType = " + appPkg + ", versionCode = " + versionCode);
        SyncSdkConfig.setVersionCode(versionCode);
        if (versionCode != 107) {
            if (this.cloudSync == null) {
                SyncLog.info("GenCloudSync", "Gen cloudSync is null, new GenCloudSyncBase");
                this.cloudSync = new GenCloudSyncBase(this.context, appPkg, this.processInterface, this.syncService);
                return;
            }
            return;
        }
        if (this.cloudSync == null) {
            SyncLog.info("GenCloudSync", "Gen cloudSync is null, new CloudSyncV107");
            this.cloudSync = new CloudSyncV107(this.context, appPkg, this.processInterface, this.syncService);
        }
    }

    /**
     * Sends the fullest report the provider supports. Partial-download support adds
     * isSdkSupportDownPartical to the prepare fields, prepare-report support sends only the
     * prepare fields, and basic report support sends an empty object. When none of these is
     * supported, nothing is reported.
     */
    private void reportSyncResult(String syncType, int sdkEnterType) {
        if (SyncProviderHelper.isSupportPartialDownReport(this.context)) {
            this.cloudSync.reportSyncInfo(syncType, this.appId, sdkEnterType, buildExtraInfoWithPartial(syncType));
        } else if (SyncProviderHelper.isSupportPrepareReport(this.context)) {
            this.cloudSync.reportSyncInfo(syncType, this.appId, sdkEnterType, buildExtraInfo(syncType));
        } else if (FeatureProvider.isSupportSyncReport(this.context)) {
            this.cloudSync.reportSyncInfo(syncType, this.appId, sdkEnterType, new JSONObject());
        }
    }

    /**
     * Combines the static traceId and scene with the package's SyncPrefs counters; a JSON error is
     * logged, and the partly filled object is still returned.
     */
    private JSONObject buildExtraInfo(String packageName) {
        JSONObject extraObject = new JSONObject();
        try {
            extraObject.put("prepareTraceId", traceId);
            extraObject.put("prepareTimes", SyncPrefs.getInstance(this.context).getPrepareTimes(packageName));
            extraObject.put("firstStartTime", SyncPrefs.getInstance(this.context).getFirstStartTime(packageName));
            extraObject.put("thirdAppSyncScene", thirdAppSyncScene);
        } catch (Exception e) {
            SyncLog.error("GenCloudSync", "extraInfo err " + e.getMessage());
        }
        return extraObject;
    }

    /**
     * Builds on buildExtraInfo, so the partial flag is added on top of the same prepare fields.
     */
    private JSONObject buildExtraInfoWithPartial(String packageName) {
        JSONObject extraObject = buildExtraInfo(packageName);
        try {
            extraObject.put("isSdkSupportDownPartical", true);
        } catch (Exception e) {
            SyncLog.error("GenCloudSync", "extraInfo err " + e.getMessage());
        }
        return extraObject;
    }

    // A sync must start with order 1; later orders are rejected until that has happened.
    private boolean checkSyncOrder(String syncType, String dataType, int order, int version) {
        // With no sync object yet, one is created here just so the -9 error can be delivered
        // through onSyncError.
        if (this.cloudSync == null && order != 1) {
            SyncLog.warn("GenCloudSync", "Gen order is not 1, syncType = " + syncType + ", dataType = " + dataType + ", order = " + order);
            initCloudSync(syncType, version);
            this.cloudSync.onSyncError(dataType, -9);
            return false;
        } else if (this.cloudSync != null && order != 1 && !this.firstOrderReceived) {
            SyncLog.warn("GenCloudSync", "Gen not call order 1, syncType = " + syncType + ", dataType = " + dataType + ", order = " + order);
            this.cloudSync.onSyncError(dataType, -9);
            return false;
        } else {
            return true;
        }
    }
}
