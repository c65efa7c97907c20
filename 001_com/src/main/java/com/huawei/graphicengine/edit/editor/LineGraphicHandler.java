/*
 * Supplies editing behaviour for an open graphic with a start and an end point. The two endpoints
 * become drag handles, a touch is hit-tested against the segment between them, and dragging
 * rewrites one endpoint in place. CoordUtils does the geometry: it projects the touch onto the
 * line, measures the gap and checks the segment's span. Any graphic that is not an OpenGraphicInfo
 * gets no handles, never hits and is returned unchanged.
 */
package com.huawei.graphicengine.edit.editor;

import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.OpenGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineGraphicHandler implements GraphEditor {

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OpenGraphicInfo)) {
            return Collections.emptyList();
        }
        OpenGraphicInfo gInfo = (OpenGraphicInfo) graphicInfo;
        // The handles are new PointF objects, so changing them does not move the line. Index 0 is
        // the start and index 1 the end, matching moveEditPoint.
        List<PointF> pointList = new ArrayList<>();
        PointF start = gInfo.getStartPoint();
        PointF end = gInfo.getEndPoint();
        if (start == null || end == null) {
            return Collections.emptyList();
        } else {
            pointList.add(new PointF(start.getX(), start.getY()));
            pointList.add(new PointF(end.getX(), end.getY()));
        }
        return pointList;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OpenGraphicInfo)) {
            return false;
        }
        OpenGraphicInfo gInfo = (OpenGraphicInfo) graphicInfo;
        PointF pStart = gInfo.getStartPoint();
        PointF pEnd = gInfo.getEndPoint();
        float[] start = new float[]{pStart.getX(), pStart.getY()};
        float[] end = new float[]{pEnd.getX(), pEnd.getY()};
        float[] point = new float[]{event.getX(), event.getY()};

        // A touch hits when it is within 20 units of its projection on the line and inside the
        // segment's span. For example, start (0,0), end (100,0) and touch (50,10) give foot (50,0)
        // and distance 10, which is a hit.
        float[] footPoint = CoordUtils.verticalFootPoint(start, end, point);
        float dis = CoordUtils.pointDistance(point, footPoint);
        if (!CoordUtils.isOutsideSegment(start, end, point)
                && dis <= 20.0F) {
            return true;
        }
        return false;
    }

    @Override
    public GraphicInfo moveEditPoint(int pointIndex, MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OpenGraphicInfo)) {
            return graphicInfo;
        }
        OpenGraphicInfo lineGraph = (OpenGraphicInfo) graphicInfo;
        // Index 0 moves the start and every other index moves the end. The existing PointF objects
        // are mutated, so the returned graphic is the same instance that was passed in.
        if (pointIndex == 0) {
            PointF pointStart = lineGraph.getStartPoint();
            pointStart.setX(event.getX());
            pointStart.setY(event.getY());
        } else {
            PointF pointEnd = lineGraph.getEndPoint();
            pointEnd.setX(event.getX());
            pointEnd.setY(event.getY());
        }
        return graphicInfo;
    }
}
