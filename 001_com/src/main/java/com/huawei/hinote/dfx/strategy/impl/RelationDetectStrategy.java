/*
 * Scans for item relations whose note is gone and reports how many there are. It tracks each such
 * relation in the audit store as a type 4 dirty record: records for relations no longer found are
 * dropped, and new ones are added. It returns the ids whose records are older than seven days. The
 * seven-day wait only holds if an existing record keeps its time when the same id is inserted
 * again.
 */
package com.huawei.hinote.dfx.strategy.impl;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.DirtyDataRecordDao;
import com.huawei.hinote.data.audit.dao.impl.DirtyDataRecordDaoImpl;
import com.huawei.hinote.data.audit.entity.DirtyDataRecordEntity;
import com.huawei.hinote.dfx.common.ReportUtils;
import com.huawei.hinote.dfx.strategy.IDetectStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Finds item relations whose note no longer exists. One is returned once it has been dirty for seven days.
 */
public class RelationDetectStrategy implements IDetectStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::RelationDetectStrategy";

    /**
     * Audit store DAO created once per strategy and used by every detect call.
     */
    private final DirtyDataRecordDao dao;

    public RelationDetectStrategy() {
        dao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
    }

    /**
     * Type 4 marks relation records, matching the type RelationCleanStrategy logs; both times
     * start at the moment of the scan.
     */
    private static DirtyDataRecordEntity toRecordEntity(String id) {
        DirtyDataRecordEntity entity = new DirtyDataRecordEntity();
        entity.setDataId(id);
        entity.setChangeType(4);
        long currentTime = System.currentTimeMillis();
        entity.setUpdateTime(currentTime);
        entity.setCreateTime(currentTime);
        return entity;
    }

    @Override
    public List<String> detect() {
        List<String> hangingIds = AppDatabase.getInstance().getCloudItemRelationDao().selectRelationIdsWhoseNoteNotExists();
        int size = CollectionUtils.safeSize(hangingIds);
        Logger.logInfoFormatted(TAG, "hanging relations {0}", size);
        // The same count goes both to the log and to the dirty count report, tagged with type 4.
        ReportUtils.logDetectedData(4, size);
        ReportUtils.reportDirtyCount(4, size);

        // 删除已不在本次扫描结果中的脏数据记录
        dao.deleteRecordsByTypeAndNotInDataIds(4, hangingIds);
        // 记录新脏数据行
        long rowId = dao.batchInsertOrIgnore(hangingIds.stream()
            .map(RelationDetectStrategy::toRecordEntity).collect(Collectors.toList()));
        // The logged value is whatever batchInsertOrIgnore returns, labelled as a row count.
        Logger.logDebugFormatted(TAG, "inserted {0} rows", rowId);

        // 604800000 ms is 7 days.
        long deleteTime = System.currentTimeMillis() - 604800000L;
        // For example, a relation first recorded at day 0 and checked at day 6 gives a cutoff of
        // day -1, so it is not returned; checked at day 8, it is.
        return new ArrayList<>(dao.selectDataIdsByTypeAndBeforeTime(4, deleteTime));
    }
}
