package com.huawei.hinote.noteshelf.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.entity.ChangeInfo;
import com.huawei.hinote.noteshelf.entity.MergeInfo;

import java.util.Optional;

/**
 * Extends BaseCallBack with move, drop and folder-merge hooks used while dragging items on the
 * main shelf list.
 */
public interface MainRecyclerViewCallBack extends BaseCallBack {
    /**
     * 两项发生交换
     *
     * @param recyclerView 视图
     * @param srcPosition 原始Position
     * @param targetPosition 目标Position
     */
    void onItemMoved(RecyclerView recyclerView, int srcPosition, int targetPosition);

    /**
     * 放置时的处理
     */
    boolean canDropItem(RecyclerView recyclerView, int viewHolderPosition, int viewHolderPosition2);

    /**
     * 获取文件夹的平均颜色和更新时间
     */
    MergeInfo mergeChangeInfo(RecyclerView recyclerView, ChangeInfo changeInfo, int folderPosition);

    /**
     * position及其下方的item范围内发生交换时的回调
     *
     * @param recyclerView 视图
     * @param fromPositon 被替换的位置
     * @param position 需要替换的位置
     * @param itemCount 范围
     */
    void onItemsRangeMoved(RecyclerView recyclerView, int fromPositon, int position, int itemCount);

    /**
     * Called with the source and target positions while an item is being dragged over the list.
     */
    void onItemDragged(RecyclerView baseRecyclerView, int srcPosition, int targetPosition);

    /**
     * 拖拽中的item由文件夹内部拖到文件夹外部，文件夹列表需要缩小
     *
     * @param fromPosition 拖拽时位置
     * @param toPosition 发生改变的位置
     * @return MergeInfo 文件夹变化信息
     */
    MergeInfo buildMergeInfo(RecyclerView recyclerView, int fromPosition, int toPosition);

    /**
     * Maps touch coordinates x and y to the list position where a dragged item would be dropped.
     */
    int getDropPosition(int x, int y);

    /**
     * Returns an empty Optional when no note item exists at the position, so callers must check
     * presence.
     */
    Optional<NoteItem> getNoteItem(int position);
}
