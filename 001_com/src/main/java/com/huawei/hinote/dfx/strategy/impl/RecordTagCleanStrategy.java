/*
 * Deletes recording tags by uuid, each together with its relation data, then removes the
 * dirty-data records of the same uuids.
 */
package com.huawei.hinote.dfx.strategy.impl;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.strategy.ICleanStrategy;

import java.util.List;

public class RecordTagCleanStrategy implements ICleanStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::RecordTagCleanStrategy";

    @Override
    public void clean(List<String> data) {
        if (CollectionUtils.isEmpty(data)) {
            Logger.logInfoFormatted(TAG, "data is null or empty. Do nothing.");
            return;
        }
        // The count is logged under type 5 before deletion, with an empty string in place of an id
        // list.
        ReportUtils.logDeletedData(5, CollectionUtils.safeSize(data), StringUtils.emptyString());
        for (String uuid : data) {
            RecordingTagDaoImpl.getInstance().deleteRecordingTagByUuidAndRelationInfo(uuid);
        }

        // A record is removed for every uuid given, because the per-uuid delete returns no result
        // to filter on.
        DirtyDataRecordDaoImpl dirtyDataRecordDao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
        dirtyDataRecordDao.deleteRecordsByDataIds(data);
    }
}
