package com.huawei.hinote.data.entity;

import com.huawei.hinote.common.utils.data.PinyinUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.note.HiNotePinyinSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;

/**
 * Main Entity
 *
 */
public interface EntityItem {
    /**
     * Check if there is pinyin, generate if it doesn't exist, and save the pinyin
     *
     */
    default void checkAndSavePinyin(String title, boolean needClearCache) {
        // Empty or null titles are skipped, leaving the current pinyin untouched.
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // The title itself is the cache key, so identical titles share one cached pinyin string.
        String pinyin = HiNotePinyinSp.pinyinQuery().getString(title);
        if (StringUtils.isEmpty(pinyin)) {
            // Only computed on a cache miss; syllables are joined with "/", so for example a
            // two-character title gives "syl1/syl2".
            pinyin = PinyinUtils.toPinyin(title, "/");
            HiNotePinyinSp.pinyinEditor().putString(title, pinyin);
            if (needClearCache) {
                // Callers that are already inside a cache-sensitive flow pass false to avoid
                // scheduling a clear.
                HiNotePinyinSp.scheduleCacheClear();
            }
        }
        setPinyin(pinyin);
    }

    /**
     * Entity id
     */
    String getId();

    /**
     * The index ID of the entity
     */
    Long getIndexId();

    /**
     * Been transferred to category, as type trans
     *
     * @return CategoryEntity
     */
    default CategoryEntity getCategoryEntity() {
        // A non-folder yields a fresh empty CategoryEntity rather than failing; the cast throws
        // ClassCastException if a folder is not a CategoryEntity.
        return !isFolder() ? new CategoryEntity() : CategoryEntity.class.cast(this);
    }

    /**
     * Note book's favorite status
     */
    int getIsFavorite();

    /**
     * Top Status
     */
    int getIsTop();

    /**
     * Note book's last modified time
     */
    Long getModifiedTime();

    /**
     * The parent id of current item
     */
    String getParentId();

    /**
     * Note book title
     */
    String getNoteTitle();

    /**
     * Move to trash can time
     */
    Long getDeleteTime();

    /**
     * Delete status
     */
    int getDeleteTag();

    /**
     * Used for cloud status
     */
    int getCloudSyncState();

    /**
     * Note book created time
     */
    Long getCreateTime();

    /**
     * Extend field 1
     */
    String getData1();

    /**
     * Converts to a note entity; a folder gives a new empty entity
     */
    default NoteMainEntity getNoteEntity() {
        // The mirror of getCategoryEntity: folders give an empty entity, and the cast assumes
        // every non-folder is a NoteMainEntity.
        return isFolder() ? new NoteMainEntity() : NoteMainEntity.class.cast(this);
    }

    /**
     * Complete search required, pinyin to save
     */
    String getPinyin();

    /**
     * Get the complete search required, pinyin character
     */
    default String getPinyinString() {
        // Lazily fills pinyin from the title without clearing the cache; it stays empty if the
        // title is empty.
        if (StringUtils.isEmpty(getPinyin())) {
            checkAndSavePinyin(getNoteTitle(), false);
        }
        return getPinyin();
    }

    /**
     * Extend field 2
     */
    String getData2();

    /**
     * Extend field 3
     */
    String getData3();

    /**
     * Extend field 4
     */
    String getData4();

    /**
     * Extend Field 5
     */
    String getData5();

    /**
     * Extend field: Used for extending new other field
     */
    String getExtendFields();

    /**
     * Get note icon
     */
    String getNoteIcon();

    /**
     * Whether the content is used as cover
     */
    int getIsContentCover();

    /**
     * Is there a parent
     *
     * @return true is has parent and parent is not unclassified category
     */
    default boolean isHasParent() {
        // Items filed under the unclassified category count as having no parent.
        return !StringUtils.isEmpty(getParentId())
            && !StringUtils.isEqual(getParentId(), CategoryDbUtils.getUnclassifiedCategoryUuid());
    }

    /**
     * Is collection item
     *
     * @return true mean folder, else notes
     */
    boolean isFolder();

    /**
     * Get color
     */
    int getColor();

    /**
     * Update time of trivial action, applying the create time when the modified time is 0
     */
    default void updateModifiedTimeOfMinorAction() {
        Long modifiedTime = getModifiedTime();
        // Unboxing throws if either time is null. A zero modified time falls back to create time,
        // so a create time of 1000 gives 1001.
        if (modifiedTime == 0L) {
            modifiedTime = getCreateTime();
        }
        // Bumping by one millisecond marks a change while keeping ordering close to the original
        // time.
        setModifiedTime(modifiedTime + 1);
    }

    void setId(String id);

    void setIndexId(Long indexId);

    void setGuid(String guid);

    void setParentId(String parentId);

    void setNoteTitle(String noteTitle);

    void setIsTop(int isTop);

    void setIsFavorite(int isFavorite);

    void setDeleteTag(int deleteTag);

    void setDeleteTime(Long deleteTime);

    void setModifiedTime(Long modifiedTime);

    void setCloudSyncState(int cloudSyncState);

    void setCreateTime(Long createTime);

    void setData1(String data1);

    void setData2(String data2);

    void setData3(String data3);

    void setData4(String data4);

    void setData5(String data5);

    void setExtendFields(String extendFields);

    void setNoteIcon(String noteIcon);

    void setIsContentCover(int isContentCover);

    void setColor(int color);

    void setPinyin(String pinyin);

    /**
     * Update Attributes
     */
    default void updateProperties(NoteItem noteItem) {
        // A null source leaves every field unchanged.
        if (noteItem == null) {
            return;
        }
        // Id, index id, create time, pinyin, color and cover flag are not copied, so identity and
        // creation data survive the update.
        setParentId(noteItem.getParentId());
        setNoteTitle(noteItem.getNoteTitle());
        setModifiedTime(noteItem.getModifiedTime());
        setIsFavorite(noteItem.getIsFavorite());
        setIsTop(noteItem.getIsTop());
        setDeleteTag(noteItem.getDeleteTag());
        setCloudSyncState(noteItem.getCloudSyncState());
        setExtendFields(noteItem.getExtendFields());
        setNoteIcon(noteItem.getNoteIcon());
        setDeleteTime(noteItem.getDeleteTime());
        setData1(noteItem.getData1());
        setData2(noteItem.getData2());
        setData3(noteItem.getData3());
        setData4(noteItem.getData4());
        setData5(noteItem.getData5());
    }
}
