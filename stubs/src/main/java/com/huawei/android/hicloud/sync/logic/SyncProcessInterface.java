package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;
import java.util.Map;

/**
 * Stands in for the cloud-sync SDK's SyncProcessInterface (which the tree lacks): what the SDK asks
 * of the app during a sync: its local records, and what to do with the cloud's.
 */
public interface SyncProcessInterface {
    List<LocalId> queryLocalIds(String dataType, int statusType) throws SyncAplicationException;

    List<QueryResult> dataQueryByID(String dataType, List<String> queryIdList) throws SyncAplicationException;

    List<UpdateResult> updateStructData(String dataType, List<SyncData> addDataList, List<SyncData> updateDataList)
            throws SyncAplicationException;

    List<String> deleteData(String dataType, List<String> deleteIdList) throws SyncAplicationException;

    void updateSyncResult(String dataType, List<SyncData> addResultList, List<SyncData> modifiedResultList,
            List<String> deleteList, Map<Integer, List<String>> failErrorMap) throws SyncAplicationException;

    List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException;

    void onUploadSyncStart(String dataType) throws SyncAplicationException;

    void onDownloadSyncStart(String dataType, Map<String, Integer> dataCount) throws SyncAplicationException;

    void onDataSyncEnd(String dataType, int resultCode) throws SyncAplicationException;

    void onUnstructDataDownloadEnd(String dataType, List<UnstructData> succeedIds, List<UnstructData> failedIds,
            Map<Integer, List<String>> failedIdInfos, boolean isLastEnd, int resultCode)
            throws SyncAplicationException;

    void onGetStructDataCountResult(String dataType, Map<String, Integer> cloudDataCountInfo)
            throws SyncAplicationException;

    void onGetExceedLimitsResult(String dataType, Map<String, Long> exceedLimitsData)
            throws SyncAplicationException;

    void hiCloudVersionTooLow(int version);

    void onSyncEnd();
}
