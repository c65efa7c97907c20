/*
 * Mutable pair of a stroke index and a point index that names one point inside one stroke. Both
 * fields are public and are also exposed through getters and setters.
 */
package com.huawei.enginenativelib.model;

/**
 * 连接点轴（C++和Java传递参数实体）
 */
public class ConnectPivot {

    // 笔画序号
    public int strokeIndex;

    // 点序号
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
