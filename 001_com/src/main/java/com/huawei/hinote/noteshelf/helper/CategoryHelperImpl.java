/*
 * Keeps an in-memory copy of every non-system category, which reloadCategories loads from the
 * database into an id-keyed map and an ordered list. It keeps that copy, the database and the
 * shared parent-to-children map from NotebookContainer in step as folders are added, renamed,
 * pinned, deleted or recovered. Deleting and recovering walk a folder's child list recursively:
 * subfolders are handled here and notes are passed to NoteHelper. Reloading also finds parent
 * chains that loop back on themselves and moves the looping category under the unclassified
 * category in the database.
 */
package com.huawei.hinote.noteshelf.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.viewmodel.AllCategoryViewModel;
import com.huawei.hinote.dfx.recorders.DataDeleteRecorder;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.HomeConst;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 分类助手的实现，提供分类的增删改查等操作。负责缓存和维护所有分类。
 */
public class CategoryHelperImpl implements CategoryHelper {
    private static final String TAG = "CategoryHelperImpl";

    /**
     * Adding and deleting categories in the database go through this view model, while updates go
     * through CategoryDaoImpl.
     */
    private final AllCategoryViewModel categoryViewModel =
            new AllCategoryViewModel(AppGlobalContext.getApplication());
    private final NoteHelper noteHelper;

    // 笔记或者分类的映射，key为id
    private final Map<String, NoteItem> itemCache = new ConcurrentHashMap<>();
    /**
     * Holds the same cached categories as itemCache, in display order: addCategory puts new items
     * at index 0, while updates re-append them at the end. Being copy-on-write, it can be returned
     * by getCategoryItems and iterated while other calls change it.
     */
    private CopyOnWriteArrayList<NoteItem> itemList = new CopyOnWriteArrayList<>();

    public CategoryHelperImpl(NoteHelper noteHelper) {
        this.noteHelper = noteHelper;
    }

    @Override
    public CategoryEntity getCategoryEntityById(String uuid) {
        if (StringUtils.isEmpty(uuid)) {
            Logger.logWarnWithTag(TAG, "getCategoryEntityById: id is empty.");
            return null;
        }
        NoteItem item = itemCache.get(uuid);
        return item != null ? item.getCategoryEntity() : null;
    }

    @Override
    public void updateCategory(CategoryEntity categoryEntity) {
        updateCategoryInDb(categoryEntity);
        updateCategoryInCache(categoryEntity);
    }

    @Override
    public void deleteCategory(NoteItem noteItem, boolean forceDelete) {
        if (noteItem == null) {
            Logger.logDebugFormatted(TAG, "deleteCategory fail: noteItem is null");
            return;
        }
        CloudSyncSp.getEditor().putBoolean("flag_delete_note", true);
        if (!forceDelete) {
            deleteCategoryFromDb(noteItem);
        } else {
            if (NoteBookUtil.isDeleted(noteItem)) {
                // 在最近删除中，则直接删除日记
                deleteFolderPermanently(noteItem);
            } else {
                markFolderDeleted(noteItem, System.currentTimeMillis());
            }
            removeFromCache(noteItem);
        }
    }

    /**
     * Passes the same deleteTime down the whole subtree, so a folder and everything below it share
     * one timestamp. The folder is detached from its parent's child set before its children are
     * handled, and its own row is written last.
     */
    private void markFolderDeleted(NoteItem noteItem, long deleteTime) {
        noteItem.setDeleteTag(1);
        noteItem.setDeleteTime(deleteTime);
        noteItem.setCloudSyncState(1);
        noteItem.updateModifiedTimeOfMinorAction();
        // 最近删除不用显示
        removeNoteFromParentMap(noteItem);
        //文件夹中笔记列表更新
        List<NoteItem> noteList = noteItem.getChildList();
        if (CollectionUtils.isEmpty(noteList)) {
            Logger.logDebugFormatted(TAG, "removeNoteFolder noteList is empty");
            // 文件夹不管在不在最近删除都更新数据库
            categoryViewModel.addCategory(noteItem.getCategoryEntity());
            return;
        }

        // 先遍历文件夹及子文件夹的id，更新子笔记数据库，再更新子folder_table数据库
        for (NoteItem noteIterator : noteList) {
            if (noteIterator.isFolder()) {
                markFolderDeleted(noteIterator, deleteTime);
            } else {
                noteHelper.updateNoteItemTime(noteIterator, deleteTime);
            }
        }
        categoryViewModel.addCategory(noteItem.getCategoryEntity());
    }


