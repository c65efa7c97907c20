/*
 * Pairs a list of strokes with their connection records; both lists start null after the
 * no-argument constructor and are stored and returned by reference.
 */
package com.huawei.brushengine.model;

import java.util.List;

/**
 * StrokesInfo,包括笔画数据和笔画连接数据
 */
public class StrokesInfo {
    public List<Stroke> strokes;

    public List<ConnectPoint> connectionInfo;

    public StrokesInfo() {
    }

    public List<ConnectPoint> getConnectionInfo() {
        return connectionInfo;
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    public void setConnectionInfo(List<ConnectPoint> connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setStrokes(List<Stroke> strokes) {
        this.strokes = strokes;
    }

}
