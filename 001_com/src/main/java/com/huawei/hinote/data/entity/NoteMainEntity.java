package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.gen.DaoSession;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

@NotObfuscationPointCut
@Entity(tableName = "notes", indices = @Index(value = "ID", unique = true))
public class NoteMainEntity extends NoteItem implements Serializable {
    /**
     * 旧数据库（greenDAO）读出本对象的会话，在内存中，声明为Ignore，不映射数据库字段
     */
    @Ignore
    private transient DaoSession daoSession;

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 6182373148468318363L;

    /**
     * 空实体
     */
    @Ignore
    public static final NoteMainEntity EMPTY = null;
    /**
     * 笔记封面类型的key
     */
    public static final String KEY_IS_CONTENT_COVER = "isContentCover";
    /**
     * 创建笔记的设备类型的key
     */
    public static final String KEY_ORIGIN_DEVICE_TYPE = "originDeviceType";
    /**
     * 默认的背景id
     */
    private static final String DEFAULT_TEMPLATE = "base1";

    /**
     * 在内存中，声明为Ignore，不映射数据库字段
     */
    @Ignore
    private volatile List<NotePageEntity> notePages;
    /**
     * 在内存中，声明为Ignore，不映射数据库字段
     */
    @Ignore
    private String pinyin;
    /**
     * 数据库自增主键对应的id 主键
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    private Long indexId;
    /**
     * ID
     */
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;
    /**
     * 分类id
     */
    @ColumnInfo(name = "category_id", typeAffinity = ColumnInfo.TEXT)
    private String categoryId;
    /**
     * 笔记标题
     */
    @ColumnInfo(name = "note_title", typeAffinity = ColumnInfo.TEXT)
    private String noteTitle;
    /**
     * 是否有封面
     */
    @NonNull
    @ColumnInfo(name = "has_cover", typeAffinity = ColumnInfo.INTEGER)
    private int hasCover;
    /**
     * 笔记页宽高比
     */
    @NonNull
    @ColumnInfo(name = "page_ratio", typeAffinity = ColumnInfo.REAL)
    private float pageRatio;
    /**
     * 笔记页宽高方向：横向/竖向
     */
    @NonNull
    @ColumnInfo(name = "page_orientation", typeAffinity = ColumnInfo.INTEGER)
    private int pageOrientation = 1;
    /**
     * 笔记颜色
     */
    @NonNull
    @ColumnInfo(name = "page_color", typeAffinity = ColumnInfo.INTEGER)
    private int pageColor;
    /**
     * 创建时间
     */
    @ColumnInfo(name = "created_time", typeAffinity = ColumnInfo.INTEGER)
    private Long createTime;
    /**
     * 修改时间
     */
    @ColumnInfo(name = "modified_time", typeAffinity = ColumnInfo.INTEGER)
    private Long modifiedTime;
    /**
     * 用户id
     */
    @ColumnInfo(name = "userid", typeAffinity = ColumnInfo.TEXT)
    private String userId;
    /**
     * 删除标识
     */
    @NonNull
    @ColumnInfo(name = "delete_flag", typeAffinity = ColumnInfo.INTEGER)
    private int deleteTag;
    /**
     * 删除时间
     */
    @ColumnInfo(name = "delete_time", typeAffinity = ColumnInfo.INTEGER)
    private Long deleteTime;
    /**
     * 背景id
     */
    @ColumnInfo(name = "background", typeAffinity = ColumnInfo.TEXT)
    private String background;
    /**
     * 服务器端笔记ID
     */
    @ColumnInfo(name = "guid", typeAffinity = ColumnInfo.TEXT)
    private String guid;
    /**
     * 分割笔记uuid
     */
    @ColumnInfo(name = "unstruct_uuid", typeAffinity = ColumnInfo.TEXT)
    private String unStructUuid;
    /**
     * 笔记简介
     */
    @ColumnInfo(name = "book_introduction", typeAffinity = ColumnInfo.TEXT)
    private String bookIntroduction;
    /**
     * 笔记收藏状态
     */
    @NonNull
    @ColumnInfo(name = "is_favorite", typeAffinity = ColumnInfo.INTEGER)
    private int isFavorite;
    /**
     * 笔记置顶状态
     */
    @NonNull
    @ColumnInfo(name = "is_top", typeAffinity = ColumnInfo.INTEGER)
    private int isTop;
    /**
     * 笔记类型
     */
    @NonNull
    @ColumnInfo(name = "note_type", typeAffinity = ColumnInfo.INTEGER)
    private int noteType = 0;
    /**
     * 笔记模板字段
     */
    @ColumnInfo(name = "note_template", typeAffinity = ColumnInfo.TEXT)
    private String noteTemplate;
    @ColumnInfo(name = "note_icon", typeAffinity = ColumnInfo.TEXT)
    private String noteIcon;
    /**
     * DATA1 to DATA5 are generic text columns with no meaning fixed in this class; they are
     * handled only as plain strings, and copy() and the legacy constructor pass all five through
     * unchanged.
     */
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
     * 扩展字段
     */
    @ColumnInfo(name = "extend_fields", typeAffinity = ColumnInfo.TEXT)
    private String extendFields;
    /**
     * 本地数据字段1
     */
    @ColumnInfo(name = "local_data1", typeAffinity = ColumnInfo.TEXT)
    private String localData1;