    @Override
    public void recoverCategory(NoteItem item, Context context) {
        if (item == null) {
            Logger.logDebugFormatted(TAG, "recoverCategory fail: noteItem is null");
            return;
        }
        removeNoteFromParentMap(item);
        recoverFolder(item, context);
        removeFromCache(item);
    }

    @Override
    public List<NoteItem> getCategoryItems() {
        return itemList;
    }

    @Override
    public List<NoteItem> getChildItems(String parentId, Context context) {
        List<NoteItem> childItems = new ArrayList<>();
        categoryViewModel.getCategories(parentId)
                .forEach(item -> addToList(childItems, item));

        return childItems;
    }

    @Override
    public synchronized void reloadCategories(String uuid) {
        List<CategoryEntity> categories = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        if (CollectionUtils.isEmpty(categories)) {
            clearCache();
            return;
        }
        CopyOnWriteArrayList<CategoryEntity> categoryList = new CopyOnWriteArrayList<>();
        categoryList.addAll(categories);
        clearCache();

        // Maps each cached category id to its parent id for the loop check below.
        Map<String, String> categoryParentMap = CollectionUtils.newHashMap();
        for (CategoryEntity item : categoryList) {
            if (!HomeConst.systemCategoryUuids.contains(item.getId())) {
                itemList.add(item);
                itemCache.put(item.getId(), item);
                categoryParentMap.put(item.getId(), item.getParentId());
            }
        }
        fixCyclicParents(categoryParentMap);
    }

    @Override
    public List<NoteItem> getCategoryItemsByIds(Set<String> childIdList) {
        if (CollectionUtils.isEmpty(childIdList)) {
            Logger.logWarnWithTag(TAG, "getCategoryItemListById -> childIdList is empty.");
            return CollectionUtils.newEmptyArrayList();
        }
        List<NoteItem> categoryItems = new ArrayList<>();
        for (String childId : childIdList) {
            if (StringUtils.isEmpty(childId)) {
                continue;
            }
            NoteItem categoryItem = itemCache.get(childId);
            if (categoryItem == null) {
                Logger.logDebugFormatted(TAG, "getCategoryItemListById -> categoryEntity is remove.");
                continue;
            }
            categoryItems.add(categoryItem);
        }
        return categoryItems;
    }

    @Override
    public void updateCategoryTitle(CategoryEntity categoryEntity) {
        if (categoryEntity == null || StringUtils.isEmpty(categoryEntity.getId())) {
            Logger.logInfoFormatted(TAG, "HI_NOTE::updateNoteTitle,entity is null error.");
            return;
        }
        NoteItem noteItem = itemCache.get(categoryEntity.getId());
        if (noteItem == null) {
            return;
        }
        CategoryEntity cachedCategory = noteItem.getCategoryEntity();
        Optional.ofNullable(cachedCategory).ifPresent(noteEntity -> updateCategoryName(cachedCategory, categoryEntity, noteEntity));
    }

    @Override
    public void addCategory(CategoryEntity categoryEntity) {
        insertCategoryAtTop(categoryEntity);
        saveCategory(categoryEntity);
    }

    @Override
    public String getDefaultFolderName() {
        String defaultFolder = AppGlobalContext.getApplication().getString(R.string.hinote_folder_default_name);
        String regex = defaultFolder + " (%)";

        int maxNumberIndex = 0;
        for (NoteItem noteItem : itemList) {
            int number = StringUtils.getCopySuffixNumber(noteItem.getName(), regex);
            if (number > maxNumberIndex) {
                maxNumberIndex = number;
            }
        }

        return AppGlobalContext.getApplication().getString(R.string.hinote_auto_name, defaultFolder, maxNumberIndex + 1);
    }

    @Override
    public String getNewFolderName(NoteItem item) {
        String shadingSentence = BackgroundUtils.getShadingSentence(item.getBackground());
        String regex = AppGlobalContext.getApplication().getString(R.string.hinote_folder_name, shadingSentence, 0);

        int maxNumberIndex = 0;
        for (NoteItem noteItem : itemList) {
            int number = StringUtils.getCopySuffixNumber(noteItem.getName(), regex);
            if (number > maxNumberIndex) {
                maxNumberIndex = number;
            }
        }

        return AppGlobalContext.getApplication().getString(R.string.hinote_folder_name, shadingSentence, maxNumberIndex + 1);
    }

