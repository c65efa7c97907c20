/*
 * Carries the drawing data for a shape: a list of ConnectionPoint groups and a jagged array of
 * points. clear empties only the connection data and leaves paintPointArray as it is.
 */
package com.huawei.graphicengine.api;

import java.util.ArrayList;
import java.util.List;

public class PaintInfo {
    protected List<ConnectionPoint> connectionInfo = new ArrayList<>();

    public PointF[][] paintPointArray;

    public void addConnectionInfo(ConnectionPoint connectionPoint) {
        connectionInfo.add(connectionPoint);
    }

    public void clear() {
        if (!connectionInfo.isEmpty()) {
            // Each pivot list is emptied before the outer list is cleared. Anything else still
            // holding these ConnectionPoint objects therefore sees them empty too.
            for (ConnectionPoint connectionPoint : connectionInfo) {
                connectionPoint.getStrokePivot().clear();
            }
            connectionInfo.clear();
        }
    }

    public List<ConnectionPoint> getConnectionInfo() {
        return connectionInfo;
    }

    public PointF[][] getPaintPointArray() {
        return paintPointArray;
    }

    public void setPaintPointArray(PointF[][] paintPointArray) {
        this.paintPointArray = paintPointArray;
    }

    /**
     * Builds one row for each inner list, and each row keeps its own length. For example, lists of
     * 3 and 5 points give rows of 3 and 5. The PointF objects are shared, not copied, and an empty
     * outer list gives a zero-length array.
     */
    public void setPaintPointArrayByLists(List<List<PointF>> paintPoints) {
        int pointListSize = paintPoints.size();
        paintPointArray = new PointF[pointListSize][];
        for (int index = 0; index < pointListSize; index++) {
            int pointSize = paintPoints.get(index).size();
            paintPointArray[index] = new PointF[pointSize];
            for (int point = 0; point < pointSize; point++) {
                paintPointArray[index][point] = paintPoints.get(index).get(point);
            }
        }
    }
}
