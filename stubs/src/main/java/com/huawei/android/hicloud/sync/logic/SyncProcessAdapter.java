package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the cloud-sync SDK's SyncProcessAdapter (which the tree lacks): a SyncProcessInterface
 * whose optional events do nothing, so that an app implements only the calls it serves.
 */
public abstract class SyncProcessAdapter implements SyncProcessInterface {
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() throws SyncAplicationException {
        return new ArrayList<>();
    }

    @Override
    public void onUploadSyncStart(String dataType) throws SyncAplicationException {
    }

    @Override
    public void onDownloadSyncStart(String dataType, Map<String, Integer> dataCount) throws SyncAplicationException {
    }

    @Override
    public void onGetStructDataCountResult(String dataType, Map<String, Integer> cloudDataCountInfo)
            throws SyncAplicationException {
    }

    @Override
    public void onGetExceedLimitsResult(String dataType, Map<String, Long> exceedLimitsData)
            throws SyncAplicationException {
    }

    @Override
    public void hiCloudVersionTooLow(int version) {
    }
}
