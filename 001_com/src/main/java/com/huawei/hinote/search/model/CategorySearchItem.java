/*
 * Category hit that carries the category row, its child categories and notes, a notebook count and
 * a favorite flag; the title and keywords come from the base class. It is always typed CATEGORY,
 * and every list field stays null until it is set.
 */
package com.huawei.hinote.search.model;

import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.search.constant.SearchResultType;

import java.util.List;

/**
 * 分类搜索条目
 */
public class CategorySearchItem extends AbstractSearchItem {
    private boolean favorite;

    private CategoryEntity category;

    private List<CategoryEntity> childCategories;

    private List<NoteMainEntity> notes;

    private int notebookCount;

    public CategorySearchItem() {
        super(SearchResultType.CATEGORY);
    }

    /**
     * 获取分类
     */
    public CategoryEntity getCategory() {
        return category;
    }

    /**
     * 获取子分类
     */
    public List<CategoryEntity> getChildCategories() {
        return childCategories;
    }

    /**
     * 获取批注
     */
    public List<NoteMainEntity> getNotes() {
        return notes;
    }

    /**
     * 设置分类
     *
     * @param category 分类
     */
    public void setCategory(CategoryEntity category) {
        this.category = category;
    }

    /**
     * 设置收藏状态
     *
     * @param isFavorite 收藏状态 整型，等于1为已收藏
     */
    public void setFavorite(int isFavorite) {
        // The stored int becomes a flag: 1 gives true and any other value, such as 0 or 2, gives
        // false.
        this.favorite = isFavorite == 1;
    }

    /**
     * 设置子分类
     *
     * @param childCategories 子分类集合
     */
    public void setChildCategories(List<CategoryEntity> childCategories) {
        // The list is stored by reference, so later changes to the caller's list show up here.
        this.childCategories = childCategories;
    }

    /**
     * 设置批注
     *
     * @param notes 批注集合
     */
    public void setNotes(List<NoteMainEntity> notes) {
        this.notes = notes;
    }

    public void setNotebookCount(int notebookCount) {
        this.notebookCount = notebookCount;
    }
}
