/*
 * Plain holder of an ellipse as centre, two half-axis lengths and a rotation. The setters store
 * values as given, so nothing forces majorRadius to be at least minorRadius.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Ellipse by centre, half axes and the major axis' rotation in degrees.
 */
public class OvalGraphicInfo extends GraphicInfo {
    private PointF centerPoint;

    /**
     * Half the length of the axis the rotation turns. An unrotated ellipse 200 wide and 100 tall
     * has majorRadius 100 and minorRadius 50.
     */
    private float majorRadius;

    private float minorRadius;

    /**
     * With equal radii the ellipse is a circle and the rotation has no visible effect; the value
     * is 0 until set.
     */
    private float rotateDegree;

    public OvalGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getMajorRadius() {
        return majorRadius;
    }

    public void setMajorRadius(float majorRadius) {
        this.majorRadius = majorRadius;
    }

    public float getMinorRadius() {
        return minorRadius;
    }

    public void setMinorRadius(float minorRadius) {
        this.minorRadius = minorRadius;
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
