/*
 * Describes one item move between two views: the source view and position it leaves and the target
 * view and position it goes to. All four are fixed in the constructor. The x and y offsets are set
 * afterwards and stay 0 until then.
 */
package com.huawei.hinote.noteshelf.entity;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * MoveStateParams
 *
 */
public class MoveStateParams {
    private int offsetX;
    private int fromPosition;
    private int toPosition;

    /**
     * Both offsets can be changed repeatedly through their setters after construction.
     */
    private int offsetY;
    private View sourceView;
    private View targetView;

    /**
     * 构造函数
     *
     * @param sourceView 源View（也就是从哪个View开始移动）
     * @param targetView 目标View（也就是往哪个View移动）
     * @param fromPosition 开始位置
     * @param toPosition 目标位置
     */
    public MoveStateParams(@NonNull View sourceView, @NonNull View targetView, @NonNull int fromPosition, @NonNull int toPosition) {
        // The views are stored as the given references, so later changes to them show through the
        // getters.
        this.sourceView = sourceView;
        this.targetView = targetView;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public View getSourceView() {
        return sourceView;
    }


    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getToPosition() {
        return toPosition;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
