/*
 * Holds the decoded values of one line-shape entity on top of BaseStroke. It keeps plain int
 * fields that are set and read back one to one, a shape flag, and two lists of Integer indices.
 * The lists grow through addGroupIndex and addItemIndex or are replaced whole by their setters,
 * and no method checks or relates the values to each other.
 */
package com.huawei.stylus.baseengine.bean.ent;

import com.huawei.stylus.baseengine.bean.BaseStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * line shape entity data
 */
public class EntData extends BaseStroke {
    private int mDataVersion;

    private int mStrokeProHeadSize;

    private int mPointSize;

    private int mStrokePro;

    private int mTableSize;

    /**
     * Starts as an empty list so addGroupIndex works before any setter; setGroupIndex replaces the
     * reference without copying, so later adds go into the caller's list.
     */
    private List<Integer> mGroupIndex = new ArrayList<>(0);

    private List<Integer> mItemIndex = new ArrayList<>(0);

    /**
     * False until setHasShape is called; read back through getHasShape.
     */
    private boolean mHasShape = false;

    public void setDataVersion(int dataVersion) {
        mDataVersion = dataVersion;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    public void setStrokeProHeadSize(int strokeProHeadSize) {
        mStrokeProHeadSize = strokeProHeadSize;
    }

    public int getStrokeProHeadSize() {
        return mStrokeProHeadSize;
    }

    public void setPointSize(int pointSize) {
        mPointSize = pointSize;
    }

    public void setHasShape(boolean hasShape) {
        mHasShape = hasShape;
    }

    public int getPointSize() {
        return mPointSize;
    }

    public void setStrokePro(int strokePro) {
        mStrokePro = strokePro;
    }

    public int getStrokePro() {
        return mStrokePro;
    }

    public void setTableSize(int tableSize) {
        mTableSize = tableSize;
    }

    public int getTableSize() {
        return mTableSize;
    }

    public void setGroupIndex(List<Integer> groupIndex) {
        mGroupIndex = groupIndex;
    }

    public List<Integer> getGroupIndex() {
        return mGroupIndex;
    }

    /**
     * Autoboxes the index and appends it, keeping duplicates and negative values as given.
     */
    public void addGroupIndex(int groupIndex) {
        mGroupIndex.add(Integer.valueOf(groupIndex));
    }

    public void setItemIndex(List<Integer> itemIndex) {
        mItemIndex = itemIndex;
    }

    public List<Integer> getItemIndex() {
        return mItemIndex;
    }

    public boolean getHasShape() {
        return mHasShape;
    }

    public void addItemIndex(int itemIndex) {
        mItemIndex.add(Integer.valueOf(itemIndex));
    }
}
