/*
 * Room entity for one row of the sticker_collection table: a text id as primary key, a name and
 * icon path, integer type, flag, order, origin and priority columns, timestamps, deletion state
 * and cloud sync state. stickerEntityList is marked @Ignore, so Room neither stores nor loads it
 * and callers fill it in. Its getter creates an empty list on demand, so callers never receive
 * null from it. Every other member is a plain getter or setter that Room uses to map columns.
 */
package com.huawei.hinote.data.sticker.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity of collection for sticker
 *
 */
@NotObfuscationPointCut
@Entity(tableName = "sticker_collection")
public class StickerCollectionEntity {
    /**
     * Primary key; insert uses REPLACE, so inserting an entity whose id already exists overwrites
     * that row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;

    @ColumnInfo(name = "type", typeAffinity = ColumnInfo.INTEGER)
    private int type;

    @ColumnInfo(name = "mutable_flag", typeAffinity = ColumnInfo.INTEGER)
    private int mutableFlag;

    /**
     * The column is named order, an SQL keyword, which is why the DAO queries quote it with
     * backticks; incrementOrderExcept shifts every other active collection up by one.
     */
    @ColumnInfo(name = "order", typeAffinity = ColumnInfo.INTEGER)
    private int order;

    /**
     * markDeleted, updateOrder and incrementOrderExcept set it from the time passed in;
     * getByDeleteState sorts by it after order.
     */
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private long modifiedTime;

    @ColumnInfo(name = "create_time", typeAffinity = ColumnInfo.INTEGER)
    private long createTime;

    /**
     * The DAO queries treat 0 as active, and markDeleted sets 1.
     */
    @ColumnInfo(name = "is_deleted", typeAffinity = ColumnInfo.INTEGER)
    private int isDeleted;

    /**
     * markDeleted sets this and modified_time to the same timestamp.
     */
    @ColumnInfo(name = "delete_time", typeAffinity = ColumnInfo.INTEGER)
    private long deleteTime;

    /**
     * countCloudUnsynced counts rows whose value is 1, and the reorder and delete updates set it
     * to 1.
     */
    @ColumnInfo(name = "cloud_sync_state", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    /**
     * data1 to data5 are generic text columns that this class stores without interpreting.
     */
    @ColumnInfo(name = "data1", typeAffinity = ColumnInfo.TEXT)
    private String data1;

    @ColumnInfo(name = "data2", typeAffinity = ColumnInfo.TEXT)
    private String data2;

    @ColumnInfo(name = "data3", typeAffinity = ColumnInfo.TEXT)
    private String data3;

    @ColumnInfo(name = "data4", typeAffinity = ColumnInfo.TEXT)
    private String data4;

    @ColumnInfo(name = "data5", typeAffinity = ColumnInfo.TEXT)
    private String data5;

    /**
     * Filter key used by getByOrigin and getByOriginAndDeleteState.
     */
    @ColumnInfo(name = "origin", typeAffinity = ColumnInfo.INTEGER)
    private int origin;

    @ColumnInfo(name = "priority", typeAffinity = ColumnInfo.INTEGER)
    private int priority;

    @ColumnInfo(name = "icon_path", typeAffinity = ColumnInfo.TEXT)
    private String iconPath;

    /**
     * Not a column; a collection loaded by Room has this null until it is set or the getter
     * creates a list.
     */
    @Ignore
    private List<StickerEntity> stickerEntityList;

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getData5() {
        return data5;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getMutableFlag() {
        return mutableFlag;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getOrigin() {
        return origin;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Get StickerEntityList.
     * @return If stickerEntityList is null, create an empty new ArrayList and return, otherwise return it.
     */
    public List<StickerEntity> getStickerEntityList() {
        // The new list is kept in the field, so stickers added to the returned list stay attached
        // to this entity.
        if (stickerEntityList == null) {
            stickerEntityList = new ArrayList<>();
        }
        return stickerEntityList;
    }

    public int getType() {
        return type;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The field is the non-null primary key, so an entity needs an id before Room inserts it.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Use 0 for active and 1 for deleted to match the DAO filters.
     */
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setMutableFlag(int mutableFlag) {
        this.mutableFlag = mutableFlag;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changes only this object; the database order moves only through the DAO or a later insert.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * through the getter.
     */
    public void setStickerEntityList(List<StickerEntity> stickerEntityList) {
        this.stickerEntityList = stickerEntityList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
