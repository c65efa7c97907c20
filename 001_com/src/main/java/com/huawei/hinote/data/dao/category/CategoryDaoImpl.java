package com.huawei.hinote.data.dao.category;

import android.text.TextUtils;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.SystemCategorySp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Wraps CategoryDao with null checks, change notifications and sort-rule ordering. Use the single
 * shared instance.
 */
public class CategoryDaoImpl {
    /**
     * Values of delete_flag and is_favorite. Any other int passed as a delete state means "no
     * filter".
     */
    public static final int UN_DELETED = 0;

    public static final int DELETED = 1;

    public static final int UN_FAVORITE = 0;

    public static final int FAVORITE = 1;

    private static final String TAG = "CategoryDaoImpl";

    private CategoryDaoImpl() {
    }

    /**
     * Lazy holder: the instance is built on first call, with thread safety from class
     * initialisation.
     */
    public static CategoryDaoImpl getInstance() {
        return CategoryDaoImpl.InstanceHolder.getInstance();
    }

    public static void updateCategoryIsFavorite(CategoryEntity categoryEntity, boolean isFavorite) {
        if (categoryEntity == null) {
            Logger.logError(TAG, "updateCategoryIsFavorite failed, categoryEntity is null.");
            return;
        }
        categoryEntity.setIsFavorite(isFavorite ? 1 : 0);
    }

    /**
     * add a category to the database
     *
     * @param category category entity
     * @return row id of the inserted category
     */
    public long addCategory(CategoryEntity category) {
        if (category == null) {
            Logger.logError(TAG, "addCategory :: params is null");
            return 0L;
        }
        long newCategoryId = AppDatabase.getInstance().getCategoryDao().insertOrReplace(category);
        DataNotifyUtil.notifyDataAdded(0, category.getParentId(), category.getId());
        return newCategoryId;
    }

    /**
     * 删除文件夹，并把其中未删除的便签置为已删除
     */
    public void deleteCategory(CategoryEntity category) {
        if (category == null) {
            return;
        }
        // 放入最近删除中
        List<NoteMainEntity> notesEntities =
                NotesMainDaoImpl.getInstance().getNotesByCategoryIdExcludeDel(category.getId());
        if (!CollectionUtils.isEmpty(notesEntities)) {
            for (NoteMainEntity notesEntity : notesEntities) {
                notesEntity.setDeleteTag(1);
                notesEntity.setDeleteTime(System.currentTimeMillis());
                // 1 marks the note for cloud sync.
                notesEntity.setCloudSyncState(1);
                notesEntity.setModifiedTime(System.currentTimeMillis());
                NotesMainDaoImpl.getInstance().updateNote(notesEntity);
            }
        }
        // The category row itself is removed, not flagged.
        deleteInSafeMode(category);
        DataNotifyUtil.notifyDataDeleted(0, category.getParentId(), category.getId());
    }

    /**
     * Delete cloud data directly, and does not distinguish whether it is deleted or not
     *
     * @param category category entity
     */
    public void deleteCloudCategory(CategoryEntity category) {
        deleteInSafeMode(category);
    }

    public void deleteCategory(String id) {
        deleteCategory(AppDatabase.getInstance().getCategoryDao().getCategoryById(id));
    }

    /**
     * 获取所有文件夹，包括已删除的
     */
    public List<CategoryEntity> getAllCategory() {
        return getAllCategory(-1);
    }

    /**
     * get all categories, exclude the deleted
     */
    public List<CategoryEntity> getAllCategoryExcludeDel() {
        return getAllCategory(UN_DELETED);
    }

    public List<CategoryEntity> getAllCategoryOnlyDel() {
        return getAllCategory(DELETED);
    }

    /**
     * 按删除状态获取文件夹，其他取值时获取全部
     */
    private List<CategoryEntity> getAllCategory(int isDel) {
        // isDel is an int appended only when it is 0 or 1, so no user text reaches the SQL string.
        StringBuilder query = new StringBuilder("select * from category");
        if (isDel == DELETED || isDel == UN_DELETED) {
            query.append(" where delete_flag = ").append(isDel);
        }
        // orderRule 0 (the default) sorts by modified time, any other value by the created column.
        query.append(" order by ")
                .append(isOrderByLastUpdateTime() ? "modified_time desc"
                        : "created_ime desc");
        return AppDatabase.getInstance().getCategoryDao().getAllCategory(new SimpleSQLiteQuery(query.toString()));
    }

    /**
     * 根据uuid获取一个文件夹
     */
    public CategoryEntity getCategoryEntityByUUid(String uuid) {
        // The literal string "null" is treated as no id.
        if (StringUtils.isEmpty(uuid) || "null".equals(uuid)) {
            return null;
        }
        return AppDatabase.getInstance().getCategoryDao().getCategoryById(uuid);
    }

    /**
     * get all the children category list exclude the deleted
     *
     * @param parentId parent id
     * @return list of category entity, the list is empty if no child category
     */
    public List<CategoryEntity> getAllChildCategoryExcludeDel(String parentId) {
        return getAllSubCategory(parentId, UN_DELETED);
    }

    public List<CategoryEntity> getAllChildCategory(String parentId) {
        return getAllSubCategory(parentId, -1);
    }

    /**
     * get all the children category list only deleted
     *
     * @param parentId parent id
     * @return list of category entity, the list is empty if no child category
     */
    public List<CategoryEntity> getAllChildCategoryOnlyDel(String parentId) {
        return getAllSubCategory(parentId, DELETED);
    }