    @Override
    public boolean isInCategory(NoteItem item) {
        if (item == null) {
            return false;
        }

        CategoryEntity newestCategoryEntity = item.getCategoryEntity();
        for (NoteItem categoryItem : itemList) {
            String id = categoryItem.getId();
            if (id.equals(newestCategoryEntity.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void fillParentChildrenMap(Map<String, Set<String>> parentToChildrenMap) {
        if (parentToChildrenMap == null) {
            Logger.logWarnWithTag(TAG, "parentToChildrenMap is null");
            return;
        }

        for (NoteItem item : itemList) {
            String parentUuid = item.getParentId();
            String itemUuid = item.getId();
            if (parentUuid != null) {
                Set<String> value = parentToChildrenMap.getOrDefault(parentUuid, new CopyOnWriteArraySet<>());
                value.add(itemUuid);
                parentToChildrenMap.put(parentUuid, value);
            }
        }
    }

    @Override
    public void setCategoryFavorite(String categoryUuid, boolean needSetAsFavorite) {
        CategoryDaoImpl.getInstance().updateCategoryFavorite(categoryUuid, needSetAsFavorite);
        reloadCategories(categoryUuid);
        CloudSyncUtils.startSync();
    }

    @Override
    public void makeTopOrNot(@NonNull NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag(TAG, "makeTopOrNot error, noteItem is null!");
            return;
        }
        noteItem.setIsTop(NoteBookUtil.isTopNote(noteItem) ? 0 : 1);
        noteItem.setCloudSyncState(1);
        noteItem.updateModifiedTimeOfMinorAction();
        CategoryEntity categoryEntity = noteItem.getCategoryEntity();
        if (categoryEntity != null) {
            updateCategory(categoryEntity);
            // 立即同步数据
            CloudSyncUtils.startSync();
        }
    }

    private static void addToList(List<NoteItem> childItems, CategoryEntity item) {
        childItems.add(item);
    }

    /**
     * The first argument is the cached entity that is changed and saved; the second only supplies
     * the new name.
     */
    private void updateCategoryName(CategoryEntity noteEntity, CategoryEntity categoryEntity, CategoryEntity item) {
        noteEntity.setName(categoryEntity.getName());
        noteEntity.setModifiedTime(System.currentTimeMillis());
        noteEntity.setCloudSyncState(1);
        updateCategory(noteEntity);
    }

    /**
     * Clears the delete tag and time and refreshes the title, then moves the folder under the
     * unclassified category if its parent is still deleted. Recurses through subfolders. Notes go
     * to noteHelper.updateNoteItem, or are logged as an error when noteHelper is null.
     */
    private void recoverFolder(NoteItem item, Context context) {
        item.setDeleteTag(0);
        item.setDeleteTime(null);
        item.updateModifiedTimeOfMinorAction();
        // 更新日记本或笔记当前标题
        item.setNoteTitle(NoteBookUtil.getNoteDisplayTitle(item, context));
        if (DeleteUtil.isCategoryDeleted(item.getParentId())) {
            item.setParentId(CategoryDbUtils.getUnclassifiedCategoryUuid());
        }
        // 更新数据库
        CategoryEntity categoryEntity = item.getCategoryEntity();
        if (categoryEntity != null) {
            categoryEntity.setDeleteTime(0L);
            categoryEntity.setCloudSyncState(1);
            categoryViewModel.addCategory(categoryEntity);
        }

        //文件夹中笔记列表更新
        List<NoteItem> noteList = item.getChildList();
        if (CollectionUtils.isEmpty(noteList)) {
            return;
        }
        for (NoteItem noteIterator : noteList) {
            if (noteIterator.isFolder()) {
                recoverFolder(noteIterator, context);
            } else {
                if (noteHelper != null) {
                    noteHelper.updateNoteItem(noteIterator);
                } else {
                    Logger.logError(TAG, "mNoteHelper is null, can not recover deleted note.");
                }
            }
        }
    }

    /**
     * If the parent has no entry yet, an empty set is stored for it.
     */
    private void removeNoteFromParentMap(NoteItem noteItem) {
        Map<String, Set<String>> parentToChildrenMap = NotebookContainer.getInstance().getParentChildMap();
        String noteParentUuid = noteItem.getParentId();
        String noteUuid = noteItem.getId();

        if (noteParentUuid != null) {
            Set<String> value = parentToChildrenMap.getOrDefault(noteParentUuid, new CopyOnWriteArraySet<>());
            value.remove(noteUuid);
            parentToChildrenMap.put(noteParentUuid, value);
        }
    }

    /**
     * Does the same removal as removeNoteFromParentMap, with null checks on the entity and on the
     * shared map.
     */
    private void removeCategoryFromParentMap(CategoryEntity item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::removeParentChildrenMap,entity is null error.");
            return;
        }

        Map<String, Set<String>> parentToChildrenMap = NotebookContainer.getInstance().getParentChildMap();
        if (parentToChildrenMap == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::parentToChildrenMap is null error.");
            return;
        }

        String parentUuid = item.getParentId();
        String categoryUuid = item.getId();
        if (parentUuid != null) {
            Set<String> value = parentToChildrenMap.getOrDefault(parentUuid, new CopyOnWriteArraySet<>());
            value.remove(categoryUuid);
            parentToChildrenMap.put(parentUuid, value);
        }
    }

    /**
     * 处理可能存在的分类循环依赖问题
     */
    private void fixCyclicParents(Map<String, String> categoryParentMap) {
        // 存储异常数据
        Set<String> prunedParentSet = CollectionUtils.newHashSet();

        // Walks up from every cached id. The shared normal list lets a category already seen as a
        // parent in an earlier walk be skipped as a starting point. Each category found to close a
        // loop is collected for moving.
        Set<String> uuidSet = categoryParentMap.keySet();
        List<String> normalCategoryUuidList = CollectionUtils.newArrayList();
        for (String uuid : uuidSet) {
            // 回溯查找该分类是否存在对应的父分类
            collectParentChain(categoryParentMap, prunedParentSet, normalCategoryUuidList, uuid);
        }
        moveToUnclassified(prunedParentSet);
    }

    /**
     * Follows parent links from uuid and records each parent seen. It stops at an empty parent, at
     * a system category, or when the next parent repeats one from this walk; on a repeat the
     * current parent is pruned. Example with A→B and B→A: starting at A, B is recorded and the
     * next is A; then A is recorded and the next is B, already seen, so A is pruned. Starting at B
     * is then skipped, because B was recorded as a parent.
     */
    private static void collectParentChain(Map<String, String> categoryParentMap, Set<String> prunedParentSet, List<String> normalCategoryUuidList, String uuid) {
        if (normalCategoryUuidList.contains(uuid)) {
            return;
        }

        List<String> parentList = CollectionUtils.newArrayList();
        String parent = categoryParentMap.get(uuid);

        while (true) {
            if (!StringUtils.isEmpty(parent)) {
                parentList.add(parent);
            }

            if (!StringUtils.isEmpty(parent) && !normalCategoryUuidList.contains(parent)) {
                normalCategoryUuidList.add(parent);
            }

            String nextParent = null;
            if (!StringUtils.isEmpty(parent)) {
                nextParent = categoryParentMap.get(parent);
            }
            // Only non-empty parents enter parentList, so a null next parent never counts as a
            // repeat; the following pass then stops on the empty parent.
            boolean isDuplicateParent = parentList.contains(nextParent);

            if (isDuplicateParent) { // 统一重置为未分类，如果parent出现在列表中，则将parent标志为异常数据
                prunedParentSet.add(parent);
            }

            if (isDuplicateParent || StringUtils.isEmpty(parent)
                    || HomeConst.systemCategoryUuids.contains(parent)) {
                // 1. 出现重复项了
                // 2. parentUuid为空了（无父分类）
                // 3. 父节点为系统分类了（无需对系统分类进行处理，系统分类默认位于最顶层！！！）
                break;
            }
            parent = nextParent;
        }
    }

    /**
     * 处理系统异常数据，将其转移到未分类分类下
     */
    private void moveToUnclassified(Set<String> noUnclassifiedNoteSet) {
        // Each pruned id is looked up in the cache, and ids that are empty, not cached or without
        // an entity are skipped. The entity gets the unclassified parent id and sync state 1, and
        // is replaced in the database directly.
        for (String uuid : noUnclassifiedNoteSet) {
            if (StringUtils.isEmpty(uuid)) {
                continue;
            }
            NoteItem item = itemCache.get(uuid);
            if (item == null) {
                continue;
            }

            CategoryEntity categoryEntity = item.getCategoryEntity();
            if (categoryEntity == null) {
                continue;
            }
            item.updateModifiedTimeOfMinorAction();
            categoryEntity.setParentId("system_category_uuid_unclassified");
            categoryEntity.setCloudSyncState(1);
            // 直接操作数据库更新
            AppDatabase.getInstance().getCategoryDao().insertOrReplace(categoryEntity);
        }
    }

    private void insertCategoryAtTop(CategoryEntity categoryEntity) {
        itemList.add(0, categoryEntity);
        itemCache.put(categoryEntity.getId(), categoryEntity);
        addToParentMap(categoryEntity);
    }

    private void saveCategory(CategoryEntity categoryEntity) {
        categoryViewModel.addCategory(categoryEntity);
    }

    /**
     * Registers the item under its parent id, creating the child set when needed. A null parent id
     * leaves the map unchanged.
     */
    private void addToParentMap(CategoryEntity item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::addParentChildrenMap,entity is null error.");
            return;
        }

        Map<String, Set<String>> parentToChildrenMap = NotebookContainer.getInstance().getParentChildMap();
        if (parentToChildrenMap == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::parentToChildrenMap is null error.");
            return;
        }

        String parentUuid = item.getParentId();
        String itemUuid = item.getId();
        if (parentUuid != null) {
            Set<String> value = parentToChildrenMap.getOrDefault(parentUuid, new CopyOnWriteArraySet<>());
            value.add(itemUuid);
            parentToChildrenMap.put(parentUuid, value);
        }
    }


    /**
     * Empties both structures together so the list and the map stay in step.
     */
    private void clearCache() {
        itemList.clear();
        itemCache.clear();
    }

    /**
     * Subfolders are deleted permanently through the same recursion. For each note, a deletion of
     * kind 1 is recorded with its note id, and then the note is passed to
     * noteHelper.insertNoteItem.
     */
    private void deleteNotesPermanently(NoteItem noteItem) {
        List<NoteItem> noteList = noteItem.getChildList();
        if (CollectionUtils.isEmpty(noteList)) {
            Logger.logDebugFormatted(TAG, "removeNoteFolder noteList is empty");
            return;
        }
        Logger.logDebugFormatted(TAG, "directDeleteCategory, noteList.size = {0}", noteList.size());

        for (NoteItem noteIterator : noteList) {
            if (noteIterator.isFolder()) {
                deleteFolderPermanently(noteIterator);
            } else {
                DataDeleteRecorder.getInstance().recordDelete(1,
                        noteIterator.getNoteEntity().getId());
                noteHelper.insertNoteItem(noteIterator);
            }
        }
    }

    /**
     * Removes the item from the map by id and drops the removed object from the list. Then it
     * recurses into subfolders and passes each note's entity to noteHelper.updateNoteMain.
     */
    private void removeFromCache(NoteItem noteItem) {
        NoteItem removedItem = itemCache.remove(noteItem.getId());
        itemList.remove(removedItem);

        List<NoteItem> noteList = noteItem.getChildList();
        for (NoteItem noteIterator : noteList) {
            if (noteIterator.isFolder()) {
                removeFromCache(noteIterator);
            } else {
                noteHelper.updateNoteMain(noteIterator.getNoteEntity());
            }
        }
    }

    /**
     * Removes the old cached object from the list and from its old parent's child set before
     * adding the new one. This way a changed parent id moves the link instead of leaving the
     * category under both parents. The new entry goes to the end of the list.
     */
    private void updateCategoryInCache(CategoryEntity item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::updateCategoryInCache,entity is null error.");
            return;
        }

        NoteItem hinoteItem = itemCache.remove(item.getId());
        if (hinoteItem != null) {
            itemList.remove(hinoteItem);
            removeCategoryFromParentMap(hinoteItem.getCategoryEntity());
        }
        itemCache.put(item.getId(), item);
        itemList.add(item);
        addToParentMap(item);
    }

    private void updateCategoryInDb(CategoryEntity item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::updateNote,entity is null error.");
            return;
        }
        CategoryDaoImpl.getInstance().updateCategory(item);
    }

    private void deleteCategoryFromDb(NoteItem noteItem) {
        CategoryEntity categoryEntity = noteItem.getCategoryEntity();
        Logger.logDebugFormatted(TAG, "deleteCategoryInDb, noteEntity = {0}", categoryEntity.getName());
        categoryViewModel.deleteCategory(categoryEntity);
    }

    /**
     * Children go first, then the parent link, then the deletion record for multi-device sync
     * (kind 0, with the category id), and the category row last.
     */
    private void deleteFolderPermanently(NoteItem noteItem) {
        deleteNotesPermanently(noteItem);
        removeNoteFromParentMap(noteItem);
        // 多端同步，记录删除
        DataDeleteRecorder.getInstance().recordDelete(0,
                noteItem.getCategoryEntity().getId());
        deleteCategoryFromDb(noteItem);
    }
}
