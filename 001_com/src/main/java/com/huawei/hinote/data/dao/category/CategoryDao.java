/*
 * Room data-access interface for the category table, covering counts, inserts, deletes and lookups
 * by ID, folder id or parent id. Writes go through insertOrReplace, which refreshes the entity's
 * pinyin from its title before handing it to the generated insert. The raw-query methods run SQL
 * that the caller builds.
 */
package com.huawei.hinote.data.dao.category;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.CategoryEntity;

import java.util.List;

@Dao
public interface CategoryDao {
    @Query("select count(*) from category")
    long countAll();

    @Query("select count(*) from category where cloud_sync = 1")
    long countDirtyCategories();

    /**
     * Conflict strategy 1 is Room's REPLACE, so a row with the same primary key is overwritten;
     * returns the new row id.
     */
    @Insert(onConflict = 1)
    long insertOrReplaceCategory(CategoryEntity categoryEntity);

    /**
     * 新增文件夹/便签
     */
    default long insertOrReplace(CategoryEntity categoryEntity) {
        // Pinyin is refreshed only for a non-null entity with a non-empty title; otherwise the
        // entity reaches the insert unchanged.
        if (categoryEntity != null && !StringUtils.isEmpty(categoryEntity.getNoteTitle())) {
            categoryEntity.checkAndSavePinyin(categoryEntity.getPinyin(), true);
        }
        return insertOrReplaceCategory(categoryEntity);
    }

    @Delete
    void delete(CategoryEntity categoryEntity);

    @Query("delete from category where ID = :categoryUuid")
    void deleteById(String categoryUuid);

    @Query("select * from category where ID = :id")
    CategoryEntity getCategoryById(String id);

    @Query("select * from category order by sequence asc")
    List<CategoryEntity> getCategoryList();

    @Query("select * from category where delete_flag = 1")
    List<CategoryEntity> getRecentDeleteCategory();

    /**
     * The caller's SQL must select category columns so Room can map rows onto CategoryEntity.
     */
    @RawQuery
    List<CategoryEntity> getFavoriteCategory(SupportSQLiteQuery supportSQLiteQuery);

    @Query("select count(*) from category where delete_flag = 0 and is_favorite = 1")
    int countEntitiesByFavorite();

    @RawQuery
    List<CategoryEntity> getAllCategory(SupportSQLiteQuery supportSQLiteQuery);

    @Query("select * from category where folder_id = :uuid")
    CategoryEntity getCategoryByFolderId(String uuid);

    /**
     * Returns direct children only, with no filter on delete_flag.
     */
    @Query("select * from category where parent_id = :id")
    List<CategoryEntity> getChildCategoryById(String id);

    /**
     * query category entities by ids
     *
     * @param ids category ids
     * @return the categoryEntities
     */
    @Query("select * from category where ID in (:ids)")
    List<CategoryEntity> findByIds(List<String> ids);

}
