/*
 * Plain holder of a straight segment's two end points; both stay null until set.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Straight line from its start point to its end point.
 */
public class OpenGraphicInfo extends GraphicInfo {
    private PointF startPoint;

    /**
     * StraightArrowGraphicInfo stores the same two points; this type differs in carrying no arrow
     * flag.
     */
    private PointF endPoint;

    public OpenGraphicInfo(int graphicType) {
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
}
