/*
 * Plain mutable record of one data item's change, used to mark increments for syncing between
 * databases. It holds the id, sync status, change type, and creation and update times, and each
 * field is read and written only through its own getter and setter.
 */
package com.huawei.hinote.data.audit.entity;

/**
 * 数据库间同步增量标志表模型
 *
 */
public class DataChangeRecordEntity {
    private String dataId;

    private int syncStatus;

    private int changeType;

    private long createTime;

    private long updateTime;

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDataId() {
        return this.dataId;
    }

    public int getSyncStatus() {
        return this.syncStatus;
    }

    public int getChangeType() {
        return this.changeType;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    /**
     * Stores any int as given; no range of sync states is enforced here.
     */
    public void setSyncStatus(int status) {
        this.syncStatus = status;
    }

    public void setChangeType(int type) {
        this.changeType = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
