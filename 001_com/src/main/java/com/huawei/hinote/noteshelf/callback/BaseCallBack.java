package com.huawei.hinote.noteshelf.callback;

import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.noteshelf.entity.MoveStateParams;

/**
 * Callbacks for a draggable, selectable shelf list; it inherits getNoteLevel from
 * NoteLevelCallback, whose default reports level 0 for every position unless overridden.
 */
public interface BaseCallBack extends NoteLevelCallback {
    /**
     * 获取当前滑动状态
     *
     * @return 当前滑动状态
     */
    int getMovementFlags();

    /**
     * 拖拽结束
     */
    void onItemDragEnd(RecyclerView recyclerView, int position);

    /**
     * 选择状态发生改变的回调
     *
     * @param selectedItemCount 被选中数量
     * @param isInManagementState 是否处于选择状态下
     */
    void onItemSelectionChanged(int selectedItemCount, boolean isInManagementState);

    /**
     * 处理列表中指定位置的子项视图
     *
     * @param recyclerView 父布局
     * @param position 子项位置
     * @param itemView 子项视图
     */
    void handleItemView(RecyclerView recyclerView, int position, View itemView);

    /**
     * 拖拽发生改变
     *
     * @param srcPosition 原始Position
     * @param targetPosition 目标Position
     */
    boolean canMoveItem(int srcPosition, int targetPosition);

    /**
     * 拖拽开始
     */
    void onItemDragStart(RecyclerView recyclerView, int position);

    /**
     * 长按点击事件
     * @param position 当前点击的图标位置
     * @return 是否可长按，是否需要拦截点击事件的递归传递
     */
    boolean onButtonLongClick(int position, View anchorView);

    /**
     * 判断手指抬起时的方向
     *
     * @return 方向
     */
    int calculateSwipeDirection(MoveStateParams moveStateParams, VelocityTracker mVelocityTracker);
}
