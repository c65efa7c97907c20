/*
 * Serves category lists to the UI and forwards category adds and deletes to the CategoryDaoImpl
 * singleton, keeping no state of its own. getCategories maps fixed marker ids for the built-in
 * views either to a fixed query or to an empty list. Any other id gets the full user category
 * list. The two write methods drop null input before delegating.
 */
package com.huawei.hinote.data.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryViewModel extends BaseViewModel {
    /**
     * 构造方法
     *
     * @param application 全局上下文
     */
    public AllCategoryViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * addCategory
     *
     * @param category 标签
     */
    public void addCategory(CategoryEntity category) {
        // A null category is dropped silently, so the DAO never receives it, and the caller is not
        // told about the skip.
        if (category == null) {
            return;
        }
        CategoryDaoImpl.getInstance().addCategory(category);
    }

    /**
     * 删除
     *
     * @param category 标签
     */
    public void deleteCategory(CategoryEntity category) {
        // Same null guard as addCategory; the delete itself is done by the CategoryDaoImpl
        // singleton.
        if (category == null) {
            return;
        }
        CategoryDaoImpl.getInstance().deleteCategory(category);
    }

    /**
     * 获取标签
     * @param id 标签id
     * @return 标签列表
     */
    public List<CategoryEntity> getCategories(String id) {
        List<CategoryEntity> data;
        // Ids are tested against the markers in order; e.g. "favoriteCategoryUuid" fails the first
        // two tests and returns getFavoriteCategory().
        if (StringUtils.isEqual(id, "allNoteCategoryUuid")) {
            Logger.logInfo("get all notes");
            data = CategoryDaoImpl.getInstance().getAllCategoryExcludeDel();
        } else if (StringUtils.isEqual(id, "unclassifiedCategoryUuid")) {
            Logger.logInfo("get unclassified notes");
            // Unclassified and locked views get a new, empty, modifiable list rather than a query
            // result.
            data = new ArrayList<>();
        } else if (StringUtils.isEqual(id, "favoriteCategoryUuid")) {
            Logger.logInfo("get favorite notes");
            data = CategoryDaoImpl.getInstance().getFavoriteCategory();
        } else if (StringUtils.isEqual(id, "lockedCategoryUuid")) {
            Logger.logInfo("get locked notes");
            data = new ArrayList<>();
        } else if (StringUtils.isEqual(id, "readBookCategoryUuid")) {
            Logger.logInfo("get read book notes");
            data = CategoryDaoImpl.getInstance().getAllCategoryExcludeDel();
        } else if (StringUtils.isEqual(id, "recentDelCategoryUuid")) {
            Logger.logInfo("get recent delete category");
            data = AppDatabase.getInstance().getCategoryDao().getRecentDeleteCategory();
        } else {
            Logger.logInfo("get user notes");
            // Any id that matches no marker ends here; the id is not passed on, so every such id
            // yields the same list.
            data = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        }
        return data;
    }
}
