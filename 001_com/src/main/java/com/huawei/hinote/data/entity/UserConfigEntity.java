/*
 * Stores a user configuration record as a Room row in table user_config; its config_detail_info
 * column holds a JSON object that maps config keys to UserConfigItem values. The raw JSON string
 * is what gets persisted, while configDetailMap is an in-memory view that Room ignores and that
 * stays empty until initConfigDetailMap parses the string. setConfigDetailInfo does not touch the
 * map, so callers must call initConfigDetailMap after loading a row or changing the JSON, or the
 * map and the column disagree. Room builds rows through the no-argument constructor and the
 * setters, and the long constructor takes the legacy greenDAO column order.
 */
package com.huawei.hinote.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.TypeReference;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.model.UserConfigItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户配置数据对象
 */
@NotObfuscationPointCut
@Entity(
        tableName = "user_config",
        indices = {@Index(value = "id", unique = true)})
public class UserConfigEntity implements Serializable {
    // Fixed version for Java serialization; the map field is not transient, so it is serialized
    // along with the columns.
    private static final long serialVersionUID = 1L;

    /**
     * 空实体
     */
    @Ignore
    public static final UserConfigEntity EMPTY = null;

    /**
     * 在内存中，声明为Ignore，不映射数据库字段：configDetailInfo解析出的配置明细
     */
    @Ignore
    private Map<String, UserConfigItem> configDetailMap = new HashMap<>();

    // Null until insert, when Room's auto-generation assigns it.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    // Text key held unique by the index on the lower-case column id.
    @ColumnInfo(name = "id", typeAffinity = ColumnInfo.TEXT)
    private String id;

    // Integer kind of config kept as a primitive, so it defaults to 0; this class gives its values
    // no meaning.
    @NonNull
    @ColumnInfo(name = "config_type", typeAffinity = ColumnInfo.INTEGER)
    private int configType;

    // Source of configDetailMap; a null or empty value means no details, and initConfigDetailMap
    // then yields an empty map.
    @ColumnInfo(name = "config_detail_info", typeAffinity = ColumnInfo.TEXT)
    private String configDetailInfo;

    @ColumnInfo(name = "data_version", typeAffinity = ColumnInfo.TEXT)
    private String dataVersion;

    @ColumnInfo(name = "created_time", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;

    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;

    // The delete mark is an int stored in column is_deleted, next to deletedTime; this class does
    // not keep the two in step.
    @NonNull
    @ColumnInfo(name = "is_deleted", typeAffinity = ColumnInfo.INTEGER)
    private int isDelete;

    // Primitive long, so a row reads 0 here unless something sets a time.
    @NonNull
    @ColumnInfo(name = "deleted_time", typeAffinity = ColumnInfo.INTEGER)
    private long deletedTime;

    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    // guid and unStructUuid are nullable text ids with no rule in this class.
    @ColumnInfo(name = "guid", typeAffinity = ColumnInfo.TEXT)
    private String guid;

    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;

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

    // An extra text column beside DATA1 to DATA5; the legacy constructor takes it as its last
    // parameter.
    @ColumnInfo(name = "local_data1", typeAffinity = ColumnInfo.TEXT)
    private String localData1;

    // Constructor Room uses; configDetailMap starts as an empty HashMap, and initConfigDetailMap
    // never stores null, so getConfigDetailMap never returns null.
    public UserConfigEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public UserConfigEntity(Long indexId,
            String id,
            int configType,
            String configDetailInfo,
            String dataVersion,
            Long createTime,
            Long modifiedTime,
            int isDelete,
            long deletedTime,
            int cloudSyncState,
            String guid,
            String unStructUuid,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5,
            String localData1) {
        // Only the columns are set here; configDetailMap keeps its empty starting value until
        // initConfigDetailMap is called.
        this.indexId = indexId;
        this.id = id;
        this.configType = configType;
        this.configDetailInfo = configDetailInfo;
        this.dataVersion = dataVersion;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.isDelete = isDelete;
        this.deletedTime = deletedTime;
        this.cloudSyncState = cloudSyncState;
        this.guid = guid;
        this.unStructUuid = unStructUuid;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.localData1 = localData1;
    }

    public Long getIndexId() {
        return indexId;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getConfigDetailInfo() {
        return configDetailInfo;
    }

    public void setConfigDetailInfo(String configDetailInfo) {
        this.configDetailInfo = configDetailInfo;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public int getCloudSyncState() {
        return cloudSyncState;
    }

    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUnStructUuid() {
        return unStructUuid;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getLocalData1() {
        return localData1;
    }

    public void setLocalData1(String localData1) {
        this.localData1 = localData1;
    }

    // Returns the live map, so changes made through it show up in this object but are never
    // written back to configDetailInfo.
    public Map<String, UserConfigItem> getConfigDetailMap() {
        return configDetailMap;
    }

    /**
     * 由configDetailInfo（配置键到配置明细的JSON）重建配置明细，无内容时为空集合
     */
    public void initConfigDetailMap() {
        // Starts as null so that an empty string and a parse result of null both end in the same
        // empty-map branch.
        Map<String, UserConfigItem> map = null;
        if (!TextUtils.isEmpty(configDetailInfo)) {
            // The anonymous TypeReference subclass keeps the generic Map<String, UserConfigItem>
            // type at run time, so values are built as UserConfigItem rather than left as plain
            // JSON objects; for example, {"a":{...},"b":{...}} gives a two-entry map keyed a and
            // b.
            map = JSON.parseObject(configDetailInfo, new TypeReference<Map<String, UserConfigItem>>() {
            });
        }
        // The map is replaced only here, after parsing; if parseObject throws, the previous map
        // stays as it was.
        configDetailMap = map == null ? new HashMap<>() : map;
    }
}
