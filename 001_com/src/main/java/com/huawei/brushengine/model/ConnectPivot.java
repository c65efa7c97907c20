/*
 * Mutable pair addressing one point within one stroke, a stroke index and a point index, both
 * public and also reachable through getters and setters.
 */
package com.huawei.brushengine.model;

/**
 * ConnectPivot: 连接点信息，包括笔画索引和点索引
 */
public class ConnectPivot {

    public int strokeIndex;

    public int pointIndex;

    public ConnectPivot(int strokeIndex, int pointIndex) {
        this.strokeIndex = strokeIndex;
        this.pointIndex = pointIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public int getStrokeIndex() {
        return strokeIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setStrokeIndex(int strokeIndex) {
        this.strokeIndex = strokeIndex;
    }
}
