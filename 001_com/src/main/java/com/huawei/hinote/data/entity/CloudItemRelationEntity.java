/*
 * Maps one row of the cloud_item_relation table for Room and keeps a parsed copy of the
 * relation_info JSON next to the raw string. Only the string relationInfo is stored. relationMap
 * is a cache that is not persisted, and initRelationMap fills it by parsing that string with Gson
 * through TYPE_PAIRED_ITEM_KEY_MAP. getRelationMap only returns what the cache holds, so
 * initRelationMap must run first for the map to reflect the stored JSON. The class is Serializable
 * but the map is transient, so a deserialized copy starts with no map.
 */
package com.huawei.hinote.data.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.data.GsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unique index on ID makes a second row with an existing ID fail on insert, unless the
 * insert's conflict strategy replaces or ignores it; the integer _id stays the primary key.
 */
@NotObfuscationPointCut
@Entity(tableName = "cloud_item_relation",
        indices = {@Index(value = "ID", unique = true)})
public class CloudItemRelationEntity implements Serializable {
    // A named null, so anything returned as EMPTY still has to be null-checked before use.
    @Ignore
    public static final CloudItemRelationEntity EMPTY = null;

    private static final long serialVersionUID = -2351238374209760665L;

    // DATA1 to DATA5 are generic text columns; this class gives them no meaning and only passes
    // them through getters and setters.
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

    // Boxed Long, so a null value lets SQLite assign the next row id on insert. Room does not
    // write that id back into this object.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "guid", typeAffinity = ColumnInfo.TEXT)
    private String guid;

    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;

    @ColumnInfo(name = "relation_info", typeAffinity = ColumnInfo.TEXT)
    private String relationInfo;

    // Primitive time and flag fields start at 0, so a row built with the no-arg constructor stores
    // 0 rather than NULL. Column names differ from field names (is_deleted for isDelete,
    // cloud_sync for cloudSyncState), so raw SQL must use the column names.
    @ColumnInfo(name = "modified_time",
            typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private long modifiedTime;

    @ColumnInfo(name = "is_deleted",
            typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int isDelete;

    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int cloudSyncState;

    @ColumnInfo(name = "deleted_time", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private long deletedTime;

    @ColumnInfo(name = "created_time", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private long createTime;

    @ColumnInfo(name = "relation_data_type", typeAffinity = ColumnInfo.TEXT)
    private String relationDataType;

    @ColumnInfo(name = "relation_data_id", typeAffinity = ColumnInfo.TEXT)
    private String relationDataId;

    // transient keeps the map out of Java serialization and @Ignore keeps it out of the table. It
    // holds parsed data only after initRelationMap has run.
    @Ignore
    private transient Map<String, List<PairedItemKeyInfo>> relationMap;

    // TypeToken keeps the full generic type at runtime, which Gson needs to build the inner lists
    // as PairedItemKeyInfo objects instead of untyped maps.
    @Ignore
    public static final Type TYPE_PAIRED_ITEM_KEY_MAP = new TypeToken<Map<String, List<PairedItemKeyInfo>>>() {
    }.getType();

    public CloudItemRelationEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public CloudItemRelationEntity(Long indexId,
            String id,
            String relationDataType,
            String relationDataId,
            String relationInfo,
            long createTime,
            long modifiedTime,
            int isDelete,
            long deletedTime,
            int cloudSyncState,
            String guid,
            String unStructUuid,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5) {
        // Room ignores this constructor and creates rows through the no-arg constructor and
        // setters. Arguments are positional, so two same-typed values swapped in a call still
        // compile and land in the wrong columns.
        this.indexId = indexId;
        this.id = id;
        this.relationDataType = relationDataType;
        this.relationDataId = relationDataId;
        this.relationInfo = relationInfo;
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

    public long getDeletedTime() {
        return deletedTime;
    }

    public String getGuid() {
        return guid;
    }

    public String getId() {
        return id;
    }

    public Long getIndexId() {
        return indexId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getRelationDataId() {
        return relationDataId;
    }

    public String getRelationDataType() {
        return relationDataType;
    }

    public String getRelationInfo() {
        return relationInfo;
    }

    // Lazily creates an empty map but never parses relationInfo. Before initRelationMap, or after
    // deserialization, it returns an empty map even when relationInfo holds JSON, and edits to the
    // map are not copied back into relationInfo.
    public Map<String, List<PairedItemKeyInfo>> getRelationMap() {
        if (relationMap == null) {
            relationMap = new HashMap<>();
        }
        return relationMap;
    }

    public String getUnStructUuid() {
        return unStructUuid;
    }

    /**
     * 通过relationInfo获取relationMap
     *
     * @return map
     */
    public Map<String, List<PairedItemKeyInfo>> initRelationMap() {
        // Parsing is skipped for a null or empty string; for example, relationInfo = "" leaves map
        // null here.
        Map<String, List<PairedItemKeyInfo>> map = null;
        if (!TextUtils.isEmpty(relationInfo)) {
            map = GsonUtils.fromJsonType(relationInfo, TYPE_PAIRED_ITEM_KEY_MAP);
        }
        // Covers both a skipped parse and a parse that yields null, so the method never returns
        // null.
        if (map == null) {
            map = new HashMap<>();
        }
        // Replaces any cached map, so edits made through getRelationMap since the last call are
        // discarded.
        relationMap = map;
        return relationMap;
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

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setRelationDataId(String relationDataId) {
        this.relationDataId = relationDataId;
    }

    public void setRelationDataType(String relationDataType) {
        this.relationDataType = relationDataType;
    }

    // Leaves relationMap untouched; initRelationMap has to run again before the cache matches the
    // new string.
    public void setRelationInfo(String relationInfo) {
        this.relationInfo = relationInfo;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }
}
