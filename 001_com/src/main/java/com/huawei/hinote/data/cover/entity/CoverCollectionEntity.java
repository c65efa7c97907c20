/*
 * Maps one row of the Room table cover_collection to a Java object: each field not marked @Ignore
 * becomes a column, and Room reads and writes the private fields through the public getters and
 * setters. Besides the stored columns, the object carries two in-memory lists, coverEntities and
 * coverInfos, that Room never writes or loads, so they are null on any instance Room returns until
 * a caller sets them.
 */
package com.huawei.hinote.data.cover.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.entity.CoverInfo;

import java.util.List;

/**
 * 数据库表：cover_collection
 *
 */
@NotObfuscationPointCut
@Entity(tableName = "cover_collection")
public class CoverCollectionEntity {
    /**
     * 封面集合id
     */
    @PrimaryKey
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.TEXT)
    @NonNull
    private String id;
    /**
     * 封面集合名称
     */
    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;
    /**
     * 封面集合来源
     */
    @ColumnInfo(name = "origin", typeAffinity = ColumnInfo.INTEGER)
    private int origin;
    /**
     * 封面集合创建时间
     */
    @ColumnInfo(name = "create_time", typeAffinity = ColumnInfo.INTEGER)
    private long createTime;
    /**
     * 封面集合修改时间
     */
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private long modifiedTime;
    /**
     * 封面集合删除时间
     */
    @ColumnInfo(name = "delete_time", typeAffinity = ColumnInfo.INTEGER)
    private long deleteTime;
    /**
     * 封面集合是否被删除
     */
    @ColumnInfo(name = "is_deleted", typeAffinity = ColumnInfo.INTEGER)
    private int isDeleted;
    /**
     * 封面地址
     */
    @ColumnInfo(name = "cover_url", typeAffinity = ColumnInfo.TEXT)
    private String coverUrl;
    /**
     * 封面下载路径
     */
    @ColumnInfo(name = "download_path", typeAffinity = ColumnInfo.TEXT)
    private String downloadPath;
    /**
     * 封面所属用户id
     */
    @ColumnInfo(name = "user_id", typeAffinity = ColumnInfo.TEXT)
    private String userId;
    /**
     * 云同步状态
     */
    @ColumnInfo(name = "cloud_sync_state", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;
    /**
     * 组内对应的封面实体集合
     */
    @Ignore
    private List<CoverEntity> coverEntities;
    /**
     * 组内对应的封面信息集合
     */
    @Ignore
    private List<CoverInfo> coverInfos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Origin is kept as a plain int in an INTEGER column, and this class attaches no meaning to
     * its values.
     */
    public int getOrigin() {
        return origin;
    }

    /**
     * The three time fields are longs in INTEGER columns; whoever fills them decides their unit,
     * and nothing here checks it.
     */
    public long getCreateTime() {
        return createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    /**
     * The deletion state is an int column kept next to deleteTime, and this class does not tie the
     * two together, so setting one leaves the other unchanged.
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getUserId() {
        return userId;
    }

    public List<CoverEntity> getCoverEntities() {
        return coverEntities;
    }

    public List<CoverInfo> getCoverInfos() {
        return coverInfos;
    }

    public void setId(String id) {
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

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    /**
     * Stores the caller's list reference as given, without copying, so later changes to that list
     * show through getCoverEntities.
     */
    public void setCoverEntities(List<CoverEntity> coverEntities) {
        this.coverEntities = coverEntities;
    }

    /**
     * Like coverEntities, this list lives only in memory and is dropped when the entity is saved.
     */
    public void setCoverInfos(List<CoverInfo> coverInfos) {
        this.coverInfos = coverInfos;
    }
}
