package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * Inserting a second folder with an existing ID violates the unique index, unless the insert's
 * conflict strategy replaces or ignores the row.
 */
@NotObfuscationPointCut
@Entity(tableName = "folders",
        indices = {@Index(value = "ID", unique = true)})
public class FoldersEntity {

    // A null value lets SQLite assign the row id on insert.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;
    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;
    // Primitive columns such as category, cloud_sync, source and delete_flag start at 0 when never
    // set.
    @NonNull
    @ColumnInfo(name = "category", typeAffinity = ColumnInfo.INTEGER)
    private int category;
    @ColumnInfo(name = "folders_id", typeAffinity = ColumnInfo.TEXT)
    private String foldersId;
    @ColumnInfo(name = "level", typeAffinity = ColumnInfo.TEXT)
    private String level;
    // The field names cloudSyncState and deleteTag map to the columns cloud_sync and delete_flag,
    // so raw SQL must use the column names.
    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;
    @NonNull
    @ColumnInfo(name = "source", typeAffinity = ColumnInfo.INTEGER)
    private int source;
    // level, type and sequence are TEXT columns, so ordering by them in SQL compares strings; for
    // example, "10" sorts before "9".
    @ColumnInfo(name = "type", typeAffinity = ColumnInfo.TEXT)
    private String type;
    @ColumnInfo(name = "DATA1", typeAffinity = ColumnInfo.TEXT)
    private String data1;
    @ColumnInfo(name = "DATA2", typeAffinity = ColumnInfo.TEXT)
    private String data2;
    @ColumnInfo(name = "DATA3", typeAffinity = ColumnInfo.TEXT)
    private String data3;
    @ColumnInfo(name = "DATA4", typeAffinity = ColumnInfo.TEXT)
    private String data4;
    @ColumnInfo(name = "DATA5", typeAffinity = ColumnInfo.TEXT)
    private String data5;
    @NonNull
    @ColumnInfo(name = "delete_flag", typeAffinity = ColumnInfo.INTEGER)
    private int deleteTag;
    // The only nullable time here; the column may hold NULL.
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;
    @ColumnInfo(name = "sequence", typeAffinity = ColumnInfo.TEXT)
    private String sequence;

    public int getCategory() {
        return category;
    }

    public int getCloudSyncState() {
        return cloudSyncState;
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

    public int getDeleteTag() {
        return deleteTag;
    }

    public String getFoldersId() {
        return foldersId;
    }

    public String getId() {
        return id;
    }

    public Long getIndexId() {
        return indexId;
    }

    public String getLevel() {
        return level;
    }

    // The ternary unboxes a stored value and boxes the result, so the return is never null and a
    // NULL time reads as 0L. Room reads private fields through getters when writing, so an entity
    // with a null time is saved as 0.
    public Long getModifiedTime() {
        return modifiedTime == null ? 0 : modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getSequence() {
        return sequence;
    }

    public int getSource() {
        return source;
    }

    public String getType() {
        return type;
    }


    public void setCategory(int category) {
        this.category = category;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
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

    public void setDeleteTag(int deleteTag) {
        this.deleteTag = deleteTag;
    }

    public void setFoldersId(String foldersId) {
        this.foldersId = foldersId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    // Accepts null, which getModifiedTime then reports as 0.
    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }
}
