package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.sp.note.SystemCategorySp;

import java.util.Collections;
import java.util.List;

/**
 *
 * 分类表操作工具
 *
 *
 */
public class CategoryDbUtils {

    private CategoryDbUtils() {
    }

    /**
     * 获取 全部笔记 分类uuid
     *
     * @return 全部笔记 分类uuid
     */
    public static String getAllNoteCategoryUuid() {
        return SystemCategorySp.systemCategoryQuery().getString(
            "allNoteCategoryUuid");
    }

    /**
     * 获取 收藏 分类uuid
     *
     * @return 收藏 分类uuid
     */
    public static String getFavoriteCategoryUuid() {
        return SystemCategorySp.systemCategoryQuery().getString(
            "favoriteCategoryUuid");
    }

    /**
     * 获取 私密文件夹 分类uuid
     *
     * @return 私密文件夹 分类uuid
     */
    public static String getLockedCategoryUuid() {
        return SystemCategorySp.systemCategoryQuery().getString(
            "lockedCategoryUuid");
    }

    /**
     * 阅读书籍 笔记 分类uuid
     *
     * @return 阅读书籍 笔记分类uuid
     */
    public static String getReadBookCategoryUuid() {
        // Unlike the other system categories, this uuid is a fixed constant and is not read from
        // preferences.
        return "system_category_uuid_read_book";
    }

    /**
     * 获取 最近删除 分类uuid
     *
     * @return 最近删除 分类uuid
     */
    public static String getRecentDelCategoryUuid() {
        return SystemCategorySp.systemCategoryQuery().getString(
            "recentDelCategoryUuid");
    }

    /**
     * Returns one more than the largest sequence in the table, or 1 when the table is empty. For
     * sequences 1, 2, 7 and 1000 the top value is at least 1000, so 7 is used and 8 is returned.
     */
    public static int getNextSequence() {
        List<CategoryEntity> categoryList = AppDatabase.getInstance()
            .getCategoryDao()
            .getCategoryList();
        if (CollectionUtils.isEmpty(categoryList)) {
            return 1;
        }

        List<Integer> allSequenceNumList = CollectionUtils.newArrayList();
        for (CategoryEntity categoryEntity : categoryList) {
            allSequenceNumList.add(categoryEntity.getSequence());
        }
        Collections.sort(allSequenceNumList);
        int headIndex = allSequenceNumList.size() - 1;
        while (headIndex > 0 && allSequenceNumList.get(headIndex - 1) >= 1000) {
            headIndex--;
        }
        int maxSequence;
        // 序号不小于1000的分类不参与计算
        if (allSequenceNumList.get(headIndex) >= 1000) {
            // If every row has a sequence of 1000 or more, headIndex is 0 and 0 is used.
            maxSequence = headIndex > 0 ? allSequenceNumList.get(headIndex - 1) : 0;
        } else {
            maxSequence = allSequenceNumList.get(headIndex);
        }
        return maxSequence + 1;
    }

    /**
     * 获取 未分类 分类uuid
     *
     * @return 未分类 分类uuid
     */
    public static String getUnclassifiedCategoryUuid() {
        return SystemCategorySp.systemCategoryQuery().getString(
            "unclassifiedCategoryUuid");
    }

    /**
     * 检查是否为 全部笔记
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是全部笔记分类
     */
    public static boolean isAllNoteCategory(String categoryUuid) {
        // All of these checks compare against values read from preferences. A null uuid matches
        // any system category whose preference is unset, if StringUtils.isEqual treats two nulls
        // as equal.
        return StringUtils.isEqual(categoryUuid, getAllNoteCategoryUuid());
    }

    /**
     * 检查是否为 收藏
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是收藏分类
     */
    public static boolean isFavoriteCategory(String categoryUuid) {
        return StringUtils.isEqual(categoryUuid, getFavoriteCategoryUuid());
    }

    /**
     * 检查是否为 私密
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是私密分类
     */
    public static boolean isLockedCategory(String categoryUuid) {
        return StringUtils.isEqual(categoryUuid, getLockedCategoryUuid());
    }

    /**
     * 检查是否为阅读书籍 笔记
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是阅读书籍 笔记分类
     */
    public static boolean isReadBookCategory(String categoryUuid) {
        return StringUtils.isEqual(categoryUuid, getReadBookCategoryUuid());
    }

    /**
     * 检查是否为 最近删除分类
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是最近删除笔记分类
     */
    public static boolean isRecentDelCategory(String categoryUuid) {
        return StringUtils.isEqual(categoryUuid, getRecentDelCategoryUuid());
    }

    /**
     * 检查是否为 未分类
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是未分类
     */
    public static boolean isUnclassifiedCategory(String categoryUuid) {
        return StringUtils.isEqual(categoryUuid, getUnclassifiedCategoryUuid());
    }

    /**
     * 检查是否为 系统分类
     *
     * @param categoryUuid 分类uuid，可以为空
     * @return true表示是 分类uuid对应的 是系统分类
     */
    public static boolean isSystemCategory(String categoryUuid) {
        // Each check does a fresh preference read, so one call can read up to five of them.
        return isAllNoteCategory(categoryUuid)
            || isUnclassifiedCategory(categoryUuid)
            || isFavoriteCategory(categoryUuid)
            || isLockedCategory(categoryUuid)
            || isReadBookCategory(categoryUuid)
            || isRecentDelCategory(categoryUuid);
    }

    /**
     * 创建新建文件夹
     *
     * @return CategoryEntity
     */
    public static CategoryEntity createNoteFolderEntity() {
        String categoryUuid = SystemCategorySp.systemCategoryQuery().getString("noteFolderUuid");

        CategoryEntity noteFolderEntity = new CategoryEntity();
        noteFolderEntity.setId(StringUtils.generateUuid());
        noteFolderEntity.setFolderId(categoryUuid);
        noteFolderEntity.setCreateTime(System.currentTimeMillis());
        noteFolderEntity.setModifiedTime(System.currentTimeMillis());
        // Type 2 and the cloud-sync state 1 are entity codes whose meaning is defined outside this
        // class.
        noteFolderEntity.setType(2);
        noteFolderEntity.setDeleteTag(0);
        noteFolderEntity.setCloudSyncState(1);
        noteFolderEntity.setCurrentPage(1);
        noteFolderEntity.setSequence(getNextSequence());
        noteFolderEntity.setExtendFields("hinote");
        return noteFolderEntity;
    }
}
