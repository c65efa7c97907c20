/*
 * Groups a list of ConnectPivot entries into one connection. The constructor and the setter store
 * the given list reference directly, so later edits to that list show through here.
 */
package com.huawei.enginenativelib.model;

import java.util.List;

/**
 * 连接信息（C++和Java传递参数实体）
 */
public class ConnectPoint {

    // 多个轴构成连接点
    public List<ConnectPivot> connectPivots;

    public ConnectPoint(List<ConnectPivot> pivots) {
        this.connectPivots = pivots;
    }

    public List<ConnectPivot> getConnectPivots() {
        return connectPivots;
    }

    public void setConnectPivots(List<ConnectPivot> connectPivots) {
        this.connectPivots = connectPivots;
    }
}
