/*
 * Holds a whiteboard layer's shape part on top of BaseStroke: a header size, a shape count, two
 * reverse values and a list of shape indices, each stored and returned as given.
 */
package com.huawei.stylus.baseengine.bean.section;

import com.huawei.stylus.baseengine.bean.BaseStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板图层图形数据
 */
public class SectionShape extends BaseStroke {
    private int mHeadSize;

    private int mShapeCount;

    private int mShapeReverse1;

    private int mShapeReverse2;

    /**
     * Starts empty; setShapeIndex replaces it by reference and getShapeIndex returns the held
     * list, and nothing keeps its size equal to mShapeCount.
     */
    private List<Integer> mShapeIndex = new ArrayList<>(0);

    public void setHeadSize(int headSize) {
        mHeadSize = headSize;
    }

    public void setShapeCount(int shapeCount) {
        mShapeCount = shapeCount;
    }

    public void setShapeReverse1(int shapeReverse1) {
        mShapeReverse1 = shapeReverse1;
    }

    public void setShapeReverse2(int shapeReverse2) {
        mShapeReverse2 = shapeReverse2;
    }

    public void setShapeIndex(List<Integer> shapeIndex) {
        mShapeIndex = shapeIndex;
    }

    public int getHeadSize() {
        return mHeadSize;
    }

    public int getShapeCount() {
        return mShapeCount;
    }

    public int getShapeReverse1() {
        return mShapeReverse1;
    }

    public int getShapeReverse2() {
        return mShapeReverse2;
    }

    public List<Integer> getShapeIndex() {
        return mShapeIndex;
    }
}
