/*
 * Groups several ConnectPivot entries into one connection record; the list passed in or set is
 * stored as the same reference, so later changes to it show through the getter.
 */
package com.huawei.brushengine.model;

import java.util.List;

/**
 * ConnectPoint: 连接点（记录多笔连接信息）
 */
public class ConnectPoint {
    public List<ConnectPivot> connectPivots;

    public ConnectPoint(List<ConnectPivot> connectPivots) {
        this.connectPivots = connectPivots;
    }

    public List<ConnectPivot> getConnectPivots() {
        return connectPivots;
    }

    public void setConnectPivots(List<ConnectPivot> connectPivots) {
        this.connectPivots = connectPivots;
    }

}