    /**
     * get one level category list, exclude the deleted
     *
     * @param parentId parent id
     * @return list of category entity, the list is empty if no child category
     */
    public List<CategoryEntity> getCategoryListExcludeDel(String parentId) {
        return getCategoryList(parentId, UN_DELETED);
    }

    /**
     * get one level category list, only the deleted one
     *
     * @param parentId parent id
     * @return list of category entity, the list is empty if no child category
     */
    public List<CategoryEntity> getCategoryListOnlyDel(String parentId) {
        return getCategoryList(parentId, DELETED);
    }

    /**
     * get one level category list
     *
     * @param parentId parent id
     * @return list of category entity, the list is empty if no child category
     */
    private List<CategoryEntity> getCategoryList(String parentId, int deletedState) {
        // An empty parent id yields an empty mutable list instead of a query.
        if (TextUtils.isEmpty(parentId)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<CategoryEntity> resultList = getCategoryEntities(parentId, deletedState);
        return resultList.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * get all the sub categories of that parent category
     *
     * @param parentId     parent id
     * @param deletedState the delete state
     * @return list of category entity, the list is empty if no child category
     */
    private List<CategoryEntity> getAllSubCategory(String parentId, int deletedState) {
        if (TextUtils.isEmpty(parentId)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<CategoryEntity> childTop = getCategoryEntities(parentId, deletedState);
        List<CategoryEntity> result = new ArrayList<>();
        result.addAll(childTop);
        // Example: parent A has B, and B has C. Pass one adds C; pass two finds nothing and stops.
        // The result is [B, C].
        while (!CollectionUtils.isEmpty(childTop)) {
            List<CategoryEntity> inCycleResult = new ArrayList<>();
            for (CategoryEntity cloudCategory : childTop) {
                List<CategoryEntity> childList = getCategoryEntities(cloudCategory.getId(), deletedState);
                if (CollectionUtils.isEmpty(childList)) {
                    continue;
                }
                result.addAll(childList);
                inCycleResult.addAll(childList);
            }
            // childTop is reused as the next level. It is a fresh list from Room, so clearing it
            // is local.
            childTop.clear();
            childTop.addAll(inCycleResult);
        }
        return result.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * get the category entities by parent id
     *
     * @param parentId     parent id
     * @param deletedState the deleted state
     * @return the category entities
     */
    private List<CategoryEntity> getCategoryEntities(String parentId, int deletedState) {
        // parentId is bound as a parameter, while only the checked int state is concatenated.
        StringBuilder query = new StringBuilder("select * from category where parent_id = ?");
        if (deletedState == DELETED || deletedState == UN_DELETED) {
            query.append(" and delete_flag = ").append(deletedState);
        }

        query.append(" order by ")
                .append(isOrderByLastUpdateTime() ? "modified_time desc"
                        : "created_ime desc");
        return AppDatabase.getInstance().getCategoryDao()
                .getAllCategory(new SimpleSQLiteQuery(query.toString(), new Object[] {parentId}));
    }

    /**
     * 查询收藏的文件夹
     */
    public List<CategoryEntity> getFavoriteCategory() {
        StringBuilder query = new StringBuilder("select * from category where delete_flag = 0 and is_favorite = 1 ");
        query.append("order by ")
                .append(isOrderByLastUpdateTime() ? "modified_time desc"
                        : "created_ime desc");
        return AppDatabase.getInstance().getCategoryDao().getFavoriteCategory(new SimpleSQLiteQuery(query.toString()));
    }

    public void updateCategory(CategoryEntity category) {
        if (category == null) {
            Logger.logWarnWithTag(TAG, "category entity is null.");
            return;
        }
        AppDatabase.getInstance().getCategoryDao().insertOrReplace(category);
        DataNotifyUtil.notifyDataUpdated(0, category.getParentId(), category.getId());
    }

    /**
     * Marks the row dirty and bumps its modified time so the favourite change syncs, then saves
     * via updateCategory, which notifies.
     */
    public void updateCategoryFavorite(String uuid, boolean isFavorite) {
        // 格式检查
        if (StringUtils.isNullOrLiteralNull(uuid)) {
            return;
        }
        Logger.logInfoFormatted(TAG, "updateCategoryFavorite enter.");
        CategoryEntity categoryEntity = AppDatabase.getInstance().getCategoryDao().getCategoryById(uuid);
        if (categoryEntity != null) {
            categoryEntity.setCloudSyncState(1);
            categoryEntity.updateModifiedTimeOfMinorAction();
            updateCategoryIsFavorite(categoryEntity, isFavorite);
            updateCategory(categoryEntity);
        }
    }

    private void deleteInSafeMode(CategoryEntity category) {
        if (category == null) {
            return;
        }
        // A row with an index id is deleted directly. Otherwise the id is first looked up, and
        // nothing is deleted when it is absent.
        if (category.getIndexId() != null) {
            AppDatabase.getInstance().getCategoryDao().delete(category);
        } else {
            CategoryEntity categoryEntityFromDb =
                    AppDatabase.getInstance().getCategoryDao().getCategoryById(category.getId());
            if (categoryEntityFromDb == null) {
                Logger.logWarnWithTag(TAG, "categoryEntityFromDb is null");
                return;
            }
            AppDatabase.getInstance().getCategoryDao().delete(categoryEntityFromDb);
        }
    }

    /**
     * whether categories are sorted by modified time
     *
     * @return {@code true} is using update at desc sort rule
     */
    private boolean isOrderByLastUpdateTime() {
        return SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0) == 0;
    }

    private static class InstanceHolder {
        private static final CategoryDaoImpl INSTANCE = new CategoryDaoImpl();

        static CategoryDaoImpl getInstance() {
            return INSTANCE;
        }
    }
}
