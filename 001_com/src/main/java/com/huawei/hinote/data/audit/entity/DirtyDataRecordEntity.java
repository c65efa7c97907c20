/*
 * Mutable holder for one dirty-data row: the data id, change type, and creation and update times,
 * each with a getter and a setter that stores the value unchecked. Unlike the change record, it
 * carries no sync status.
 */
package com.huawei.hinote.data.audit.entity;

/**
 * 脏数据表
 *
 */
public class DirtyDataRecordEntity {
    // data id
    private String dataId;

    // 操作类型
    private int changeType;

    // 创建时间
    private long createTime;

    // 更新时间
    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getDataId() {
        return dataId;
    }

    public int getChangeType() {
        return changeType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
