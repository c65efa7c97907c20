/*
 * Callback contract for ToolsSync results: one method receives exceeded-limit counts keyed by
 * string, and the other reports an unstructured-file download's successes, failures, error files
 * and result code.
 */
package com.huawei.android.hicloud.sync.logic;

import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;
import java.util.Map;

public interface ToolSyncInterface {
    void onGetExceedLimitsResult(String syncTag, Map<String, Long> exceedLimits) throws SyncAplicationException;

    void onUnstructDataDownloadEnd(String syncType, String dataType, List<UnstructData> successList, List<UnstructData> failedList, Map<Integer, List<String>> errorFiles, int resultCode) throws SyncAplicationException;
}
