package com.huawei.hinote.data.audit.dao;

import com.huawei.hinote.data.audit.entity.DirtyDataRecordEntity;

import java.util.List;

/**
 * DirtyDataRecordDao
 *
 */
public interface DirtyDataRecordDao {
    /**
     * 根据dataId列表删除记录
     * @param dataIds dataId列表
     */
    void deleteRecordsByDataIds(List<String> dataIds);

    /**
     * 查询指定类型且创建时间不晚于beforeTime的DataId
     * @param type 类型
     * @param beforeTime 时间点
     * @return 符合条件的DataId
     */
    List<String> selectDataIdsByTypeAndBeforeTime(int type, long beforeTime);

    /**
     * 批量插入
     * @param records 记录集合
     * @return 插入成功的记录个数
     */
    int batchInsertOrIgnore(List<DirtyDataRecordEntity> records);

    /**
     * 删除type为参数指定值的，且dataId不在dataIds里的所有记录
     *
     * @param type     type
     * @param dataIds  dataIds
     */
    void deleteRecordsByTypeAndNotInDataIds(int type, List<String> dataIds);
}
