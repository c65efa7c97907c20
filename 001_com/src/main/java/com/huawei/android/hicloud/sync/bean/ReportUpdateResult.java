/*
 * Carries change counts for one data type from a sync update: added, modified and deleted sizes,
 * plus separate added and modified counts for the recycle case flagged by isRecycle. Fields are
 * set one by one through setters, then read back through getters or rendered together by toString.
 */
package com.huawei.android.hicloud.sync.bean;

public class ReportUpdateResult {
    private int addedSize;
    private String dataType;
    private int deletedSize;
    /**
     * Read with isRecycle() and written with setRecycle(boolean), following the bean convention
     * for boolean properties.
     */
    private boolean isRecycle;
    private int modifiedSize;
    private int recycleAddedSize;
    private int recycleModifiedSize;

    public int getAddedSize() {
        return this.addedSize;
    }

    public String getDataType() {
        return this.dataType;
    }

    public int getDeletedSize() {
        return this.deletedSize;
    }

    public int getModifiedSize() {
        return this.modifiedSize;
    }

    public int getRecycleAddedSize() {
        return this.recycleAddedSize;
    }

    public int getRecycleModifiedSize() {
        return this.recycleModifiedSize;
    }

    public boolean isRecycle() {
        return this.isRecycle;
    }

    public void setAddedSize(int addedSize) {
        this.addedSize = addedSize;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDeletedSize(int deletedSize) {
        this.deletedSize = deletedSize;
    }

    public void setModifiedSize(int modifiedSize) {
        this.modifiedSize = modifiedSize;
    }

    public void setRecycle(boolean isRecycle) {
        this.isRecycle = isRecycle;
    }

    public void setRecycleAddedSize(int recycleAddedSize) {
        this.recycleAddedSize = recycleAddedSize;
    }

    public void setRecycleModifiedSize(int recycleModifiedSize) {
        this.recycleModifiedSize = recycleModifiedSize;
    }

    @Override
    public String toString() {
        // Prints all seven fields in a fixed order, and a null dataType appears as 'null' inside
        // the quotes, e.g. ReportUpdateResult{dataType='null', isRecycle=false, addedSize=0, ...}
        // for a fresh instance.
        return "ReportUpdateResult{dataType='" + this.dataType + '\'' + ", isRecycle=" + this.isRecycle + ", addedSize=" + this.addedSize + ", modifiedSize=" + this.modifiedSize + ", deletedSize=" + this.deletedSize + ", recycleAddedSize=" + this.recycleAddedSize + ", recycleModifiedSize=" + this.recycleModifiedSize + '}';
    }
}
