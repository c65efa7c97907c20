package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.io.Serializable;

/**
 * 分类数据对象
 */
@NotObfuscationPointCut
@Entity(
        tableName = "category",
        indices = {@Index(value = "ID", unique = true)})
public class CategoryEntity extends NoteItem implements Serializable {
    // Fixed so serialized instances stay readable across builds; an incompatible change to the
    // fields needs a new value.
    private static final long serialVersionUID = 1L;

    /**
     * 在内存中，声明为Ignore，不映射数据库字段
     */
    @Ignore
    private String pinyin;

    // Boxed so it can be null before insert; with autoGenerate, a null key lets SQLite assign the
    // next rowid.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    // Because of the unique index, a second row with the same ID fails to insert unless the insert
    // uses a replace strategy, which deletes the older row.
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    // folderId and parentId are separate columns; only parentId is exposed through the NoteItem
    // overrides.
    @ColumnInfo(name = "folder_id", typeAffinity = ColumnInfo.TEXT)
    private String folderId;

    @ColumnInfo(name = "name", typeAffinity = ColumnInfo.TEXT)
    private String name;

    // The column name must stay spelled exactly as here, since changing it alters the schema and
    // existing tables would no longer match without a migration.
    @ColumnInfo(name = "created_ime", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;

    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;

    // The field is named deleteTag but the column is delete_flag; queries must use the column
    // name.
    @NonNull
    @ColumnInfo(name = "delete_flag", typeAffinity = ColumnInfo.INTEGER)
    private int deleteTag;

    @NonNull
    @ColumnInfo(name = "type", typeAffinity = ColumnInfo.INTEGER)
    private int type;

    @NonNull
    @ColumnInfo(name = "color", typeAffinity = ColumnInfo.INTEGER)
    private int color;

    // Primitive int columns become NOT NULL in the schema Room generates and start at 0 in a new
    // object.
    @NonNull
    @ColumnInfo(name = "sequence", typeAffinity = ColumnInfo.INTEGER)
    private int sequence;

    @NonNull
    @ColumnInfo(name = "current_page", typeAffinity = ColumnInfo.INTEGER)
    private int currentPage;

    @ColumnInfo(name = "extend_fields", typeAffinity = ColumnInfo.TEXT)
    private String extendFields;

    @ColumnInfo(name = "parent_id", typeAffinity = ColumnInfo.TEXT)
    private String parentId;

    @NonNull
    @ColumnInfo(name = "is_favorite", typeAffinity = ColumnInfo.INTEGER)
    private int isFavorite;

    // Unlike deleteTag, this is nullable, so it can be absent while the flag still holds a value.
    @ColumnInfo(name = "delete_time", typeAffinity = ColumnInfo.INTEGER)
    private Long deleteTime;

    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    // The all-column constructor takes no isTop argument, so objects built there keep 0 until
    // setIsTop is called.
    @NonNull
    @ColumnInfo(name = "is_top", typeAffinity = ColumnInfo.INTEGER)
    private int isTop;

    @ColumnInfo(name = "GUID", typeAffinity = ColumnInfo.TEXT)
    private String guid;

    // DATA1 to DATA5 are generic text columns; nothing in this class gives them a meaning.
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
     * 分类即文件夹，getCategoryEntity据此取回本对象
     */
    public CategoryEntity() {
        // Room uses this constructor because the other is @Ignore, so rows loaded from the
        // database are marked as folders too.
        setFolder(true);
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public CategoryEntity(Long indexId,
            String id,
            String folderId,
            String name,
            Long createTime,
            Long modifiedTime,
            int deleteTag,
            int type,
            int color,
            int sequence,
            int currentPage,
            String extendFields,
            String parentId,
            int isFavorite,
            Long deleteTime,
            int cloudSyncState,
            String guid,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5) {
        // Set here as well, so objects built from a full column list also carry the folder flag
        // that the no-arg constructor sets.
        setFolder(true);
        this.indexId = indexId;
        this.id = id;
        this.folderId = folderId;
        this.name = name;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.deleteTag = deleteTag;
        this.type = type;
        this.color = color;
        this.sequence = sequence;
        this.currentPage = currentPage;
        this.extendFields = extendFields;
        this.parentId = parentId;
        this.isFavorite = isFavorite;
        this.deleteTime = deleteTime;
        this.cloudSyncState = cloudSyncState;
        this.guid = guid;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    // Overrides of NoteItem accessors return the fields mapped in this class, so values written
    // through either type land in the same column.
    @Override
    public Long getIndexId() {
        return indexId;
    }

    @Override
    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    // Only the getter overrides NoteItem; setName is this class's own method.
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Long getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public Long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public int getDeleteTag() {
        return deleteTag;
    }

    @Override
    public void setDeleteTag(int deleteTag) {
        this.deleteTag = deleteTag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public String getExtendFields() {
        return extendFields;
    }

    @Override
    public void setExtendFields(String extendFields) {
        this.extendFields = extendFields;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public int getIsFavorite() {
        return isFavorite;
    }

    @Override
    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public Long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    @Override
    public int getCloudSyncState() {
        return cloudSyncState;
    }

    @Override
    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    @Override
    public int getIsTop() {
        return isTop;
    }

    @Override
    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getGuid() {
        return guid;
    }

    // setGuid overrides a NoteItem method, so setting the guid through a NoteItem reference also
    // updates the GUID column.
    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getData1() {
        return data1;
    }

    @Override
    public void setData1(String data1) {
        this.data1 = data1;
    }

    @Override
    public String getData2() {
        return data2;
    }

    @Override
    public void setData2(String data2) {
        this.data2 = data2;
    }

    @Override
    public String getData3() {
        return data3;
    }

    @Override
    public void setData3(String data3) {
        this.data3 = data3;
    }

    @Override
    public String getData4() {
        return data4;
    }

    @Override
    public void setData4(String data4) {
        this.data4 = data4;
    }

    @Override
    public String getData5() {
        return data5;
    }

    @Override
    public void setData5(String data5) {
        this.data5 = data5;
    }

    /**
     * 分类的标题即分类名称
     */
    @Override
    public String getNoteTitle() {
        // getNoteTitle and setNoteTitle share the name field with getName and setName, so
        // setNoteTitle("Work") followed by getName() returns "Work".
        return name;
    }

    @Override
    public void setNoteTitle(String noteTitle) {
        this.name = noteTitle;
    }

    @Override
    public String getPinyin() {
        // Not stored in the database, so it is null after loading until setPinyin is called.
        return pinyin;
    }

    @Override
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * 分类没有内容封面，固定返回0，设置值被忽略
     */
    @Override
    public int getIsContentCover() {
        return 0;
    }

    // Because the value is dropped, setIsContentCover(1) followed by getIsContentCover() still
    // returns 0.
    @Override
    public void setIsContentCover(int isContentCover) {
    }
}
