/*
 * Adds a brush-table header to StrokeGroup: seven int fields that all start at -1 and are filled
 * through plain setters. Dimensions, modify time and items come from StrokeGroup. log joins these
 * header fields with the inherited modify time, width and height into one debug line.
 */
package com.huawei.stylus.baseengine.document;

import com.huawei.stylus.baseengine.item.StrokeGroup;
import com.huawei.stylus.baseengine.common.EngineLog;

/**
 * BrushTable.
 */
public class BrushTable extends StrokeGroup {
    /**
     * headSize.
     */
    public int headSize;
    /**
     * brushReverse1.
     */
    public int brushReverse1;
    /**
     * brushReverse2.
     */
    public int brushReverse2;
    /**
     * itemHeadSize.
     */
    public int itemHeadSize;
    /**
     * itemSize.
     */
    public int itemSize;
    /**
     * itemReverse1.
     */
    public int itemReverse1;
    /**
     * itemReverse2.
     */
    public int itemReverse2;

    /**
     * BrushTable.
     */
    public BrushTable() {
        // Every header field starts at -1, so a field that still reads -1 was never given a value
        // through its setter.
        this.headSize = -1;
        this.brushReverse1 = -1;
        this.brushReverse2 = -1;
        this.itemHeadSize = -1;
        this.itemSize = -1;
        this.itemReverse1 = -1;
        this.itemReverse2 = -1;
    }

    /**
     * log.
     *
     * @param tag TAG
     * @param log string value
     */
    public void log(String tag, String log) {
        // The whole message is concatenated before EngineLog.debug is called, so the string work
        // happens on every call. ItemHeader.log, by contrast, first checks isDebugEnabled.
        EngineLog.debug(tag,
            log + ", headSize:" + this.headSize + ", brushReverse1:" + this.brushReverse1
                + ", brushReverse2:" + this.brushReverse2 + ", itemHeadSize:" + this.itemHeadSize
                + ", itemReverse1:" + this.itemReverse1 + ", itemReverse2:" + this.itemReverse2
                + ", modifyTime:" + this.getModifyTime() + ", width:" + this.getWidth()
                + ", height:" + this.getHeight());
    }

    /**
     * setBrushReverse1.
     *
     * @param param brushReverse1
     */
    public void setBrushReverse1(int param) {
        // Setters store the value as given; no range check is made.
        this.brushReverse1 = param;
    }

    /**
     * setBrushReverse2.
     *
     * @param param brushReverse2
     */
    public void setBrushReverse2(int param) {
        this.brushReverse2 = param;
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
     * setItemSize.
     *
     * @param param itemSize
     */
    public void setItemSize(int param) {
        this.itemSize = param;
    }

    /**
     * setItemHeadSize.
     *
     * @param param itemHeadSize
     */
    public void setItemHeadSize(int param) {
        this.itemHeadSize = param;
    }

    /**
     * setItemReverse1.
     *
     * @param param itemReverse1
     */
    public void setItemReverse1(int param) {
        this.itemReverse1 = param;
    }

    /**
     * setItemReverse2.
     *
     * @param param itemReverse2
     */
    public void setItemReverse2(int param) {
        this.itemReverse2 = param;
    }

}
