/*
 * A mutable container for rendered stroke data: an ordered list of CombinePath entries plus the
 * page width and height in ints and a modification timestamp.
 */
package com.huawei.stylus.baseengine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染之后的笔迹数据
 *
 */
public class BaseStroke {
    /**
     * Starts empty so add() works on a fresh instance; setCombinePath swaps in the caller's list
     * by reference, and getCombinePath returns the live list, not a copy.
     */
    private List<CombinePath> mCombinePath = new ArrayList<CombinePath>(0);// 笔迹合并路径集合
    private long mModifyTime;// 笔迹修改时间戳
    private int mWidth;// 页面宽度
    private int mHeight;// 页面高度
    public BaseStroke() {

    }

    public void setModifyTime(long mModifyTime) {
        this.mModifyTime = mModifyTime;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setCombinePath(List<CombinePath> mCombinePath) {
        this.mCombinePath = mCombinePath;
    }

    public long getModifyTime() {
        return mModifyTime;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public List<CombinePath> getCombinePath() {
        return mCombinePath;
    }

    public void add(CombinePath combinePath) {
        // Appends to the current list, which after setCombinePath is the caller's own list.
        mCombinePath.add(combinePath);
    }
}