    /**
     * 是否采用内容作为封面
     */
    @ColumnInfo(name = "is_content_cover", typeAffinity = ColumnInfo.INTEGER)
    private int isContentCover = 0;

    /**
     * 笔记云同步状态
     */
    @NonNull
    @ColumnInfo(name = "cloud_sync", typeAffinity = ColumnInfo.INTEGER)
    private int cloudSyncState;
    /**
     * 笔记创建时的设备类型
     */
    @ColumnInfo(name = "origin_device_type", typeAffinity = ColumnInfo.TEXT)
    private String originDeviceType;

    public NoteMainEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public NoteMainEntity(Long indexId,
            String id,
            String categoryId,
            String noteTitle,
            int hasCover,
            float pageRatio,
            int pageOrientation,
            String background,
            Long createTime,
            Long modifiedTime,
            String userId,
            int isFavorite,
            int isTop,
            int deleteTag,
            int cloudSyncState,
            String guid,
            String unStructUuid,
            String extendFields,
            String bookIntroduction,
            int noteType,
            String noteTemplate,
            String noteIcon,
            int pageColor,
            Long deleteTime,
            String originDeviceType,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5,
            String localData1) {
        // Every column except is_content_cover comes from the arguments, so a note built here
        // keeps isContentCover at 0; pinyin and notePages stay null until they are set.
        this.indexId = indexId;
        this.id = id;
        this.categoryId = categoryId;
        this.noteTitle = noteTitle;
        this.hasCover = hasCover;
        this.pageRatio = pageRatio;
        this.pageOrientation = pageOrientation;
        this.background = background;
        this.createTime = createTime;
        this.modifiedTime = modifiedTime;
        this.userId = userId;
        this.isFavorite = isFavorite;
        this.isTop = isTop;
        this.deleteTag = deleteTag;
        this.cloudSyncState = cloudSyncState;
        this.guid = guid;
        this.unStructUuid = unStructUuid;
        this.extendFields = extendFields;
        this.bookIntroduction = bookIntroduction;
        this.noteType = noteType;
        this.noteTemplate = noteTemplate;
        this.noteIcon = noteIcon;
        this.pageColor = pageColor;
        this.deleteTime = deleteTime;
        this.originDeviceType = originDeviceType;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
        this.localData1 = localData1;
    }

    @Ignore
    public NoteMainEntity copy() {
        NoteMainEntity copyNote = new NoteMainEntity();
        copyNote.setPageColor(getPageColor());
        copyNote.setCategoryId(getCategoryId());
        copyNote.setNoteTitle(getNoteTitle());
        copyNote.setHasCover(getHasCover());
        copyNote.setPageRatio(getPageRatio());
        copyNote.setPageOrientation(getPageOrientation());
        // The two times come from separate clock reads, so modifiedTime can be a millisecond later
        // than createTime.
        copyNote.setCreateTime(System.currentTimeMillis());
        copyNote.setModifiedTime(System.currentTimeMillis());
        copyNote.setUserId(getUserId());
        copyNote.setDeleteTag(getDeleteTag());
        copyNote.setDeleteTime(getDeleteTime());
        copyNote.setBackground(getBackground());
        copyNote.setGuid(getGuid());
        copyNote.setUnStructUuid(getUnStructUuid());
        copyNote.setExtendFields(getExtendFields());
        copyNote.setBookIntroduction(getBookIntroduction());
        copyNote.setIsFavorite(getIsFavorite());
        copyNote.setIsTop(getIsTop());
        copyNote.setNoteType(getNoteType());
        copyNote.setNoteTemplate(getNoteTemplate());
        copyNote.setNoteIcon(getNoteIcon());
        copyNote.setData1(getData1());
        copyNote.setData2(getData2());
        copyNote.setData3(getData3());
        copyNote.setData4(getData4());
        copyNote.setData5(getData5());
        copyNote.setLocalData1(getLocalData1());
        copyNote.setCloudSyncState(getCloudSyncState());
        copyNote.setOriginDeviceType(getOriginDeviceType());
        copyNote.setNoteType(getNoteType());
        copyNote.setIsContentCover(getIsContentCover());
        return copyNote;
    }

