/*
 * Maps one poster-collection row of the Room table paper_collection, where typeAffinity 2 stores a
 * column as TEXT and 3 as INTEGER. Times, sync state, origin and the deletion flag are plain
 * numbers. The poster list is marked @Ignore, so Room never writes it and leaves it null on load;
 * a caller fills it, for example with PaperEntity rows whose collectionId equals this id.
 */
package com.huawei.hinote.data.paper.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 海报集实体
 */
@NotObfuscationPointCut
@Entity(tableName = "paper_collection")
public class PaperCollectionEntity {

    /**
     * 数据主键
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id", typeAffinity = 2)
    private String id;

    /**
     * 海报集名称
     */
    @ColumnInfo(name = "name", typeAffinity = 2)
    private String name;

    /**
     * 用户标识
     */
    @ColumnInfo(name = "user_id", typeAffinity = 2)
    private String userId;

    /**
     * 创建时间
     */
    @ColumnInfo(name = "create_time", typeAffinity = 3)
    private long createTime;

    /**
     * 修改时间
     */
    @ColumnInfo(name = "modified_time", typeAffinity = 3)
    private long modifiedTime;

    /**
     * 云同步状态
     */
    @ColumnInfo(name = "cloud_sync_state", typeAffinity = 3)
    private int cloudSyncState;

    /**
     * 来源
     */
    @ColumnInfo(name = "origin", typeAffinity = 3)
    private int origin;

    /**
     * 是否删除
     */
    @ColumnInfo(name = "is_deleted", typeAffinity = 3)
    private int isDeleted;

    /**
     * 删除时间
     */
    @ColumnInfo(name = "delete_time", typeAffinity = 3)
    private long deleteTime;

    /**
     * 封面地址
     */
    @ColumnInfo(name = "cover_url", typeAffinity = 2)
    private String coverUrl;

    /**
     * 下载地址
     */
    @ColumnInfo(name = "download_path", typeAffinity = 2)
    private String downloadPath;

    /**
     * 海报列表
     */
    @Ignore
    private List<PaperEntity> paperEntities;

    /**
     * The primary key is a string chosen by the caller, not generated by Room, so it must be set
     * before insert; a newly constructed entity returns null here until setId is called.
     */
    @NonNull
    public String getId() {
        return this.id;
    }

    public void setId(@NonNull String value) {
        this.id = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long value) {
        this.createTime = value;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public void setModifiedTime(long value) {
        this.modifiedTime = value;
    }

    public int getCloudSyncState() {
        return this.cloudSyncState;
    }

    public void setCloudSyncState(int value) {
        this.cloudSyncState = value;
    }

    public int getOrigin() {
        return this.origin;
    }

    public void setOrigin(int value) {
        this.origin = value;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    /**
     * Deletion is an int flag that keeps the row in the table, with deleteTime in its own column.
     * This setter does not touch deleteTime, so callers set both.
     */
    public void setIsDeleted(int value) {
        this.isDeleted = value;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public void setDeleteTime(long value) {
        this.deleteTime = value;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String value) {
        this.coverUrl = value;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public void setDownloadPath(String value) {
        this.downloadPath = value;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it are seen by
     * every holder of this entity; after a database load it is null.
     */
    public List<PaperEntity> getPaperEntities() {
        return this.paperEntities;
    }

    /**
     * Stores the given list without copying. Saving this entity does not write these posters,
     * since Room ignores the field.
     */
    public void setPaperEntities(List<PaperEntity> value) {
        this.paperEntities = value;
    }
}
