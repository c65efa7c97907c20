/*
 * Maps one row of the note_page table for Room and also serves as a Serializable value object for
 * one page of a note. Persisted state sits in the annotated fields, read and written through plain
 * getters and setters, and the two time getters turn null into 0. Three fields stay outside the
 * table: the bookmark list set by callers, the session stored by __setDaoSession, and the element
 * list that getPageElements loads through AppDatabase and then caches. Instances come from Room
 * through the empty constructor, from the full-argument constructor, or as copies of another
 * instance.
 */
package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.gen.DaoSession;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记页面数据对象
 *
 **/
@NotObfuscationPointCut
@Entity(
        tableName = "note_page",
        indices = {@Index(value = "ID", unique = true)})
public class NotePageEntity implements Serializable {
    /**
     * 旧数据库（greenDAO）读出本对象的会话，在内存中，声明为Ignore，不映射数据库字段
     */
    @Ignore
    private transient DaoSession daoSession;


    // EMPTY is simply null, so comparing against it is a null check, and passing it to the copy
    // constructor leaves every field at its default.
    @Ignore
    public static final NotePageEntity EMPTY = null;

    // Changing this value makes Java serialization reject objects written with the old one.
    @Ignore
    private static final long serialVersionUID = -1213504593867893895L;

    // Room generates this key on insert when it is null. It is the row's internal key and is
    // separate from the text id below, which the unique index on ID keeps distinct across rows,
    // though SQLite still lets several rows hold a null ID.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    // getPageElements looks elements up by this value rather than by indexId.
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "notes_id", typeAffinity = ColumnInfo.TEXT)
    private String notesId;

    @NonNull
    @ColumnInfo(name = "page_type", typeAffinity = ColumnInfo.INTEGER)
    private int pageType;

    @NonNull
    @ColumnInfo(name = "page_number", typeAffinity = ColumnInfo.INTEGER)
    private int pageNumber;

    @ColumnInfo(name = "BACKGROUND", typeAffinity = ColumnInfo.TEXT)
    private String background;

    @ColumnInfo(name = "THUMBNAIL", typeAffinity = ColumnInfo.TEXT)
    private String thumbnail;

    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;

    // Raw SQL against this table must use the column name created_ime exactly as written here. The
    // field stays null until set, and getCreateTime reports null as 0.
    @ColumnInfo(name = "created_ime", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;

    // Null until set; getModifiedTime reports null as 0.
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;

    @NonNull
    @ColumnInfo(name = "is_delete", typeAffinity = ColumnInfo.INTEGER)
    private int isDelete;

    @ColumnInfo(name = "GUID", typeAffinity = ColumnInfo.TEXT)
    private String guid;

    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;

    // Not a column. Only setPageBookMarks fills it, no constructor sets or copies it, and
    // hasBookmark reads it. It is not transient, so Java serialization includes it. Being
    // volatile, a list assigned on one thread is seen by readers on another.
    @Ignore
    private volatile List<NotePageBookMarkEntity> pageBookMarks;

    // The Java name differs from the column last_edited, and queries must use the column name.
    @NonNull
    @ColumnInfo(name = "last_edited", typeAffinity = ColumnInfo.INTEGER)
    private int lastPageTag;

    @ColumnInfo(name = "chapter_number", typeAffinity = ColumnInfo.TEXT)
    private String chapterNumber;

    @ColumnInfo(name = "bkg_attachment_id", typeAffinity = ColumnInfo.TEXT)
    private String bkgAttachmentId;

    @NonNull
    @ColumnInfo(name = "bkg_attachment_index", typeAffinity = ColumnInfo.INTEGER)
    private int bkgAttachmentIndex;

    // Starts at -1 for objects built with the empty constructor and for a copy of null. Room and
    // the full-argument constructor overwrite it with the stored or passed value.
    @NonNull
    @ColumnInfo(name = "page_color", typeAffinity = ColumnInfo.INTEGER)
    private int pageColor = -1;

    // Stored with REAL affinity and starts at 0.0 until set.
    @NonNull
    @ColumnInfo(name = "page_ratio", typeAffinity = ColumnInfo.REAL)
    private float pageRatio;

    // Starts at 1 in the same cases as pageColor and is overwritten the same way when a row or
    // argument supplies a value.
    @NonNull
    @ColumnInfo(name = "page_orientation", typeAffinity = ColumnInfo.INTEGER)
    private int pageOrientation = 1;

    // DATA1 to DATA5 are spare text columns that this class only stores and returns.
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

    @ColumnInfo(name = "local_data1", typeAffinity = ColumnInfo.TEXT)
    private String localData1;

    /**
     * 带参的构造函数
     *
     * @param notePageEntity 数据对象
     *
     */
    @Ignore
    public NotePageEntity(NotePageEntity notePageEntity) {
        // A null source logs a warning and returns, leaving a blank page: null objects, zero for
        // the other ints and for pageRatio, pageColor -1 and pageOrientation 1.
        if (notePageEntity == null) {
            Logger.logWarn("notePageEntity is null");
            return;
        }
        // Every persisted column is copied, including indexId and id. Because _id is the primary
        // key and ID is uniquely indexed, the copy needs both changed before it can be inserted as
        // a separate row. The copied Strings and Longs are immutable, so the two objects stay
        // independent. pageBookMarks, pageElements and daoSession are not copied and stay null.
        this.indexId = notePageEntity.indexId;
        this.id = notePageEntity.id;
        this.notesId = notePageEntity.notesId;
        this.pageType = notePageEntity.pageType;
        this.pageNumber = notePageEntity.pageNumber;
        this.background = notePageEntity.background;
        this.thumbnail = notePageEntity.thumbnail;
        this.cloudSyncState = notePageEntity.cloudSyncState;
        this.createTime = notePageEntity.createTime;
        this.modifiedTime = notePageEntity.modifiedTime;
        this.isDelete = notePageEntity.isDelete;
        this.guid = notePageEntity.guid;
        this.unStructUuid = notePageEntity.unStructUuid;
        this.lastPageTag = notePageEntity.lastPageTag;
        this.chapterNumber = notePageEntity.chapterNumber;
        this.bkgAttachmentId = notePageEntity.bkgAttachmentId;
        this.bkgAttachmentIndex = notePageEntity.bkgAttachmentIndex;
        this.pageColor = notePageEntity.pageColor;
        this.pageRatio = notePageEntity.getPageRatio();
        this.pageOrientation = notePageEntity.getPageOrientation();
        this.data1 = notePageEntity.data1;
        this.data2 = notePageEntity.data2;
        this.data3 = notePageEntity.data3;
        this.data4 = notePageEntity.data4;
        this.data5 = notePageEntity.data5;
        this.localData1 = notePageEntity.localData1;
    }

    // This is the only constructor without @Ignore, so Room creates rows through it and then fills
    // the fields from the columns. The field initializers for pageColor and pageOrientation run
    // first.
    public NotePageEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public NotePageEntity(Long indexId,
            String id,
            String notesId,
            int pageType,
            int pageNumber,
            String background,
            String thumbnail,
            int cloudSyncState,
            Long createTime,
            Long modifiedTime,
            int isDelete,
            String guid,
            String unStructUuid,
            int lastPageTag,
            String chapterNumber,
            String bkgAttachmentId,
            int bkgAttachmentIndex,
            int pageColor,
            float pageRatio,
            int pageOrientation,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5,
            String localData1) {
        // Assigns every persisted column straight from the arguments with no null or range checks,
        // so the pageColor and pageOrientation defaults are replaced by whatever is passed. The
        // bookmarks, elements and session stay null.
        this.indexId = indexId;
        this.id = id;
        this.notesId = notesId;
        this.pageType = pageType;
        this.pageNumber = pageNumber;
        this.background = background;
        this.thumbnail = thumbnail;
        this.cloudSyncState = cloudSyncState;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.isDelete = isDelete;
        this.guid = guid;
        this.unStructUuid = unStructUuid;
        this.lastPageTag = lastPageTag;
        this.chapterNumber = chapterNumber;
        this.bkgAttachmentId = bkgAttachmentId;
        this.bkgAttachmentIndex = bkgAttachmentIndex;
        this.pageColor = pageColor;
        this.pageRatio = pageRatio;
        this.pageOrientation = pageOrientation;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.localData1 = localData1;
    }

    /**
     * 获取id
     *
     * @return id
     *
     */
    public Long getIndexId() {
        return indexId;
    }

    /**
     * 获取id
     *
     * @return id
     *
     */
    public String getId() {
        return id;
    }

    /**
     * 获取笔记id
     *
     * @return 笔记id
     *
     */
    public String getNotesId() {
        return notesId;
    }

    /**
     * 获取页面类型
     *
     * @return 页面类型
     *
     */
    public int getPageType() {
        return pageType;
    }

    /**
     * 获取页码
     *
     * @return 页码
     *
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * 获取背景图
     *
     * @return 背景图
     *
     */
    public String getBackground() {
        return background;
    }

    /**
     * 获取缩略图路径
     *
     * @return 缩略图路径
     *
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * 获取同步状态
     *
     * @return 同步状态
     *
     */
    public int getCloudSyncState() {
        return cloudSyncState;
    }

    /**
     * 获取创建时间
     *
     * @return 创建时间
     *
     */
    public Long getCreateTime() {
        // The null check comes first because unboxing a null Long would throw. The conditional is
        // evaluated as long, so an unset time comes back as 0L and the result is never null.
        return createTime == null ? 0 : createTime;
    }

    /**
     * 获取修改时间
     *
     * @return 修改时间
     *
     */
    public Long getModifiedTime() {
        // Follows the same rule as getCreateTime: a modified time that was never set reads as 0.
        return modifiedTime == null ? 0 : modifiedTime;
    }

    /**
     * 获取是否已删除
     *
     * @return 是否已删除
     *
     */
    public int getIsDelete() {
        return isDelete;
    }

    /**
     * 获取笔记guid
     *
     * @return 笔记guid
     *
     */
    public String getGuid() {
        return guid;
    }

    /**
     * 获取非结构数据uuid
     *
     * @return 非结构数据uuid
     *
     */
    public String getUnStructUuid() {
        return unStructUuid;
    }

    /**
     * 获取标签集合
     *
     * @return 标签集合
     *
     */
    @Ignore
    public List<NotePageBookMarkEntity> getPageBookMarks() {
        // Returns the stored list itself, so callers share it and may receive null. hasBookmark is
        // the null-tolerant check.
        return pageBookMarks;
    }

    /**
     * 页面最后一次编辑标志
     *
     * @return 页面最后一次编辑标志
     *
     */
    public int getLastPageTag() {
        return lastPageTag;
    }

    /**
     * 获取章节号
     *
     * @return 章节号
     *
     */
    public String getChapterNumber() {
        return chapterNumber;
    }

    /**
     * 获取背景附件Id
     *
     * @return 背景附件Id
     *
     */
    public String getBkgAttachmentId() {
        return bkgAttachmentId;
    }

    /**
     * 获取背景附件索引
     *
     * @return 背景附件索引
     *
     */
    public int getBkgAttachmentIndex() {
        return bkgAttachmentIndex;
    }

    /**
     * 获取页面背景颜色
     *
     * @return 获取页面背景颜色
     *
     */
    public int getPageColor() {
        return pageColor;
    }

    /**
     * 设置id
     *
     * @param indexId id
     *
     */
    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    /**
     * 设置id
     *
     * @param id id
     *
     */
    public void setId(String id) {
        // Changing id changes which elements a reload fetches, but a list already cached by
        // getPageElements stays until it is called with reload true.
        this.id = id;
    }

    /**
     * 设置笔记id
     *
     * @param notesId 笔记id
     *
     */
    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    /**
     * 设置页面类型
     *
     * @param pageType 页面类型
     *
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * 设置页码
     *
     * @param pageNumber 页码
     *
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * 设置背景图
     *
     * @param background 背景图
     *
     */
    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * 设置缩略图路径
     *
     * @param thumbnail 缩略图路径
     *
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * 设置同步状态
     *
     * @param cloudSyncState 同步状态
     *
     */
    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    /**
     * 设置创建时间
     *
     * @param createTime 创建时间
     *
     */
    public void setCreateTime(Long createTime) {
        // Null is accepted and later reads back as 0 through getCreateTime.
        this.createTime = createTime;
    }

    /**
     * 设置修改时间
     *
     * @param modifiedTime 修改时间
     *
     */
    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * 设置是否已删除
     *
     * @param isDelete 是否已删除
     *
     */
    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 设置笔记guid
     *
     * @param guid 笔记guid
     *
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * 设置非结构数据uuid
     *
     * @param unStructUuid 非结构数据uuid
     *
     */
    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    /**
     * 标签集合
     *
     * @param pageBookMarks 标签集合
     *
     */
    @Ignore
    public void setPageBookMarks(List<NotePageBookMarkEntity> pageBookMarks) {
        // Keeps the caller's list rather than a copy, so later changes to that list show through
        // here. Null is accepted.
        this.pageBookMarks = pageBookMarks;
    }

    /**
     * 设置页面最后一次编辑标志
     *
     * @param lastPageTag 页面最后一次编辑标志
     *
     */
    public void setLastPageTag(int lastPageTag) {
        this.lastPageTag = lastPageTag;
    }

    /**
     * 设置章节号
     *
     * @param chapterNumber 章节号
     *
     */
    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    /**
     * 设置背景附件Id
     *
     * @param bkgAttachmentId 背景附件Id
     *
     */
    public void setBkgAttachmentId(String bkgAttachmentId) {
        this.bkgAttachmentId = bkgAttachmentId;
    }

    /**
     * 设置背景附件索引
     *
     * @param bkgAttachmentIndex 背景附件索引
     *
     */
    public void setBkgAttachmentIndex(int bkgAttachmentIndex) {
        this.bkgAttachmentIndex = bkgAttachmentIndex;
    }

    /**
     * 设置页面背景颜色
     *
     * @param pageColor 页面背景颜色
     *
     */
    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    /**
     * 设置页面比例数据
     *
     * @param pageRatio 页面比例数据
     *
     */
    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    /**
     * 获取页面比例数据
     *
     * @return 页面比例数据
     *
     */
    public float getPageRatio() {
        return pageRatio;
    }

    /**
     * 获取页面方向数据
     *
     * @return 页面方向数据
     *
     */
    public int getPageOrientation() {
        return pageOrientation;
    }

    /**
     * 设置页面方向数据
     *
     * @param pageOrientation 页面方向数据
     *
     */
    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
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

    /**
     * @return hasBookmark 是否有标签
     */
    @Ignore
    public boolean hasBookmark() {
        // Both null and an empty list give false. A list with at least one entry gives true; for
        // example, size 2 gives true.
        if (this.pageBookMarks == null) {
            return false;
        }
        return pageBookMarks.size() > 0;
    }

    /**
     * 旧数据库（greenDAO）读出本对象时记下其会话
     *
     * @param daoSession 会话
     */
    public void __setDaoSession(DaoSession daoSession) {
        // The session lives in a transient field, so Java serialization drops it and the copy
        // constructor does not carry it over.
        this.daoSession = daoSession;
    }

    // Cache for getPageElements. @Ignore keeps it out of the table, transient keeps it out of Java
    // serialization, and volatile makes a loaded list visible to other threads. It starts null, so
    // the first call always reads the database.
    @Ignore
    private transient volatile List<PageElementEntity> pageElements;

    /**
     * The page's elements: with reload false the elements already held are kept, otherwise (or
     * when none are held) they are read from the database.
     */
    @Ignore
    public List<PageElementEntity> getPageElements(boolean reload) {
        // Queries by id (the ID column), not by indexId. A non-null result is kept until a call
        // with reload true, while a null result makes the next call query again. For example,
        // getPageElements(false) called twice runs one query, and getPageElements(true) runs one
        // every time.
        if (reload || pageElements == null) {
            pageElements = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(id);
        }
        // Returns the cached list itself, so any change a caller makes to it is seen by later
        // calls that do not reload.
        return pageElements;
    }
}
