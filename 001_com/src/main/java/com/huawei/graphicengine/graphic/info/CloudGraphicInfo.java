/*
 * Plain holder of a cloud's frame vertices, centre and rotation. The getter returns the very array
 * the setter received, so changes made to that array show through here.
 */
package com.huawei.graphicengine.graphic.info;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;

/**
 * Cloud outline by its frame vertices, centre and rotation in degrees.
 */
public class CloudGraphicInfo extends GraphicInfo {
    /**
     * Null until set. The centre is stored apart from these vertices and is not derived from them.
     */
    private PointF[] vertexPointArray;

    private PointF centerPoint;

    /**
     * Stays 0 until set, which leaves the cloud unrotated.
     */
    private float rotateDegree;

    public CloudGraphicInfo(int graphicType) {
        super(graphicType);
    }

    public PointF[] getVertexPointArray() {
        return vertexPointArray;
    }

    public void setVertexPointArray(PointF[] vertexPointArray) {
        this.vertexPointArray = vertexPointArray;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
