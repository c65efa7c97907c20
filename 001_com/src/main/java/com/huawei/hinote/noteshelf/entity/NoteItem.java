/*
 * Holds one shelf entry, either a folder or a note, as a flat set of fields that can be filled
 * from and written back to the persistence entities. The CategoryEntity constructor marks the item
 * as a folder and loads its child notes through NoteDataManager while constructing. The
 * NoteMainEntity constructor copies the note fields through the setters. getNoteEntity and
 * getCategoryEntity go the other way: they start from the stored record with the same id when one
 * exists and overwrite it with this item's values. getName and getPinyinString both work from the
 * title field, which folders and notes share.
 */
package com.huawei.hinote.noteshelf.entity;

import android.text.TextUtils;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.utils.pinyin.PinyinUtil;
import com.huawei.hinote.data.category.NoteCategoryHelper;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.manager.NoteDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记文件夹或笔记书实体类
 */
@NotObfuscationPointCut
public class NoteItem  extends BaseNoteEntity {
    private static final String TAG = "NoteItem";
    /**
     * 标识当前Item是否为文件夹
     */
    private boolean isFolder = false;
    /**
     * 背景色
     */
    private int mColor = -1;

    /**
     * 父目录Id
     */
    private String mParentId;

    /**
     * Book或者文件夹自增长的ID
     */
    private Long mIndexId;

    /**
     * Book或者文件夹guid
     */
    private String mId;

    /**
     * 笔记图标
     */
    private String mNoteIcon;

    /**
     * 笔记标题
     */
    private String mNoteTitle;

    /**
     * 笔记介绍
     */
    private String mBookIntroduction;

    /**
     * 笔记封皮主题
     */
    private int mHasCover;
    
    /**
     * 笔记页宽与高的比值
     */
    private float mPageRatio;

    /**
     * 笔记方向
     */
    private int mPageOrientation;

    /**
     * 创建时间
     */
    private Long mCreateTime;

    /**
     * 最后修改时间戳，unix时间戳
     */
    private Long mModifiedTime;

    /**
     * 用户id
     */
    private String mUserId;

    /**
     * 是否收藏
     */
    private int mIsFavorite;

    /**
     * 顶置位
     */
    private int mIsTop;

    /**
     * 云同步状态位，默认是0
     */
    private int mCloudSyncState;

    /**
     * 删除标识
     */
    private int mDeleteTag;

    /**
     * 删除时间
     */
    private Long mDeleteTime;

    /**
     * 背景色
     */
    private String mBackground;

    /**
     * guid
     */
    private String mGuid;

    /**
     * 标识如果是非结构化云同步的这个字段返回的就是非结构化笔记的uuid,缓存数据库用
     */
    private String mUnStructUuid;

    /**
     * 笔记设备来源
     */
    private String mOriginDeviceType;

    /**
     * 拓展字段
     */
    private String mExtendFields;

    /**
     * 备用字段
     */
    private String mData1;
    /**
     * Like mData1, these are copied in by both entity constructors and written out unchanged by
     * both converters.
     */
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;


    /**
     * 文件数据集合
     */
    private List<NoteItem> mChildList = new ArrayList<>();

    /**
     * Leaves every field at its default: not a folder, color -1, an empty child list, and null
     * ids, titles and times.
     */
    public NoteItem() {

    }

    /**
     * 构造函数
     *
     * @param entity 文件夹对象
     */
    public NoteItem(CategoryEntity entity) {
        // Items built here are always folders. Note-only fields such as icon, page ratio,
        // orientation, user id and device type keep their defaults.
        isFolder = true;
        mIndexId = entity.getIndexId();
        mId = entity.getId();
        mParentId = entity.getParentId();
        mNoteTitle = entity.getName();
        mCreateTime = entity.getCreateTime();
        mModifiedTime = entity.getModifiedTime();
        mDeleteTag = entity.getDeleteTag();
        mDeleteTime = entity.getDeleteTime();
        mColor = entity.getColor();
        mCloudSyncState = entity.getCloudSyncState();
        mIsFavorite = entity.getIsFavorite();
        mGuid = entity.getGuid();
        mExtendFields = entity.getExtendFields();
        mData1 = entity.getData1();
        mData2 = entity.getData2();
        mData3 = entity.getData3();
        mData4 = entity.getData4();
        mData5 = entity.getData5();
        //同步获取文件夹包含的笔记列表
        mChildList = NoteDataManager.getInstance().getNoteItemsByCategory(mId);
    }

