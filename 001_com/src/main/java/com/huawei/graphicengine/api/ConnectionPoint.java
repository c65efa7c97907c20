/*
 * Collects StrokePivot entries. getStrokePivot returns the live list, so callers' changes, such as
 * those made by PaintInfo.clear, show here.
 */
package com.huawei.graphicengine.api;

import java.util.ArrayList;
import java.util.List;

public class ConnectionPoint {
    public List<StrokePivot> strokePivots = new ArrayList<>();

    public void addStrokePivot(StrokePivot strokePivot) {
        strokePivots.add(strokePivot);
    }

    public List<StrokePivot> getStrokePivot() {
        return strokePivots;
    }
}
