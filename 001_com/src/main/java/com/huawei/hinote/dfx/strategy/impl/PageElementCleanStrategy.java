/*
 * Deletes dangling page elements in one batch by id, then removes their dirty-data records,
 * logging the count under type 3 without an id list.
 */
package com.huawei.hinote.dfx.strategy.impl;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.strategy.ICleanStrategy;

import java.util.List;

public class PageElementCleanStrategy implements ICleanStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::PageElementCleanStrategy";

    @Override
    public void clean(List<String> data) {
        // Null or empty input returns before any log entry or delete.
        if (CollectionUtils.isEmpty(data)) {
            Logger.logInfoFormatted(TAG, "data is null or empty. Do nothing.");
            return;
        }
        ReportUtils.logDeletedData(3, CollectionUtils.safeSize(data), StringUtils.emptyString());
        AppDatabase.getInstance().getPageElementDao().deleteByIds(data);

        DirtyDataRecordDaoImpl dirtyDataRecordDao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
        // Records are cleared for every id passed, matching the batch delete above.
        dirtyDataRecordDao.deleteRecordsByDataIds(data);
    }
}
