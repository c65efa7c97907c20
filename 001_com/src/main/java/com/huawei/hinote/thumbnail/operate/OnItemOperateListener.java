package com.huawei.hinote.thumbnail.operate;

import android.view.View;

import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * Callbacks from a thumbnail item. Positions are adapter positions, used to find the item's
 * more-menu anchor view.
 */
public interface OnItemOperateListener {
    /**
     * onMoreClick
     *
     * @param anchor anchor
     * @param entity entity
     * @param adapterPosition adapterPosition
     */
    void onMoreClick(View anchor, NotePageEntity entity, int adapterPosition);

    /**
     * onItemClick
     *
     * @param entity entity
     */
    void onItemClick(NotePageEntity entity);

    /**
     * onItemLongClick
     *
     * @param anchor anchor
     * @param entity entity
     */
    void onItemLongClick(View anchor, NotePageEntity entity);

    /**
     * onCheckBoxClick
     *
     * @param anchor anchor
     * @param entity entity
     */
    void onCheckBoxClick(View anchor, NotePageEntity entity);

    /**
     * onBookMarkClick
     *
     * @param entity entity
     * @param pos pos
     */
    void onBookMarkClick(NotePageEntity entity, int pos);

    /**
     * onBookMarkMoreClick
     *
     * @param anchor anchor
     * @param entity entity
     * @param adapterPosition adapterPosition
     */
    void onBookMarkMoreClick(View anchor, NotePageEntity entity, int adapterPosition);

    /**
     * onAddPage
     */
    void onAddPage();
}
