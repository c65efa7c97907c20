/*
 * Plain holder of a straight arrow's end points and its head placement.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Straight arrow; arrowFlag 0 puts the head at the end, 1 at the start, 2 at both.
 */
public class StraightArrowGraphicInfo extends GraphicInfo {
    private PointF startPoint;

    private PointF endPoint;

    /**
     * The int default of 0 gives a new arrow its head at the end point until setArrowFlag runs.
     * Values other than 0, 1 and 2 are stored unchecked.
     */
    private int arrowFlag;

    public StraightArrowGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public int getArrowFlag() {
        return arrowFlag;
    }

    public void setArrowFlag(int arrowFlag) {
        this.arrowFlag = arrowFlag;
    }
}