    public NoteItem(NoteMainEntity entity) {
        // A null entity gives the same empty item as the no-argument constructor, with isFolder
        // false.
        if (entity == null) {
            return;
        }
        // The page color goes to mColor and the category id to mParentId, so a note's parent is
        // the folder that holds it.
        setColor(entity.getPageColor());
        setParentId(entity.getCategoryId());
        setIndexId(entity.getIndexId());
        setId(entity.getId());
        setNoteIcon(entity.getNoteIcon());
        setNoteTitle(entity.getNoteTitle());
        setHasCover(entity.getHasCover());
        setPageRatio(entity.getPageRatio());
        setPageOrientation(entity.getPageOrientation());
        setCreateTime(entity.getCreateTime());
        setModifiedTime(entity.getModifiedTime());
        setUserId(entity.getUserId());
        setIsFavorite(entity.getIsFavorite());
        setIsTop(entity.getIsTop());
        setCloudSyncState(entity.getCloudSyncState());
        setDeleteTag(entity.getDeleteTag());
        setDeleteTime(entity.getDeleteTime());
        setBackground(entity.getBackground());
        setGuid(entity.getGuid());
        setUnStructUuid(entity.getUnStructUuid());
        setExtendFields(entity.getExtendFields());
        setBookIntroduction(entity.getBookIntroduction());
        setOriginDeviceType(entity.getOriginDeviceType());
        setData1(entity.getData1());
        setData2(entity.getData2());
        setData3(entity.getData3());
        setData4(entity.getData4());
        setData5(entity.getData5());
    }

    public String getData1() {
        return mData1;
    }

