/*
 * Maps one row of the Room table cover to a Java object describing a single cover: its name,
 * origin, timestamps, deletion and mutability flags, orientation, file path and sync state. The
 * collectionId column holds the id of a cover_collection row as plain text, and it is the only
 * link between a cover and its collection in this class. Every field is stored, since none is
 * marked @Ignore.
 */
package com.huawei.hinote.data.cover.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 数据库表：cover
 *
 */
@NotObfuscationPointCut
@Entity(tableName = "cover")
public class CoverEntity {
    /**
     * 封面id
     */
    @PrimaryKey
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.TEXT)
    @NonNull
    private String id;
    /**
     * 封面名称
     */
    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;
    /**
     * 封面来源
     */
    @ColumnInfo(name = "origin", typeAffinity = ColumnInfo.INTEGER)
    private int origin;
    /**
     * 封面创建时间
     */
    @ColumnInfo(name = "create_time", typeAffinity = ColumnInfo.INTEGER)
    private long createTime;
    /**
     * 封面修改时间
     */
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private long modifiedTime;
    /**
     * 封面删除时间
     */
    @ColumnInfo(name = "delete_time", typeAffinity = ColumnInfo.INTEGER)
    private long deleteTime;
    /**
     * 封面是否被删除
     */
    @ColumnInfo(name = "is_deleted", typeAffinity = ColumnInfo.INTEGER)
    private int isDeleted;
    /**
     * 封面是否可编辑
     */
    @ColumnInfo(name = "mutable", typeAffinity = ColumnInfo.INTEGER)
    private int mutable;
    /**
     * 封面方向
     */
    private int orientation;
    /**
     * 封面路径
     */
    @ColumnInfo(name = "file_path", typeAffinity = ColumnInfo.TEXT)
    private String filePath;
    /**
     * 封面所属封面集合id
     */
    @ColumnInfo(name = "collection_id", typeAffinity = ColumnInfo.TEXT)
    private String collectionId;
    /**
     * 封面云同步状态
     */
    @ColumnInfo(name = "cloud_sync_state", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    @NonNull
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrigin() {
        return origin;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    /**
     * mutable is an int column, not a boolean, and this class does not limit it to any range of
     * values.
     */
    public int getMutable() {
        return mutable;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the owning collection's id as stored, or null if it was never set.
     */
    public String getCollectionId() {
        return collectionId;
    }

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    /**
     * The annotation asks for a non-null id because this value becomes the primary key.
     */
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * Updates only the flag; deleteTime has to be set separately through setDeleteTime.
     */
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setMutable(int mutable) {
        this.mutable = mutable;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }
}
