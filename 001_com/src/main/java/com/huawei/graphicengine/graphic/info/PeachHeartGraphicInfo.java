/*
 * Plain holder of a heart's centre, size and rotation, all stored as given.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Heart by centre, size and rotation in degrees.
 */
public class PeachHeartGraphicInfo extends GraphicInfo {
    private PointF centerPoint;

    /**
     * The heart's size value, 0 until set.
     */
    private float radius;

    /**
     * Stays 0 until set, which leaves the heart unrotated.
     */
    private float rotateDegree;

    public PeachHeartGraphicInfo(int graphicType) {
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

    public float getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
