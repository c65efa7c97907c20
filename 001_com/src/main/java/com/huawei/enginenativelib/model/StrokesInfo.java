/*
 * Pairs a list of Stroke objects with a list of ConnectPoint connections. Both lists are public,
 * start out null, and are stored by reference through the setters, so callers must set them before
 * reading.
 */
package com.huawei.enginenativelib.model;

import java.util.List;

/**
 * 笔画轮廓与连接关系（C++和Java传递参数实体）
 */
public class StrokesInfo {

    // 笔画列表
    public List<com.huawei.enginenativelib.model.Stroke> strokes;

    // 连接关系列表
    public List<com.huawei.enginenativelib.model.ConnectPoint> connectionInfo;

    public List<ConnectPoint> getConnectionInfo() {
        return connectionInfo;
    }

    public List<com.huawei.enginenativelib.model.Stroke> getStrokes() {
        return strokes;
    }

    public void setConnectionInfo(List<ConnectPoint> connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setStrokes(List<Stroke> strokes) {
        this.strokes = strokes;
    }
}
