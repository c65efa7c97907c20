package com.huawei.hinote.edit.editor.pad;

import com.huawei.hinote.edit.view.DragTextView;

/**
 * Receives the drag view and the position of the selection start.
 */
public interface IKeyboardCoordinate {

    /**
     * 添加dragTextView实现
     *
     * @param dragView {@link DragTextView}
     */
    void attachDragView(DragTextView dragView);

    /**
     * 更新当前选择开始所在位置
     *
     * @param x          x坐标
     * @param y          y坐标
     * @param lineHeight 行高
     */
    void updateCoordinate(int x, int y, int lineHeight);
}
