/*
 * Maps one poster row of the Room table paper, where typeAffinity 2 columns hold TEXT and 3
 * columns hold INTEGER values. A poster points to its collection only through the collectionId
 * string. The @Entity declares no foreign key, so Room neither checks that the collection exists
 * nor removes posters along with it. Besides the fields it shares with PaperCollectionEntity, it
 * stores a file path, a type, a mutability flag and an orientation as plain values.
 */
package com.huawei.hinote.data.paper.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 海报实体
 */
@NotObfuscationPointCut
@Entity(tableName = "paper")
public class PaperEntity {

    /**
     * 数据主键
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id", typeAffinity = 2)
    private String id;

    /**
     * 所属的海报集标识
     */
    @ColumnInfo(name = "collection_id", typeAffinity = 2)
    private String collectionId;

    /**
     * 海报名称
     */
    @ColumnInfo(name = "name", typeAffinity = 2)
    private String name;

    /**
     * 海报文件路径
     */
    @ColumnInfo(name = "file_path", typeAffinity = 2)
    private String filePath;

    /**
     * 海报类型
     */
    @ColumnInfo(name = "type", typeAffinity = 3)
    private int type;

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
     * 是否可修改
     */
    @ColumnInfo(name = "mutable", typeAffinity = 3)
    private int mutable;

    /**
     * 方向
     */
    @ColumnInfo(name = "orientation", typeAffinity = 3)
    private int orientation;

    /**
     * The id is the primary key and is not generated by Room; a new entity returns null here until
     * setId is called.
     */
    @NonNull
    public String getId() {
        return this.id;
    }

    public void setId(@NonNull String value) {
        this.id = value;
    }

    public String getCollectionId() {
        return this.collectionId;
    }

    /**
     * Holds the id of the owning PaperCollectionEntity by value; nothing here checks that it is
     * non-null or that it matches an existing collection.
     */
    public void setCollectionId(String value) {
        this.collectionId = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * The path is stored as given, with no check that the file exists or that the path is
     * absolute.
     */
    public void setFilePath(String value) {
        this.filePath = value;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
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
     * Soft deletion: the row stays in the table with this int flag set, and deleteTime is a
     * separate column that this setter leaves untouched.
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

    public int getMutable() {
        return this.mutable;
    }

    /**
     * Mutability is an int column rather than a boolean, so any integer can be stored; no range is
     * enforced here.
     */
    public void setMutable(int value) {
        this.mutable = value;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int value) {
        this.orientation = value;
    }
}
