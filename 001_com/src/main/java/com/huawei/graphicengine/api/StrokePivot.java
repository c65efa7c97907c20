/*
 * A pair of indices naming a stroke and a point within it, used as entries of ConnectionPoint. The
 * no-argument constructor leaves both indices at 0.
 */
package com.huawei.graphicengine.api;

public class StrokePivot {
    public int strokeIndex;

    public int pointIndex;

    public StrokePivot() { }

    public StrokePivot(int strokeIndex, int pointIndex) {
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
