package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.Logger;

import java.io.Serializable;

/**
 * record item
 *
 **/
@NotObfuscationPointCut
@Entity(
        tableName = "recording_record",
        indices = {@Index(value = "ID", unique = true)})
public class RecordItemEntity implements Serializable {
    // EMPTY is null, so comparing against it is a null check, and passing it to the copy
    // constructor yields an object with all fields at their defaults.
    @Ignore
    public static final RecordItemEntity EMPTY = null;

    // Changing this value makes Java serialization reject objects written with the old one.
    @Ignore
    private static final long serialVersionUID = -2336438374250640281L;

    // Room generates this key on insert when it is null. It is unrelated to index below and to id,
    // which the unique index on ID keeps distinct, except that SQLite lets several rows hold a
    // null ID.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "note_id", typeAffinity = ColumnInfo.TEXT)
    private String noteId;

    // A single TEXT value, not a list; this class stores and returns it unchanged.
    @ColumnInfo(name = "attachment_ids", typeAffinity = ColumnInfo.TEXT)
    private String attachmentIds;

    // A long column named index, separate from indexId, which is the row's primary key. It
    // defaults to 0.
    @NonNull
    @ColumnInfo(name = "index", typeAffinity = ColumnInfo.INTEGER)
    private long index;

    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;

