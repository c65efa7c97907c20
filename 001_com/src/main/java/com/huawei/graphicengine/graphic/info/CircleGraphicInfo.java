/*
 * Plain holder of a circle as a centre point and a radius, both stored as given.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Circle by centre and radius.
 */
public class CircleGraphicInfo extends GraphicInfo {
    private PointF centerPoint;

    /**
     * Stays 0 until set; with radius 0 the circle reduces to its centre.
     */
    private float radius;

    public CircleGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
