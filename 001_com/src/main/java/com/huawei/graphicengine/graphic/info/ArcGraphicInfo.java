/*
 * Plain holder of the three points of a quadratic curve. SegmentPathBuilder reads them as moveTo
 * on the start point, then quadTo through the control point to the end point.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Quadratic curve from the start point to the end point, bent by the control point.
 */
public class ArcGraphicInfo extends GraphicInfo {
    private PointF startPoint;

    /**
     * The curve does not in general pass through this point. Halfway along, the curve lies midway
     * between this point and the midpoint of start and end.
     */
    private PointF controlPoint;

    private PointF endPoint;

    /**
     * All three points are null until set, so a reader such as SegmentPathBuilder needs every one
     * set first.
     */
    public ArcGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public PointF getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }
}
