/*
 * Edits a broken line made of a start point, a corner point and an end point, which are also its
 * three handles in that order. The touch test checks the touch against each of the two segments
 * separately. getCornerAngle reads the same three handles back through getEditPoints to measure
 * the angle at the corner.
 */
package com.huawei.graphicengine.edit.editor;

import android.util.Log;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.BrokenLineGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrokenLineEditor implements GraphEditor {

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof BrokenLineGraphicInfo)) {
            return Collections.emptyList();
        }
        BrokenLineGraphicInfo brokenLineGraphicInfo = (BrokenLineGraphicInfo) graphicInfo;
        List<PointF> editPoints = new ArrayList<>();
        PointF startPoint = brokenLineGraphicInfo.getStartPoint();
        PointF brokenPoint = brokenLineGraphicInfo.getBrokenPoint();
        PointF endPoint = brokenLineGraphicInfo.getEndPoint();
        editPoints.add(new PointF(startPoint.getX(), startPoint.getY()));
        editPoints.add(new PointF(brokenPoint.getX(), brokenPoint.getY()));
        editPoints.add(new PointF(endPoint.getX(), endPoint.getY()));
        return editPoints;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof BrokenLineGraphicInfo)) {
            return false;
        }
        BrokenLineGraphicInfo brokenLineGraphicInfo = (BrokenLineGraphicInfo) graphicInfo;
        PointF pointF1 = brokenLineGraphicInfo.getStartPoint();      // 起始点
        PointF pointF2 = brokenLineGraphicInfo.getBrokenPoint();     // 拐角点
        PointF pointF3 = brokenLineGraphicInfo.getEndPoint();        // 终点

        float[] startPoint = new float[]{pointF1.getX(), pointF1.getY()};
        float[] brokenPoint = new float[]{pointF2.getX(), pointF2.getY()};
        float[] endPoint = new float[]{pointF3.getX(), pointF3.getY()};
        float[] allowOffset = new float[]{20, 20};
        float[] touchPoint = new float[]{event.getX(), event.getY()};

        // Each segment gets its own foot point, so the distance below is the perpendicular
        // distance from the touch to that segment's line.
        float[] footPoint1 = CoordUtils.verticalFootPoint(startPoint, brokenPoint, touchPoint);     // 垂足
        float[] footPoint2 = CoordUtils.verticalFootPoint(brokenPoint, endPoint, touchPoint);
        float allowFootDis1 = CoordUtils.pointDistance(touchPoint, footPoint1);                      // 触摸点到垂足最短距离
        float allowFootDis2 = CoordUtils.pointDistance(touchPoint, footPoint2);
        // The perpendicular distance alone would also accept touches beyond a segment's ends along
        // its extension, so this range check limits the hit to the segment itself.
        boolean onLine1 = !CoordUtils.isOutsideSegment(startPoint, brokenPoint, touchPoint);
        boolean onLine2 = !CoordUtils.isOutsideSegment(brokenPoint, endPoint, touchPoint);

        // The touch is a hit if it is within 20 pixels of either segment and inside that segment's
        // range. Each axis offset has the same value, so both segments use one tolerance.
        return (onLine1 && allowFootDis1 <= allowOffset[0]) || (onLine2 && allowFootDis2 <= allowOffset[1]);
    }

    @Override
    public GraphicInfo moveEditPoint(int editIndex, MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof BrokenLineGraphicInfo)) {
            return graphicInfo;
        }
        BrokenLineGraphicInfo brokenLineGraphicInfo = (BrokenLineGraphicInfo) graphicInfo;
        // Index 0 moves the start and index 1 moves the corner. Every other index moves the end,
        // whatever its value.
        if (editIndex == 0) {
            PointF pointF1 = brokenLineGraphicInfo.getStartPoint();          // 起始点
            pointF1.setX(event.getX());
            pointF1.setY(event.getY());
        } else if (editIndex == 1) {
            PointF pointF2 = brokenLineGraphicInfo.getBrokenPoint();         // 拐角点
            pointF2.setX(event.getX());
            pointF2.setY(event.getY());
        } else {
            PointF pointF3 = brokenLineGraphicInfo.getEndPoint();            // 终点
            pointF3.setX(event.getX());
            pointF3.setY(event.getY());
        }
        return graphicInfo;
    }

    /**
     * Returns -1, after logging, when the graphic is not a broken line. Otherwise it relies on
     * getEditPoints returning exactly start, corner and end at indices 0, 1 and 2.
     */
    public double getCornerAngle(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof BrokenLineGraphicInfo)) {
            Log.e("BrokenLineEditor", "getCornerAngle: error graphic");
            return -1;
        }
        List<PointF> pointFS = getEditPoints(graphicInfo);
        float[] vertex = new float[]{pointFS.get(1).getX(), pointFS.get(1).getY()};
        float[] startPoint = new float[]{pointFS.get(0).getX(), pointFS.get(0).getY()};
        float[] endPoint = new float[]{pointFS.get(2).getX(), pointFS.get(2).getY()};
        // The corner is passed as the vertex, with the start and end points as the two arms of the
        // angle.
        return CoordUtils.angleAtVertexDegrees(vertex, startPoint, endPoint);
    }
}