    @ColumnInfo(name = "file_path", typeAffinity = ColumnInfo.TEXT)
    private String filePath;

    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    // Column created_time. It stays null until set, and getCreateTime reads null as 0.
    @ColumnInfo(name = "created_time", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;

    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;

    // This field and the other int columns (isDelete, transStatus, tagOffset) have no range checks
    // and each starts at 0.
    @NonNull
    @ColumnInfo(name = "duration", typeAffinity = ColumnInfo.INTEGER)
    private int duration;

    @NonNull
    @ColumnInfo(name = "is_delete", typeAffinity = ColumnInfo.INTEGER)
    private int isDelete;

    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;

    @ColumnInfo(name = "guid", typeAffinity = ColumnInfo.TEXT)
    private String guid;

    @NonNull
    @ColumnInfo(name = "trans_status", typeAffinity = ColumnInfo.INTEGER)
    private int transStatus;

    // May be null or of any length; nothing here ties it to transStatus.
    @ColumnInfo(name = "trans_text", typeAffinity = ColumnInfo.TEXT)
    private String transText;

    @NonNull
    @ColumnInfo(name = "tag_offset", typeAffinity = ColumnInfo.INTEGER)
    private int tagOffset;

    // DATA1 to DATA5 are spare text columns that nothing in this class touches apart from their
    // accessors.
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

    /**
     * 带参的构造函数
     *
     * @param item 数据对象
     */
    @Ignore
    public RecordItemEntity(@NonNull RecordItemEntity item) {
        // @NonNull is only an annotation, so a null argument still reaches this check. The check
        // logs a warning and returns, leaving every field at its default: null objects and zero
        // numbers.
        if (item == null) {
            Logger.logWarn("RecordItemEntity is null");
            return;
        }
        // Copies all 22 persisted fields, including indexId and id. Since _id is the primary key
        // and ID is uniquely indexed, the copy needs new values for both before it is inserted as
        // a separate row. The copied Strings and Longs are immutable, so the two objects stay
        // independent.
        this.indexId = item.indexId;
        this.id = item.id;
        this.noteId = item.noteId;
        this.attachmentIds = item.attachmentIds;
        this.index = item.index;
        this.name = item.name;
        this.filePath = item.filePath;
        this.cloudSyncState = item.cloudSyncState;
        this.createTime = item.createTime;
        this.modifiedTime = item.modifiedTime;
        this.duration = item.duration;
        this.isDelete = item.isDelete;
        this.unStructUuid = item.unStructUuid;
        this.guid = item.guid;
        this.transStatus = item.transStatus;
        this.transText = item.transText;
        this.tagOffset = item.tagOffset;
        this.data1 = item.data1;
        this.data2 = item.data2;
        this.data3 = item.data3;
        this.data4 = item.data4;
        this.data5 = item.data5;
    }

    // This is the only constructor without @Ignore, so Room creates rows through it and then fills
    // the fields from the columns.
    public RecordItemEntity() {
    }

    /**
     * 获取附件id集合
     *
     * @return 附件id集合
     */
    public String getAttachmentIds() {
        return attachmentIds;
    }

    /**
     * 获取同步状态
     *
     * @return 同步状态
     */
    public int getCloudSyncState() {
        return cloudSyncState;
    }

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    public Long getCreateTime() {
        // Checks for null before unboxing, which would otherwise throw. The conditional works in
        // long, so an unset time returns 0L and the result is never null.
        return createTime == null ? 0 : createTime;
    }

    /**
     * 获取修改时间
     *
     * @return 修改时间
     */
    public Long getModifiedTime() {
        // Follows the same rule as getCreateTime: an unset modified time reads as 0.
        return modifiedTime == null ? 0 : modifiedTime;
    }

    /**
     * 获取备用字段1
     *
     * @return 备用字段1
     */
    public String getData1() {
        return data1;
    }

    /**
     * 获取备用字段2
     *
     * @return 备用字段2
     */
    public String getData2() {
        return data2;
    }

    /**
     * 获取备用字段3
     *
     * @return 备用字段3
     */
    public String getData3() {
        return data3;
    }

    /**
     * 获取备用字段4
     *
     * @return 备用字段4
     */
    public String getData4() {
        return data4;
    }

    /**
     * 获取备用字段5
     *
     * @return 备用字段5
     */
    public String getData5() {
        return data5;
    }

    /**
     * 获取录音时长
     *
     * @return 录音时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 获取录音文件路径
     *
     * @return 录音文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 获取录音guid
     *
     * @return 录音guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * 获取录音id
     *
     * @return 录音id
     */
    public String getId() {
        return id;
    }

    /**
     * 获取录音索引
     *
     * @return 录音索引
     */
    public long getIndex() {
        // index is an ordinary column value, not the primary key; compare getIndexId.
        return index;
    }

    /**
     * 获取录音id
     *
     * @return 录音id
     */
    public Long getIndexId() {
        // Returns the _id key, which stays null until setIndexId is called or the object is loaded
        // from a row.
        return indexId;
    }

    /**
     * 获取是否已删除
     *
     * @return 是否已删除
     */
    public int getIsDelete() {
        return isDelete;
    }

    /**
     * 获取录音名称
     *
     * @return 录音名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取笔记id
     *
     * @return 笔记id
     */
    public String getNoteId() {
        return noteId;
    }

    /**
     * 获取录音关联位置
     *
     * @return 录音关联位置
     */
    public int getTagOffset() {
        return tagOffset;
    }

    /**
     * 获取录音转写状态
     *
     * @return 录音转写状态
     */
    public int getTransStatus() {
        return transStatus;
    }

    /**
     * 获取录音转写结果
     *
     * @return 录音转写结果
     */
    public String getTransText() {
        return transText;
    }

    /**
     * 获取非结构数据uuid
     *
     * @return 非结构数据uuid
     */
    public String getUnStructUuid() {
        return unStructUuid;
    }

    /**
     * 设置附件id集合
     *
     * @param attachmentIds 附件id集合
     */
    public void setAttachmentIds(String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    /**
     * 设置同步状态
     *
     * @param cloudSyncState 同步状态
     */
    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    /**
     * 设置创建时间
     *
     * @param createTime 创建时间
     */
    public void setCreateTime(Long createTime) {
        // Null is accepted and later reads as 0 through getCreateTime.
        this.createTime = createTime;
    }

    /**
     * 设置修改时间
     *
     * @param modifyTime 修改时间
     */
    public void setModifiedTime(Long modifyTime) {
        // The parameter is named modifyTime but fills modifiedTime. Null reads back as 0.
        this.modifiedTime = modifyTime;
    }

    /**
     * 设置备用字段1
     *
     * @param data1 备用字段1
     */
    public void setData1(String data1) {
        this.data1 = data1;
    }

    /**
     * 设置备用字段2
     *
     * @param data2 备用字段2
     */
    public void setData2(String data2) {
        this.data2 = data2;
    }

    /**
     * 设置备用字段3
     *
     * @param data3 备用字段3
     */
    public void setData3(String data3) {
        this.data3 = data3;
    }

    /**
     * 设置备用字段4
     *
     * @param data4 备用字段4
     */
    public void setData4(String data4) {
        this.data4 = data4;
    }

    /**
     * 设置备用字段5
     *
     * @param data5 备用字段5
     */
    public void setData5(String data5) {
        this.data5 = data5;
    }

    /**
     * 设置录音时长
     *
     * @param duration 录音时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置录音文件路径
     *
     * @param filePath 录音文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 设置录音guid
     *
     * @param guid 录音guid
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * 设置录音id
     *
     * @param id 录音id
     */
    public void setId(String id) {
        // id feeds the unique ID column, so two stored records cannot share a non-null value.
        this.id = id;
    }

    /**
     * 设置录音索引
     *
     * @param index 录音索引
     */
    public void setIndex(long index) {
        this.index = index;
    }

    /**
     * 设置录音id
     *
     * @param indexId 录音id
     */
    public void setIndexId(Long indexId) {
        // Setting null lets Room generate the key on insert. A value already in the table clashes
        // with the primary key.
        this.indexId = indexId;
    }

    /**
     * 设置是否已删除
     *
     * @param isDelete 是否已删除
     */
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 设置录音名称
     *
     * @param name 录音名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置笔记id
     *
     * @param noteId 笔记id
     */
    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    /**
     * 设置录音关联位置
     *
     * @param tagOffset 录音关联位置
     */
    public void setTagOffset(int tagOffset) {
        // Accepts any int, negatives included.
        this.tagOffset = tagOffset;
    }

    /**
     * 设置录音转写状态
     *
     * @param transStatus 录音转写状态
     */
    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }

    /**
     * 设置录音转写结果
     *
     * @param transText 录音转写结果
     */
    public void setTransText(String transText) {
        this.transText = transText;
    }

    /**
     * 设置非结构数据uuid
     *
     * @param unStructUuid 非结构数据uuid
     */
    public void setUnStructUuid(String unStructUuid) {
        // Null is accepted; this class never derives unStructUuid from guid or id.
        this.unStructUuid = unStructUuid;
    }
}
