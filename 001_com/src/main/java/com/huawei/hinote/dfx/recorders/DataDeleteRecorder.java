/*
 * Keeps an audit table of deleted data ids through one shared DataChangeRecordDao. recordDelete
 * queues an insert on the common thread pool, selectLatestDeleteRecords tells which of a set of
 * ids have such a record, and deleteOutdatedRecords trims rows by age counted from the newest row.
 * Inserts run asynchronously, so a query made right after recordDelete may not see the new row
 * yet.
 */
package com.huawei.hinote.dfx.recorders;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.audit.AuditDbHelper;
import com.huawei.hinote.data.audit.dao.DataChangeRecordDao;
import com.huawei.hinote.data.audit.dao.impl.DataChangeRecordDaoImpl;
import com.huawei.hinote.data.audit.entity.DataChangeRecordEntity;

import java.util.ArrayList;
import java.util.Set;

public class DataDeleteRecorder {
    private static final String TAG = "HiNoteDirtyClean::DataDeleteRecorder";
    private final static Object lock = new Object();
    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built recorder.
     */
    private static volatile DataDeleteRecorder instance;
    private final DataChangeRecordDao dao;

    private DataDeleteRecorder() {
        dao = new DataChangeRecordDaoImpl(AuditDbHelper.getInstance());
    }

    /**
     * 获取DataDeleteRecorder实例
     *
     * @return DataDeleteRecorder
     */
    public static DataDeleteRecorder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DataDeleteRecorder();
                }
            }
        }
        return instance;
    }

    private long getLastRecordTime() {
        long lastTime = dao.getLastCreateTime();
        Logger.logDebugFormatted(TAG, "getLastDatedRecordTime: lastTime is {0}", lastTime);
        // A zero from the dao falls back to the current time, so the cutoff in
        // deleteOutdatedRecords is then counted from now.
        return lastTime == 0 ? System.currentTimeMillis() : lastTime;
    }

    private void insertRecord(String dataId, int changeType) {
        DataChangeRecordEntity entity = new DataChangeRecordEntity();
        entity.setDataId(dataId);

        long currentTime = System.currentTimeMillis();
        entity.setCreateTime(currentTime);
        entity.setUpdateTime(currentTime);
        entity.setSyncStatus(1);
        entity.setChangeType(changeType);
        long rowId = dao.insert(entity);
        Logger.logDebugFormatted(TAG, "record delete: inserted {0} rows.", rowId);
    }

    /**
     * 删除过期的数据
     */
    public void deleteOutdatedRecords() {
        Logger.logInfoFormatted(TAG, "deleteOutDatedRecords");

        long lastTime = getLastRecordTime();
        // 2592000000 ms is 30 days. With the newest record at time T, rows created before T minus
        // 30 days are removed, so the window follows the last write rather than the clock.
        long expiredTime = lastTime - 2592000000L;
        dao.deleteRecordsBefore(expiredTime);
    }

    /**
     * 记录删除数据
     *
     * @param changeType 删除数据类型
     * @param dataId 数据ID
     */
    public void recordDelete(int changeType, String dataId) {
        // Null or empty ids are dropped before anything is queued.
        if (StringUtils.isEmpty(dataId)) {
            Logger.logWarnWithTag(TAG, "invalid dataId");
            return;
        }
        CommonThreadPoolManager.EXECUTOR.submit(() -> insertRecord(dataId, changeType));
    }

    /**
     * 查询存在删除记录的数据ID
     * @param dataIds dataId的列表
     * @return 对应dataId的记录
     */
    public Set<String> selectLatestDeleteRecords(Set<String> dataIds) {
        // The set is copied into a list for the dao, and the returned set is logged by its safe
        // size and handed back as is.
        Set<String> deletedDataIds = dao.selectChangedDataIds(
           1, new ArrayList<>(dataIds),
           1);
        Logger.logInfoFormatted(TAG, "selectLatestDeleteRecordsByNoteAndDataIds: size is {0}",
            CollectionUtils.safeSize(deletedDataIds));
        return deletedDataIds;
    }

}
