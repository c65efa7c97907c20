package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.provider.SwitchProvider;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.util.SyncIdUtil;
import com.huawei.android.hicloud.sync.util.SyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the cloud-sync SDK's SyncProcessBase2 (which the tree lacks): the state of one sync
 * of a data type (the id lists of each step) and the steps every sync shares.
 */
public abstract class SyncProcessBase2 {
    private static final String TAG = "SyncProcessBase2";

    protected Context context;

    protected SyncProcessInterface syncInterface;

    protected String syncAccount;

    protected String dataType;

    protected int syncType;

    protected int batchSize;

    protected StringBuffer recvBuffer = new StringBuffer();

    protected boolean allUnstructSuccess = true;

    protected ArrayList<SyncData> addData = new ArrayList<>();

    protected ArrayList<SyncData> modifyData = new ArrayList<>();

    protected ArrayList<SyncData> recycleData = new ArrayList<>();

    protected ArrayList<String> localAddIds = new ArrayList<>();

    protected ArrayList<String> localModifyIds = new ArrayList<>();

    protected ArrayList<String> localDeleteIds = new ArrayList<>();

    protected ArrayList<String> localLostIds = new ArrayList<>();

    protected ArrayList<String> addIds = new ArrayList<>();

    protected ArrayList<String> addFileIds = new ArrayList<>();

    protected ArrayList<String> modifyIds = new ArrayList<>();

    protected ArrayList<String> modifyFileIds = new ArrayList<>();

    protected ArrayList<String> addUploadIds = new ArrayList<>();

    protected ArrayList<String> modifyUploadIds = new ArrayList<>();

    protected ArrayList<String> deleteUploadIds = new ArrayList<>();

    protected ArrayList<String> lostUploadIds = new ArrayList<>();

    protected ArrayList<String> cloudAddedGuids = new ArrayList<>();

    protected ArrayList<String> cloudModifiedGuids = new ArrayList<>();

    protected ArrayList<String> cloudRecycleGuids = new ArrayList<>();

    protected ArrayList<String> cloudDeletedIds = new ArrayList<>();

    protected ArrayList<String> needDownloadGuids = new ArrayList<>();

    /**
     * The result of the last finished sync: 0, or the error it ended with.
     */
    private int syncState;

    private int sdkEnterType;

    protected abstract void sendNotify(String msg);

    abstract void initSyncState(String account, String dataType, int syncType, int batchSize, int errCode);

    /**
     * Starts the sync of one data type: order is the place of this call in the app's sync session
     * (1 first), listNum the batch size.
     */
    public void syncData(String syncAccount, String dataType, int order, int listNum, int versionCode) {
        SyncLog.info(TAG, "syncData dataType = " + dataType + ", order = " + order + ", version = " + versionCode);
        initSyncState(syncAccount, dataType, order, listNum, 0);
    }

    public void setSdkEnterType(int sdkEnterType) {
        this.sdkEnterType = sdkEnterType;
    }

    protected int getSyncState() {
        return syncState;
    }

    /**
     * Ends the sync of the current data type and tells the app how it ended.
     */
    protected void finishSync(int resultCode) {
        SyncLog.info(TAG, "finishSync dataType = " + dataType + ", resultCode = " + resultCode);
        syncState = resultCode;
        onSyncError(dataType, resultCode);
    }

    /**
     * Tells the app that the sync of a data type ended with the given code.
     */
    public void onSyncError(String dataType, int resultCode) {
        if (syncInterface == null) {
            return;
        }
        try {
            syncInterface.onDataSyncEnd(dataType, resultCode);
        } catch (SyncAplicationException e) {
            SyncLog.error(TAG, "app onDataSyncEnd exception, code = " + e.getCode());
        }
    }

    protected void handleSyncError(String where, String msg, int errCode) {
        SyncLog.error(TAG, where + ": " + msg + ", errCode = " + errCode);
        finishSync(errCode);
    }

    /**
     * The cloud-sync app answered with an error code.
     */
    protected void handleResultError(int resultCode) {
        handleSyncError("handleResultError", "cloud-sync app result error", resultCode);
    }

    protected void handleAppException(String where, SyncAplicationException e) {
        handleSyncError(where, "app exception " + e.getMessage(), e.getCode());
    }

    protected void stopSyncOnPartial(String dataType, int resultCode) {
        handleSyncError("stopSyncOnPartial", "partial result of " + dataType, resultCode);
    }

    /**
     * Whether the sync may go on after the cloud changes are known: the switch must still be open.
     */
    protected boolean isSyncContinuable() {
        if (!SwitchProvider.isSwitchOpen(syncAccount, context)) {
            finishSync(-3);
            return false;
        }
        return true;
    }

    /**
     * Whether any local record has to go to the cloud; when none has, the sync of this data type
     * ends here.
     */
    protected boolean isDataChanged() {
        if (SyncIdUtil.isEmpty(localAddIds) && SyncIdUtil.isEmpty(localModifyIds)
                && SyncIdUtil.isEmpty(localDeleteIds) && SyncIdUtil.isEmpty(localLostIds)) {
            finishSync(allUnstructSuccess ? 0 : 122);
            return false;
        }
        return true;
    }

    /**
     * The app's local ids of the current data type; statusType 1 leaves out recycled records.
     */
    protected List<LocalId> queryLocalIdList(boolean withoutRecycled) {
        try {
            return syncInterface.queryLocalIds(dataType, withoutRecycled ? 1 : 0);
        } catch (SyncAplicationException e) {
            handleAppException("queryLocalIds", e);
            return null;
        }
    }

    protected List<QueryResult> dataQueryById(ArrayList<String> ids) {
        try {
            return syncInterface.dataQueryByID(dataType, ids);
        } catch (SyncAplicationException e) {
            handleAppException("dataQueryByID", e);
            return null;
        }
    }

    protected List<UpdateResult> callAppUpdateStructData(ArrayList<SyncData> add, ArrayList<SyncData> modify) {
        try {
            return syncInterface.updateStructData(dataType, add, modify);
        } catch (SyncAplicationException e) {
            handleAppException("updateStructData", e);
            return null;
        }
    }

    protected List<String> callAppDeleteData(ArrayList<String> luids) {
        try {
            return syncInterface.deleteData(dataType, new ArrayList<>(luids));
        } catch (SyncAplicationException e) {
            handleAppException("deleteData", e);
            return null;
        }
    }

    protected void callbackExceedLimit(String syncType, Map<String, Integer> limits) {
        Map<String, Long> exceedLimits = new HashMap<>();
        for (Map.Entry<String, Integer> entry : limits.entrySet()) {
            exceedLimits.put(entry.getKey(), entry.getValue().longValue());
        }
        try {
            syncInterface.onGetExceedLimitsResult(syncType, exceedLimits);
        } catch (SyncAplicationException e) {
            handleAppException("onGetExceedLimitsResult", e);
        }
    }
}
