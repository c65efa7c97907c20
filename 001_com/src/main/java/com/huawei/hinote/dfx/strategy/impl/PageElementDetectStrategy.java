/*
 * Records page elements that have no page id as type 3 dirty data and returns those first recorded
 * at least seven days ago. Each run reports the current count, drops the records of elements no
 * longer found, inserts the rest, and then selects by create time.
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

public class PageElementDetectStrategy implements IDetectStrategy<String> {
    private static final String TAG = "HiNoteDirtyClean::RelationDetectStrategy";

    private final DirtyDataRecordDao dao;

    public PageElementDetectStrategy() {
        dao = new DirtyDataRecordDaoImpl(AuditDbHelper.getInstance());
    }

    /**
     * The create time is set to the scan time, which is the value later compared with the
     * seven-day cutoff.
     */
    private static DirtyDataRecordEntity toRecordEntity(String id) {
        DirtyDataRecordEntity entity = new DirtyDataRecordEntity();
        entity.setDataId(id);
        entity.setChangeType(3);
        long currentTime = System.currentTimeMillis();
        entity.setUpdateTime(currentTime);
        entity.setCreateTime(currentTime);
        return entity;
    }

    @Override
    public List<String> detect() {
        // This one query result is used for the count, for the not-in delete and for the insert,
        // so all three work on the same scan.
        List<String> pageElementIds = AppDatabase.getInstance().getPageElementDao()
            .findPageElementIdWithoutNotePageId();
        int size = CollectionUtils.safeSize(pageElementIds);
        Logger.logInfoFormatted(TAG, "hanging page element {0}", size);
        ReportUtils.logDetectedData(3, size);
        ReportUtils.reportDirtyCount(3, size);

        // 删除已不在本次扫描结果中的脏数据记录
        dao.deleteRecordsByTypeAndNotInDataIds(3, pageElementIds);
        // 记录新脏数据行
        List<DirtyDataRecordEntity> elementEntities = pageElementIds.stream()
            .map(PageElementDetectStrategy::toRecordEntity)
            .collect(Collectors.toList());

        long rowId = dao.batchInsertOrIgnore(elementEntities);
        Logger.logDebugFormatted(TAG, "inserted {0} rows", rowId);

        long deleteTime = System.currentTimeMillis() - 604800000L;
        List<String> pageElements = dao.selectDataIdsByTypeAndBeforeTime(3, deleteTime);
        // The stored records, not this scan's list, decide the result, which is copied into a new
        // list.
        return new ArrayList<>(pageElements);
    }
}