    @Override
    public String getBackground() {
        // Never returns null: an unset background reads as "base1". Because the field is private,
        // Room binds the column through this getter, so saving a note whose background is null
        // writes "base1".
        if (background == null) {
            return DEFAULT_TEMPLATE;
        }
        return background;
    }

    public String getBookIntroduction() {
        return bookIntroduction;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int getCloudSyncState() {
        return cloudSyncState;
    }

    /**
     * In NoteItem terms the colour is the page colour; getColor and setColor forward to pageColor,
     * so both names change the same page_color column.
     */
    @Override
    public int getColor() {
        return getPageColor();
    }

    @Override
    public Long getCreateTime() {
        // A null createTime reads as 0L, and since Room binds through this getter, such a note is
        // saved with 0 rather than NULL.
        if (createTime == null) {
            return 0L;
        }
        return createTime;
    }

    @Override
    public String getData1() {
        return data1;
    }

    @Override
    public String getData2() {
        return data2;
    }

    @Override
    public String getData3() {
        return data3;
    }

    @Override
    public String getData4() {
        return data4;
    }

    @Override
    public String getData5() {
        return data5;
    }

    @Override
    public int getDeleteTag() {
        return deleteTag;
    }

    @Override
    public Long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public String getExtendFields() {
        return extendFields;
    }

    public String getGuid() {
        return guid;
    }

    public int getHasCover() {
        return hasCover;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Long getIndexId() {
        return this.indexId;
    }

    @Override
    public int getIsContentCover() {
        return isContentCover;
    }

    @Override
    public int getIsFavorite() {
        return isFavorite;
    }

    @Override
    public int getIsTop() {
        return isTop;
    }

    public String getLocalData1() {
        return localData1;
    }

    @Override
    public Long getModifiedTime() {
        // Same rule as createTime: a null modifiedTime is returned, and therefore stored, as 0L.
        if (modifiedTime == null) {
            return 0L;
        }
        return modifiedTime;
    }

    @Override
    public String getNoteIcon() {
        return noteIcon;
    }

    /**
     * Returns only the cached list, which may be null; unlike getNotePages(boolean) it never reads
     * the database.
     */
    @Ignore
    public List<NotePageEntity> getNotePages() {
        return notePages;
    }

    public String getNoteTemplate() {
        return noteTemplate;
    }

    @Override
    public String getNoteTitle() {
        return noteTitle;
    }

    @Override
    public int getNoteType() {
        return this.noteType;
    }

    @Override
    public String getOriginDeviceType() {
        return originDeviceType;
    }

    public int getPageColor() {
        return pageColor;
    }

    @Override
    public int getPageOrientation() {
        return pageOrientation;
    }

    @Override
    public float getPageRatio() {
        return pageRatio;
    }

    @Override
    public String getParentId() {
        // A note's parent is its category, so the parent id and the category id are one value in
        // category_id; setParentId writes the same field.
        return getCategoryId();
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    public String getUnStructUuid() {
        return unStructUuid;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 初始化设备类型
     */
    @Ignore
    public void initOriginDeviceType() {
        // E-ink mode is tested first, so a tablet in e-ink mode is recorded as "eink"; a device
        // that is neither e-ink nor tablet falls through to "phone". Only the field is written, so
        // the note must be saved for the value to persist.
        if (ScreenUtils.isEInkMode()) {
            originDeviceType = "eink";
        } else if (Utils.isTablet()) {
            originDeviceType = "tablet";
        } else {
            originDeviceType = "phone";
        }
    }

    @Override
    public boolean isFolder() {
        // Always false: a note is never a folder in the note list.
        return false;
    }

    @Override
    public void setBackground(String background) {
        this.background = background;
    }

    @Override
    public void setBookIntroduction(String bookIntroduction) {
        this.bookIntroduction = bookIntroduction;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setCloudSyncState(int cloudSyncState) {
        this.cloudSyncState = cloudSyncState;
    }

    @Override
    public void setColor(int color) {
        setPageColor(color);
    }

    @Override
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setData1(String data1) {
        this.data1 = data1;
    }

    @Override
    public void setData2(String data2) {
        this.data2 = data2;
    }

    @Override
    public void setData3(String data3) {
        this.data3 = data3;
    }

    @Override
    public void setData4(String data4) {
        this.data4 = data4;
    }

    @Override
    public void setData5(String data5) {
        this.data5 = data5;
    }

    @Override
    public void setDeleteTag(int deleteTag) {
        this.deleteTag = deleteTag;
    }

    @Override
    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    @Override
    public void setExtendFields(String ext) {
        this.extendFields = ext;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public void setHasCover(int hasCover) {
        this.hasCover = hasCover;
    }

    @Override
    public void setId(String id) {
        // Changing id does not clear notePages, so getNotePages(false) keeps returning the pages
        // loaded for the previous id until it is called with reload true.
        this.id = id;
    }

    @Override
    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    @Override
    public void setIsContentCover(int isContentCover) {
        this.isContentCover = isContentCover;
    }

    @Override
    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setLocalData1(String localData1) {
        this.localData1 = localData1;
    }

    @Override
    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public void setNoteIcon(String noteIcon) {
        this.noteIcon = noteIcon;
    }

    @Ignore
    public void setNotePages(List<NotePageEntity> pages) {
        // Replaces the cache read by both getNotePages methods; passing null makes the next
        // getNotePages(false) query the database again.
        this.notePages = pages;
    }

    public void setNoteTemplate(String noteTemplate) {
        this.noteTemplate = noteTemplate;
    }

    @Override
    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    @Override
    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    @Override
    public void setNoteType(NoteType noteType) {
        // Stores the enum's numeric value in note_type; a null argument throws
        // NullPointerException instead of clearing the type.
        this.noteType = noteType.getNoteType();
    }

    @Override
    public void setOriginDeviceType(String originDeviceType) {
        this.originDeviceType = originDeviceType;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    @Override
    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    @Override
    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    @Override
    public void setParentId(String parentId) {
        setCategoryId(parentId);
    }

    @Override
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void updateProperties(NoteItem noteItem) {
        // Acts only when the argument is a NoteMainEntity; null or any other NoteItem is ignored
        // without error. The parent class copies its share first, and then the note-specific
        // columns follow. Because the background is copied through getBackground, a source with a
        // null background leaves this note holding "base1".
        Optional.ofNullable(noteItem)
                .filter(NoteMainEntity.class::isInstance)
                .map(NoteMainEntity.class::cast)
                .ifPresent(theNote -> {
                    super.updateProperties(theNote);
                    setHasCover(theNote.getHasCover());
                    setPageRatio(theNote.getPageRatio());
                    setPageOrientation(theNote.getPageOrientation());
                    setPageColor(theNote.getPageColor());
                    setBackground(theNote.getBackground());
                    setUserId(theNote.getUserId());
                    setGuid(theNote.getGuid());
                    setUnStructUuid(theNote.getUnStructUuid());
                    setBookIntroduction(theNote.getBookIntroduction());
                    setNoteType(theNote.getNoteType());
                    setNoteTemplate(theNote.getNoteTemplate());
                    setOriginDeviceType(theNote.getOriginDeviceType());
                    setLocalData1(theNote.getLocalData1());
                });
    }

    /**
     * 旧数据库（greenDAO）读出本对象时记下其会话
     *
     * @param daoSession 会话
     */
    public void __setDaoSession(DaoSession daoSession) {
        // daoSession is transient, so Java serialization drops it and a deserialized note holds
        // null here.
        this.daoSession = daoSession;
    }

    /**
     * The note's pages: with reload false the pages already held are kept, otherwise (or when none
     * are held) they are read from the database.
     */
    public List<NotePageEntity> getNotePages(boolean reload) {
        // Example: with notePages null, getNotePages(false) queries by id and caches the list; a
        // later getNotePages(false) returns the same list without a query, while
        // getNotePages(true) reads again and replaces it. If the query itself returns null, every
        // call queries again. The field is volatile, so a list stored by one thread is visible to
        // others.
        if (reload || notePages == null) {
            notePages = NotePageDaoImpl.getInstance().getNotePageList(id);
        }
        return notePages;
    }
}
