/*
 * Builds the category tree of NoteItem nodes used when picking or showing note categories.
 * queryVisibleCategories reads every category from the database and drops system categories and
 * those in the recycle bin. Those that NotebookContainer shows on the home page become level-1
 * nodes, and loadChildCategories recursively attaches each node's children by matching parentId.
 * The children are filtered to folders, given levels, sorted and collapsed. An optional "all
 * notes" root at index 0 also lists the level-1 nodes as its children. getChildCategories rebuilds
 * the subtree under a single folder.
 */
package com.huawei.hinote.noteshelf.manager;

import android.content.Context;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.noteshelf.common.HomeConst;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * 类 功能： 查询分类树的入口类
 *
 */
public class CategoryMoveManager {
    private static final String TAG = "CategoryMoveManager";
    private static volatile CategoryMoveManager instance;
    private static final Object lock = new Object();

    /**
     * 获取单例
     *
     * @return CategoryMoveManager实体
     */
    public static CategoryMoveManager getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CategoryMoveManager();
                }
            }
        }
        return instance;
    }

    private static boolean isCategoryAvailable(CategoryEntity category) {
        // Top-level selection rule, applied only to the level-1 nodes; descendants are attached by
        // parentId alone.
        return NotebookContainer.getInstance().isShownInHome(category);
    }

    /**
     * 获取分类树列表
     *
     * @param context 请求的context
     * @param isAddAll 所有笔记节点是否需要展示，true为需要展示
     * @return 结果列表
     */
    public List<NoteItem> getHomeCategories(Context context, boolean isAddAll) {
        // The root must go in first, because appendFilteredCategories reads index 0 when isAddAll
        // is true.
        List<NoteItem> categories = new CopyOnWriteArrayList<>();
        // 初始化根节点路径可选栏目，适用于可选择根节点
        if (isAddAll) {
            addAllNotesCategory(context, categories);
        }
        // 追加可见的一级分类及其子分类
        appendCategoryNotes(isAddAll, categories, context);

        return categories;
    }

    /**
     * 刷新子节点列表
     *
     * @param parentItem 父亲文件夹
     * @param context 请求Context
     * @param allCategories 所有的分类列表
     */
    private void refreshChildCategories(NoteItem parentItem, Context context, List<CategoryEntity> allCategories) {
        // A thin wrapper that only reorders the arguments for loadChildCategories.
        loadChildCategories(parentItem, allCategories, context);
    }

    // 递归为该节点添加子节点
    private void loadChildCategories(NoteItem parentItem, List<CategoryEntity> allCategories, Context context) {
        // A null parent ends the recursion.
        if (parentItem == null) {
            return;
        }
        // The existing child list is cleared in place, so children from an earlier build do not
        // remain.
        List<NoteItem> children = parentItem.getChildList();
        children.clear();
        // CategoryEntity objects are collected as NoteItem; a child is any category whose parentId
        // equals this node's id.
        List<NoteItem> subChildren = allCategories.stream()
            .filter(category -> isChildOf(parentItem, category))
            .collect(Collectors.toList());
        children.addAll(subChildren);
        // A leaf node returns here and keeps its now-empty child list.
        if (CollectionUtils.isEmpty(children)) {
            return;
        }
        // 更新子节点的相应属性
        List<NoteItem> validChildren = initChildFolderLevels(parentItem, children);
        // Sorted after the levels are set. The parent then receives the filtered list, which holds
        // only folders.
        NoteBookUtil.sortNotes(validChildren, context);
        parentItem.setChildList(validChildren);
        // Each child is built recursively. Example: a level-1 parent gives level-2 children, and
        // those give level-3 children.
        validChildren.forEach(child -> loadChildCategoriesFor(allCategories, context, child));
    }

    private void loadChildCategoriesFor(List<CategoryEntity> allCategories, Context context, NoteItem child) {
        loadChildCategories(child, allCategories, context);
    }

    private static boolean isChildOf(NoteItem parentItem, CategoryEntity children) {
        // Matches by string equality of the child's parentId and the parent's id.
        return StringUtils.isEqual(children.getParentId(), parentItem.getId());
    }

    private void addAllNotesCategory(Context context, List<NoteItem> categories) {
        // 默认的根节点路径可选栏目
        CategoryEntity allNotesCategory = new CategoryEntity();
        // A synthetic root at level 0 that is expanded and unselected. Its id is the unclassified
        // category UUID.
        allNotesCategory.setNoteTitle(context.getString(R.string.hinote_category_all_note));
        allNotesCategory.initLevel(0);
        allNotesCategory.setExpand(true);
        allNotesCategory.setLevelSelected(false);
        allNotesCategory.setId(CategoryDbUtils.getUnclassifiedCategoryUuid());
        // Inserted at index 0, which is where appendFilteredCategories looks for it.
        categories.add(0, allNotesCategory);
    }

    private void appendCategoryNotes(boolean isAddAll, List<NoteItem> categories, Context context) {
        // When there is no category data, only the root (if any) is returned.
        queryVisibleCategories().ifPresent(allCategories ->
                appendFilteredCategories(context, isAddAll, categories, allCategories));
    }

    private void appendFilteredCategories(Context context, boolean isAddAll, List<NoteItem> categories,
        List<CategoryEntity> allCategories) {
        // 初始化一级栏目列表
        List<NoteItem> homeCategories = allCategories.stream()
            .filter(category -> isCategoryAvailable(category))
            // 加载子栏目
            .peek(category -> expandCategoryChildren(allCategories, context, category))
            .collect(Collectors.toList());
        // An empty result leaves the list holding only the root, or nothing at all.
        if (CollectionUtils.isEmpty(homeCategories)) {
            Logger.logDebugFormatted(TAG, "HomeCategories : data is empty");
            return;
        }
        // 排序
        NoteBookUtil.sortNotes(homeCategories, context);
        // 将一级栏目追加到所有笔记节点下
        if (isAddAll) {
            // The level-1 nodes appear twice: under the root and flat in the list. For categories
            // A and B the result is [root, A, B], and the root's children are [A, B].
            NoteItem allNotesCategory = categories.get(0);
            allNotesCategory.getChildList().addAll(homeCategories);
        }
        categories.addAll(homeCategories);
    }

    private void expandCategoryChildren(List<CategoryEntity> allCategories, Context context, CategoryEntity category) {
        // 一级栏目，默认不展开
        category.initLevel(1);
        // The level is set to 1 before children are loaded, so the children get level 2.
        loadChildCategories(category, allCategories, context);
        // Collapsed after the children are loaded, so the subtree is built but hidden.
        category.setExpand(false);
    }

    private static Optional<List<CategoryEntity>> queryVisibleCategories() {
        // Reads every category on the calling thread.
        Collection<CategoryEntity> categories = AppDatabase.getInstance().getCategoryDao().getCategoryList();
        // Empty or missing data gives Optional.empty, and callers then skip building the tree.
        if (CollectionUtils.isEmpty(categories)) {
            Logger.logDebugFormatted(TAG, "HomeCategories : data is empty");
            return Optional.empty();
        }
        // The filtered list is the pool that both the level-1 nodes and all children are drawn
        // from.
        List<CategoryEntity> allCategories = categories.stream()
            .filter(CategoryMoveManager::isVisibleCategory)
            .collect(Collectors.toList());
        return Optional.of(allCategories);
    }

    private static boolean isVisibleCategory(CategoryEntity category) {
        // Excludes system category UUIDs and categories in the recycle bin.
        return !HomeConst.systemCategoryUuids.contains(category.getId()) && !NoteDbUtils.isInRecycleBin(category);
    }

    /**
     * 刷新子节点列表
     *
     * @param parentItem 父亲文件夹
     * @param context 请求context
     * @return 所有的子NoteItem
     */
    public List<NoteItem> getChildCategories(NoteItem parentItem, Context context) {
        // A null item or a non-folder gets a new empty list, and nothing is queried.
        if (parentItem == null || !parentItem.isFolder()) {
            Logger.logDebugFormatted(TAG, "item is empty");
            return new CopyOnWriteArrayList<>();
        }
        // If the query finds no categories, the existing child list is returned unchanged.
        queryVisibleCategories().ifPresent(allCategories -> refreshChildCategories(parentItem, context, allCategories));
        return parentItem.getChildList();
    }

    /**
     * 初始化展开后的当前所有文件夹的level
     *
     * @param parentItem 父NoteItem
     * @param childList 子NoteItem列表
     * @return 处理后的子NoteItem列表
     */
    public List<NoteItem> initChildFolderLevels(NoteItem parentItem, List<NoteItem> childList) {
        // 防错处理
        if (parentItem == null || childList == null) {
            Logger.logWarnWithTag(TAG, "initLevelForNoteItems input is null");
            return CollectionUtils.newEmptyArrayList();
        }
        // One below the parent; for example, a parent at level 2 gives level 3.
        int childLevel = parentItem.getLevel() + 1;
        // Non-folder items are dropped. Each remaining folder gets its level and is collapsed.
        return childList.stream()
                .filter(NoteItem::isFolder)
                .peek(item -> initCategoryLevel(childLevel, item))
                .collect(Collectors.toList());
    }

    private static void initCategoryLevel(int childLevel, NoteItem item) {
        // Logs the title and level for each child.
        Logger.logDebugFormatted(TAG, "category:{0} childLevel:{1}", item.getNoteTitle(), childLevel);
        item.initLevel(childLevel);
        item.setExpand(false);
    }
}
