/*
 * Gives an arc, stored as a start point, a control point and an end point, three drag handles, a
 * touch hit test and handle moves. The middle handle is the point where a quadratic Bézier with
 * these three points sits at t = 0.5. Moving that handle inverts the same formula to get a new
 * control point, so the handle stays under the finger.
 */
package com.huawei.graphicengine.edit.editor;

import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.ArcGraphicInfo;

import com.huawei.graphicengine.edit.recognize.BezierUtils;
import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArcEditor implements GraphEditor {

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof ArcGraphicInfo)) {
            return Collections.emptyList();
        }
        ArcGraphicInfo arcGraphicInfo = ((ArcGraphicInfo) graphicInfo);
        List<PointF> points = new ArrayList<>();
        PointF startPoint = arcGraphicInfo.getStartPoint();
        PointF controlPoint = arcGraphicInfo.getControlPoint();
        PointF endPoint = arcGraphicInfo.getEndPoint();
        // Midpoint of the chord. The handle below is halfway between this point and the control
        // point, so it equals 0.25·start + 0.5·control + 0.25·end. For example, start (0,0), end
        // (100,0) and control (50,100) give a chord midpoint of (50,0) and a handle at (50,50).
        PointF midPoint = new PointF((startPoint.getX() + endPoint.getX()) / 2, (startPoint.getY() + endPoint.getY()) / 2);
        PointF middleCurve = new PointF((midPoint.getX() + controlPoint.getX()) / 2, (midPoint.getY() + controlPoint.getY()) / 2);
        // The list holds new PointF objects, so changing an entry does not move the arc.
        points.add(new PointF(startPoint.getX(), startPoint.getY()));
        points.add(new PointF(middleCurve.getX(), middleCurve.getY()));
        points.add(new PointF(endPoint.getX(), endPoint.getY()));
        return points;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof ArcGraphicInfo)) {
            return false;
        }
        double allowPadding = 20.0f;
        ArcGraphicInfo arcGraphicInfo = ((ArcGraphicInfo) graphicInfo);
        PointF startPoint = arcGraphicInfo.getStartPoint();
        PointF controlPoint = arcGraphicInfo.getControlPoint();
        PointF endPoint = arcGraphicInfo.getEndPoint();
        List<PointF> arcPoints = BezierUtils.sampleQuadraticCurve(startPoint, endPoint, controlPoint);
        float[] f2 = new float[]{event.getX(), event.getY()};
        // If the sampled list is empty, dis stays at Float.MAX_VALUE and the touch counts as a
        // miss.
        float dis = Float.MAX_VALUE;
        for (PointF point : arcPoints) {
            float[] f1 = new float[]{point.getX(), point.getY()};
            float ds = CoordUtils.pointDistance(f2, f1);
            if (ds < dis) {
                dis = ds;
            }
        }
        // The distance is measured to the nearest sample point, not to the exact curve, so the
        // 20-pixel band depends on how densely the curve is sampled.
        return dis < allowPadding;
    }

    @Override
    public GraphicInfo moveEditPoint(int editIndex, MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof ArcGraphicInfo)) {
            return graphicInfo;
        }
        ArcGraphicInfo arc = ((ArcGraphicInfo) graphicInfo);
        PointF start = arc.getStartPoint();
        PointF control = arc.getControlPoint();
        PointF end = arc.getEndPoint();

        // Coordinates are written onto the PointF objects that the getters return. Any index other
        // than 0 or 1, including negatives, moves the end point.
        if (editIndex == 0) {
            // 起点
            start.setX(event.getX());
            start.setY(event.getY());
        } else if (editIndex == 1) {
            // 控制点（移动中段点）
            PointF mid = new PointF((start.getX() + end.getX()) / 2, (start.getY() + end.getY()) / 2);
            // The inverse of the handle formula, control = 2·touch − chordMid, with the current
            // start and end. Touch (50,50) with chord midpoint (50,0) gives control (50,100).
            control.setX(event.getX() * 2 - mid.getX());
            control.setY(event.getY() * 2 - mid.getY());
        } else {
            // 终点
            end.setX(event.getX());
            end.setY(event.getY());
        }
        return graphicInfo;
    }
}
