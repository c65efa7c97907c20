/*
 * Adds a shape-table header to StrokeGroup: a head size, a shape count, two int fields and a list
 * of shape indices. The int fields start at -1 and the list starts empty. Dimensions, modify time
 * and items come from StrokeGroup. log prints the header, the inherited values and the index list
 * in one debug line.
 */
package com.huawei.stylus.baseengine.document;

import com.huawei.stylus.baseengine.item.StrokeGroup;
import com.huawei.stylus.baseengine.common.EngineLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ShapeTable.
 */
public class ShapeTable extends StrokeGroup {
    /**
     * headSize.
     */
    public int headSize;
    /**
     * shapeCount.
     */
    public int shapeCount;
    /**
     * shapeReverse1.
     */
    public int shapeReverse1;
    /**
     * shapeReverse2.
     */
    public int shapeReverse2;
    /**
     * shapeIndex.
     */
    public List<Integer> shapeIndex;

    /**
     * ShapeTable.
     */
    public ShapeTable() {
        // A value of -1 means the matching setter has not been called yet.
        this.headSize = -1;
        this.shapeCount = -1;
        this.shapeReverse1 = -1;
        this.shapeReverse2 = -1;
        // shapeCount is held apart from this list. Nothing in the class keeps the count equal to
        // shapeIndex.size(); setShapeCount only stores the number it is given.
        this.shapeIndex = new ArrayList<Integer>(0);
    }


    /**
     * log for debug.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public void log(String tag, String log) {
        // The index list is printed through List.toString, so indices 3 and 7 appear as "[3, 7]".
        // The string is built before EngineLog.debug is called.
        EngineLog.debug(tag,
            log + ", headSize:" + this.headSize + ", shapeCount:" + this.shapeCount
                + ", shapeReverse1:" + this.shapeReverse1 + ", shapeReverse2:" + this.shapeReverse2
                + ", modifyTime:" + this.getModifyTime() + ", width:" + this.getWidth()
                + ", height:" + this.getHeight() + ", shapeIndex:" + this.shapeIndex.toString());
    }

    /**
     * setHeadSize.
     *
     * @param param headSize
     */
    public void setHeadSize(int param) {
        this.headSize = param;
    }

    /**
     * getShapeCount.
     *
     * @return shapeCount
     */
    public int getShapeCount() {
        return this.shapeCount;
    }

    /**
     * setShapeCount.
     *
     * @param param shapeCount
     */
    public void setShapeCount(int param) {
        this.shapeCount = param;
    }

    /**
     * setShapeReverse1.
     *
     * @param param shapeReverse1
     */
    public void setShapeReverse1(int param) {
        this.shapeReverse1 = param;
    }

    /**
     * setShapeReverse2.
     *
     * @param param shapeReverse2
     */
    public void setShapeReverse2(int param) {
        this.shapeReverse2 = param;
    }

}
