/*
 * Describes one shape by an int type code, a version and its corner points in insertion order.
 */
package com.huawei.graphicengine.api;

import java.util.ArrayList;
import java.util.List;

public class GraphicInfo {

    public List<PointF> cornerList = new ArrayList<>();

    protected int graphicType;

    protected int version;

    public GraphicInfo(int graphicType) {
        this.graphicType = graphicType;
    }

    public void addCornerPoint(PointF corner) {
        cornerList.add(corner);
    }

    public List<PointF> getCornerList() {
        return cornerList;
    }

    public int getGraphicType() {
        return graphicType;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The given list itself is stored without copying, so later changes made through either
     * reference are seen by both.
     */
    public void setCornerList(List<PointF> cornerList) {
        this.cornerList = cornerList;
    }

    public void setGraphicType(int graphicType) {
        this.graphicType = graphicType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Only graphicType appears in the output. Corners and version are left out.
        return "GraphicInfo{" +
                "graphicType=" + graphicType
                ;
    }
}
