/*
 * Declares the category operations: looking up and updating cached categories, deleting and
 * recovering folders with their children, building parent-to-children links, naming new folders,
 * and toggling favorite and top state.
 */
package com.huawei.hinote.noteshelf.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分类助手，提供分类的增删改查等操作。
 */
public interface CategoryHelper {
    CategoryEntity getCategoryEntityById(String uuid);

    void updateCategory(CategoryEntity categoryEntity);

    /**
     * In CategoryHelperImpl a false flag deletes only the category row. A true flag marks the
     * folder tree deleted, or removes it permanently if it is already deleted.
     */
    void deleteCategory(NoteItem item, boolean needDeleteData);

    void recoverCategory(NoteItem item, Context context);

    List<NoteItem> getCategoryItems();

    List<NoteItem> getChildItems(String parentId, Context context);

    void reloadCategories(String loginAccount);

    List<NoteItem> getCategoryItemsByIds(Set<String> noteIds);

    void updateCategoryTitle(CategoryEntity categoryEntity);

    void addCategory(CategoryEntity categoryEntity);

    String getDefaultFolderName();

    String getNewFolderName(NoteItem item);

    boolean isInCategory(NoteItem item);

    void fillParentChildrenMap(Map<String, Set<String>> parentChildrenMap);

    void setCategoryFavorite(String categoryUuid, boolean needSetAsFavorite);

    void makeTopOrNot(@NonNull NoteItem item);
}
