package com.huawei.stylus.baseengine.item;

import java.util.ArrayList;
import java.util.List;

/**
 * StrokeGroup.
 */
public class StrokeGroup {
    /**
     * modifyTime.
     */
    public long modifyTime;
    /**
     * height.
     */
    public int height;
    /**
     * width.
     */
    public int width;
    /**
     * items.
     */
    public List<ItemHeader> items;

    /**
     * StrokeGroup.
     */
    public StrokeGroup() {
        // All sizes and the time start at -1 to mark them as not yet read or set.
        this.modifyTime = -1;
        this.width = -1;
        this.height = -1;
        // Items keep insertion order; nulls and duplicates are accepted.
        this.items = new ArrayList<ItemHeader>(0);
    }

    /**
     * getHeight.
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * setHeight.
     *
     * @param param height value.
     */
    public void setHeight(int param) {
        this.height = param;
    }

    /**
     * addItem.
     *
     * @param param ItemHeader
     */
    public void addItem(ItemHeader param) {
        this.items.add(param);
    }

    /**
     * getModifyTime.
     *
     * @return modifyTime value.
     */
    public long getModifyTime() {
        return this.modifyTime;
    }

    /**
     * setWidth.
     *
     * @param param width value.
     */
    public void setWidth(int param) {
        this.width = param;
    }

    /**
     * getWidth.
     *
     * @return width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * setModifyTime.
     *
     * @param param modifyTime
     */
    public void setModifyTime(long param) {
        this.modifyTime = param;
    }
}
