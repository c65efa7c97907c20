/*
 * Plain holder of a polyline of three points, start to broken point to end, with no computed
 * values.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Two segments joined at the broken point.
 */
public class BrokenLineGraphicInfo extends GraphicInfo {
    private PointF startPoint;

    /**
     * The vertex the two segments share: the first segment runs from the start to here, the second
     * from here to the end.
     */
    private PointF brokenPoint;

    private PointF endPoint;

    /**
     * All three points stay null until their setters run.
     */
    public BrokenLineGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public PointF getBrokenPoint() {
        return brokenPoint;
    }

    public void setBrokenPoint(PointF brokenPoint) {
        this.brokenPoint = brokenPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }
}
