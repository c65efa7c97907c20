/*
 * Holds a whiteboard layer's stroke part on top of BaseStroke as two groups of int fields. The
 * brush info group has a head size and two reverse values, and the item group has its own head
 * size, an item count and two reverse values. Every field is written by one setter and read by one
 * getter with no checks.
 */
package com.huawei.stylus.baseengine.bean.section;

import com.huawei.stylus.baseengine.bean.BaseStroke;

/**
 * 白板图层笔迹数据
 */
public class SectionStroke extends BaseStroke {
    private int mHeadSize;

    private int mBrushInfoReverse1;

    private int mBrushInfoReverse2;

    private int mItemHeadSize;

    /**
     * Only stored; SectionData.getItemCount counts combine paths instead of reading this value.
     */
    private int mItemCount;

    private int mItemReverse1;

    private int mItemReverse2;

    public void setHeadSize(int headSize) {
        mHeadSize = headSize;
    }

    public void setBrushInfoReverse1(int brushInfoReverse1) {
        mBrushInfoReverse1 = brushInfoReverse1;
    }

    public void setBrushInfoReverse2(int brushInfoReverse2) {
        mBrushInfoReverse2 = brushInfoReverse2;
    }

    public void setItemHeadSize(int itemHeadSize) {
        mItemHeadSize = itemHeadSize;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setItemReverse1(int itemReverse1) {
        mItemReverse1 = itemReverse1;
    }

    public void setItemReverse2(int itemReverse2) {
        mItemReverse2 = itemReverse2;
    }

    public int getHeadSize() {
        return mHeadSize;
    }

    public int getBrushInfoReverse1() {
        return mBrushInfoReverse1;
    }

    public int getBrushInfoReverse2() {
        return mBrushInfoReverse2;
    }

    public int getItemHeadSize() {
        return mItemHeadSize;
    }

    public int getItemCount() {
        return mItemCount;
    }

    public int getItemReverse1() {
        return mItemReverse1;
    }

    public int getItemReverse2() {
        return mItemReverse2;
    }
}
