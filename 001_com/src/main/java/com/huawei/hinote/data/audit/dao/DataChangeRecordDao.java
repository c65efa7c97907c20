package com.huawei.hinote.data.audit.dao;

import com.huawei.hinote.data.audit.entity.DataChangeRecordEntity;

import java.util.List;
import java.util.Set;

/**
 * DataChangeRecordDao
 *
 */
public interface DataChangeRecordDao {
    /**
     * 插入记录
     *
     * @param dataChangeRecord DataChangeRecordEntity
     * @return 成功插入的个数
     */
    int insert(DataChangeRecordEntity dataChangeRecord);

    /**
     * 查询最新记录的时间
     *
     * @return 最新记录的时间, 如果为空则返回 0
     */
    long getLastCreateTime();

    /**
     * 获取所有已变更的dataId
     * @param type 变更类型
     * @param dataIds dataId集合
     * @param syncStatus 操作类型
     * @return 变更的dataId集合
     */
    Set<String> selectChangedDataIds(int type, List<String> dataIds, int syncStatus);

    /**
     * 删除早于某个时间点的记录
     *
     * @param createTime 时间点
     */
    void deleteRecordsBefore(long createTime);
}
