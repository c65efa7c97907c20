/*
 * Describes one indexing task: the record to act on (dataId, its parentId and dataType), the
 * operation code, the task status, and the creation and update times. It is a plain mutable bean
 * with no checks, so the int codes are stored exactly as they are given.
 */
package com.huawei.hinote.data.entity;

/**
 * Indexed task entity class
 *
 */
public class IndexTaskEntity {

    /**
     * Defaults to 0 until set; the class does not assign it itself.
     */
    private int id;

    /**
     * Primary key ID of the data to be operated
     */
    private String dataId;

    /**
     * Parent Node Id
     */
    private String parentId;

    /**
     * Required operation
     */
    private int operate;

    /**
     * Indexing task status
     */
    private int status;

    /**
     * Entity Type
     */
    private int dataType;

    /**
     * createTime and updateTime are primitive longs, so an unset time reads as 0 rather than null.
     */
    private long createTime;

    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getDataId() {
        return dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public int getOperate() {
        return operate;
    }

    public String getParentId() {
        return parentId;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