    public void setData1(String data1) {
        mData1 = data1;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public Long getIndexId() {
        return mIndexId;
    }

    public void setIndexId(Long mIndexId) {
        this.mIndexId = mIndexId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getNoteIcon() {
        return mNoteIcon;
    }

    public void setNoteIcon(String mNoteIcon) {
        this.mNoteIcon = mNoteIcon;
    }

    public String getNoteTitle() {
        return mNoteTitle;
    }

    public void setNoteTitle(String mNoteTitle) {
        this.mNoteTitle = mNoteTitle;
    }

    public void setHasCover(int hasCover) {
        mHasCover = hasCover;
    }

    public float getPageRatio() {
        return mPageRatio;
    }

    public void setPageRatio(float pageRatio) {
        mPageRatio = pageRatio;
    }

    public int getPageOrientation() {
        return mPageOrientation;
    }

    public void setPageOrientation(int pageOrientation) {
        mPageOrientation = pageOrientation;
    }

    public long getCreateTime() {
        // A missing creation time reads as 0 instead of failing on unboxing. getModifiedTime does
        // the same, while the converters pass the boxed values on as they are.
        return mCreateTime == null ? 0 : mCreateTime;
    }

    public void setCreateTime(Long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public long getModifiedTime() {
        return mModifiedTime == null ? 0 : mModifiedTime;
    }

    public void setModifiedTime(Long mModifiedTime) {
        this.mModifiedTime = mModifiedTime;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public int getIsFavorite() {
        return mIsFavorite;
    }

    public void setIsFavorite(int mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }

    public int getIsTop() {
        return mIsTop;
    }

    public void setIsTop(int mIsTop) {
        this.mIsTop = mIsTop;
    }

    public void setCloudSyncState(int cloudSyncState) {
        mCloudSyncState = cloudSyncState;
    }

    public int getDeleteTag() {
        return mDeleteTag;
    }

    public void setDeleteTag(int mDeleteTag) {
        this.mDeleteTag = mDeleteTag;
    }


    public void setDeleteTime(Long deleteTime) {
        mDeleteTime = deleteTime;
    }

    public void setBackground(String background) {
        mBackground = background;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public String getUnStructUuid() {
        return mUnStructUuid;
    }

    public void setUnStructUuid(String unStructUuid) {
        mUnStructUuid = unStructUuid;
    }

    public String getExtendFields() {
        return mExtendFields;
    }

    public void setExtendFields(String extendFields) {
        mExtendFields = extendFields;
    }

    public void setBookIntroduction(String bookIntroduction) {
        mBookIntroduction = bookIntroduction;
    }

    public String getData2() {
        return mData2;
    }

    public void setData2(String data2) {
        mData2 = data2;
    }

    public String getData3() {
        return mData3;
    }

    public void setData3(String data3) {
        mData3 = data3;
    }

    public String getData4() {
        return mData4;
    }

    public void setData4(String data4) {
        mData4 = data4;
    }

    public String getData5() {
        return mData5;
    }

    public void setData5(String data5) {
        mData5 = data5;
    }

    public List<NoteItem> getChildList() {
        // Returns the list held by this item rather than a copy, so changes made by the caller
        // show up here.
        return mChildList;
    }

    public Long getDeleteTime() {
        return mDeleteTime;
    }

    public void setChildList(List<NoteItem> childList) {
        // Replaces the reference. A null argument is stored as null, and getChildList then returns
        // null.
        mChildList = childList;
    }

    public String getOriginDeviceType() {
        return mOriginDeviceType;
    }

    public void setOriginDeviceType(String originDeviceType) {
        mOriginDeviceType = originDeviceType;
    }

    public boolean isHasParent() {
        // True only when a parent id is set and differs from the root category id. A null or empty
        // parent and the root both count as no parent.
        return !TextUtils.isEmpty(mParentId)
                && !TextUtils.equals(mParentId, NoteCategoryHelper.getRootCategoryId());
    }

    /**
     * 获取笔记基本属性
     *
     * @return NoteMainEntity
     */
    public NoteMainEntity getNoteEntity() {
        // Starts from the stored note with this id, so fields this item does not carry stay as
        // they were. Every field it does carry, null ones included, is then passed to the entity's
        // setters. The index id is not written, so the entity keeps its own.
        NoteMainEntity entity = NoteDataManager.getInstance().queryNoteById(getId());
        if (entity == null) {
            // With no stored note, a fresh entity is made and this item itself is changed: extend
            // fields become "hinote", sync state becomes 1 and the device type is taken from
            // initOriginDeviceType. Later calls and getters see these values too.
            entity = new NoteMainEntity();
            entity.initOriginDeviceType();
            mExtendFields = "hinote";
            mCloudSyncState = 1;
            mOriginDeviceType = entity.getOriginDeviceType();
        }
        entity.setPageColor(mColor);
        entity.setId(mId);
        entity.setNoteIcon(mNoteIcon);
        entity.setCategoryId(mParentId);
        entity.setNoteTitle(mNoteTitle);
        entity.setHasCover(mHasCover);
        entity.setPageRatio(mPageRatio);
        entity.setPageOrientation(mPageOrientation);
        entity.setCreateTime(mCreateTime);
        entity.setModifiedTime(mModifiedTime);
        entity.setUserId(mUserId);
        entity.setIsFavorite(mIsFavorite);
        entity.setIsTop(mIsTop);
        entity.setCloudSyncState(mCloudSyncState);
        entity.setDeleteTag(mDeleteTag);
        entity.setDeleteTime(mDeleteTime);
        entity.setBackground(mBackground);
        entity.setGuid(mGuid);
        entity.setUnStructUuid(mUnStructUuid);
        entity.setExtendFields(mExtendFields);
        entity.setBookIntroduction(mBookIntroduction);
        entity.setOriginDeviceType(mOriginDeviceType);
        entity.setData1(mData1);
        entity.setData2(mData2);
        entity.setData3(mData3);
        entity.setData4(mData4);
        entity.setData5(mData5);
        return entity;
    }

    /**
     * 获取文件夹基本属性
     *
     * @return CategoryEntity
     */
    public CategoryEntity getCategoryEntity() {
        // Same pattern for folders: the stored category with this id is used when present,
        // otherwise a fresh one, and this item's folder fields are written over it.
        CategoryEntity entity = NoteDataManager.getInstance().queryCategoryById(getId());
        if (entity == null) {
            entity = new CategoryEntity();
            // As on the note path, this changes the item's extend fields and sync state. The
            // device type is not touched here.
            mExtendFields = "hinote";
            mCloudSyncState = 1;
        }
        entity.setId(mId);
        entity.setParentId(mParentId);
        entity.setName(mNoteTitle);
        entity.setCreateTime(mCreateTime);
        entity.setModifiedTime(mModifiedTime);
        entity.setDeleteTag(mDeleteTag);
        entity.setColor(mColor);
        entity.setCloudSyncState(mCloudSyncState);
        entity.setIsFavorite(mIsFavorite);
        entity.setDeleteTime(mDeleteTime);
        entity.setGuid(mGuid);
        entity.setExtendFields(mExtendFields);
        entity.setData1(mData1);
        entity.setData2(mData2);
        entity.setData3(mData3);
        entity.setData4(mData4);
        entity.setData5(mData5);
        return entity;
    }

    /**
     * get name
     *
     * @return the name of the note or category
     */
    @Override
    public String getName() {
        // Folders store their name in the title field, so for a folder this returns its name.
        return mNoteTitle;
    }
    public String getPinyinString() {
        // Passes the title to PinyinUtil.toPinyin with "/" as the separator argument.
        return PinyinUtil.toPinyin(mNoteTitle, "/");
    }
}
