/*
 * Removes the item relations whose ids were passed in, one by one, and then removes the dirty-data
 * records for those same ids from the audit store.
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

/**
 * Deletes item relations by id, then drops their dirty-data records. Type 4 is logged with the
 * count only.
 */
public class RelationCleanStrategy implements ICleanStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::RelationCleanStrategy";

    @Override
    public void clean(List<String> data) {
        // Null or empty input returns early, before any report or delete.
        if (CollectionUtils.isEmpty(data)) {
            Logger.logInfoFormatted(TAG, "data is null or empty. Do nothing.");
            return;
        }
        ReportUtils.logDeletedData(4, CollectionUtils.safeSize(data), StringUtils.emptyString());
        for (String id : data) {
            // Each id is deleted with its own DAO call; if one throws, the loop stops and the
            // records below are not removed.
            AppDatabase.getInstance().getCloudItemRelationDao().deletedEntityById(id);
        }

        // Records are matched by data id alone, not by type, and a new DAO is made on each call.
        DirtyDataRecordDaoImpl dirtyDataRecordDao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
        dirtyDataRecordDao.deleteRecordsByDataIds(data);
    }
}
