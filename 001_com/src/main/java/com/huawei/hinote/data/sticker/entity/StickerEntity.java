/*
 * Room entity for one row of the sticker table: a text id as primary key, a name, resource path
 * and stretch splits, integer flags, order and origin, timestamps, deletion state and cloud sync
 * state. category_id holds the id of a sticker_collection row and groups stickers for the category
 * queries and deletes. Unlike the collection entity, mutable_flag and favorite_flag declare a
 * column default of 0, and the id getter and setter carry @NonNull. Every member is a plain getter
 * or setter that Room uses to map columns; the class has no logic of its own.
 */
package com.huawei.hinote.data.sticker.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * Entity of sticker data
 *
 */
@NotObfuscationPointCut
@Entity(tableName = "sticker")
public class StickerEntity {
    /**
     * Primary key; insertSticker and insertAll use REPLACE, so a repeated id overwrites the stored
     * row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;

    /**
     * getAllResourcePaths returns this column for every row, deleted ones included.
     */
    @ColumnInfo(name = "resource_path", typeAffinity = ColumnInfo.TEXT)
    private String resourcePath;

    @ColumnInfo(name = "type", typeAffinity = ColumnInfo.INTEGER)
    private int type;

    /**
     * defaultValue sets the schema's column default; the Java int field itself starts at 0
     * regardless.
     */
    @ColumnInfo(name = "mutable_flag", typeAffinity = ColumnInfo.INTEGER, defaultValue = "0")
    private int mutableFlag;

    /**
     * countFavorites and getFavoritesOrdered match 1 and skip deleted rows; getFavoritesOrdered
     * lists the most recently modified favorites first.
     */
    @ColumnInfo(name = "favorite_flag", typeAffinity = ColumnInfo.INTEGER, defaultValue = "0")
    private int favoriteFlag;

    @ColumnInfo(name = "stretch_splits", typeAffinity = ColumnInfo.TEXT)
    private String stretchSplits;

    /**
     * Position inside its category; the category queries sort by it ascending, and
     * getFirstByCategory returns the lowest active one.
     */
    @ColumnInfo(name = "order", typeAffinity = ColumnInfo.INTEGER)
    private int order;

    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private long modifiedTime;

    @ColumnInfo(name = "create_time", typeAffinity = ColumnInfo.INTEGER)
    private long createTime;

    /**
     * markCategoryDeleted sets 1 for every sticker of a category at once, with delete_time,
     * modified_time and cloud_sync_state 1.
     */
    @ColumnInfo(name = "is_deleted", typeAffinity = ColumnInfo.INTEGER)
    private int isDeleted;

    @ColumnInfo(name = "delete_time", typeAffinity = ColumnInfo.INTEGER)
    private long deleteTime;

    /**
     * countCloudUnsynced counts rows with value 1.
     */
    @ColumnInfo(name = "cloud_sync_state", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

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
     * deleteByCategory, markCategoryDeleted and the category reads all select stickers by this
     * value.
     */
    @ColumnInfo(name = "category_id", typeAffinity = ColumnInfo.TEXT)
    private String categoryId;

    @ColumnInfo(name = "origin", typeAffinity = ColumnInfo.INTEGER)
    private int origin;

    public String getCategoryId() {
        return categoryId;
    }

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

    public int getFavoriteFlag() {
        return favoriteFlag;
    }

    @NonNull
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

    public String getResourcePath() {
        return resourcePath;
    }

    public String getStretchSplits() {
        return stretchSplits;
    }

    public int getType() {
        return type;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    /**
     * Pass 1 to mark a favorite; the favorite queries match only 1.
     */
    public void setFavoriteFlag(int favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    /**
     * Use 0 for active; the active-only queries match is_deleted 0.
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

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setStretchSplits(String stretchSplits) {
        this.stretchSplits = stretchSplits;
    }

    public void setType(int type) {
        this.type = type;
    }
}
