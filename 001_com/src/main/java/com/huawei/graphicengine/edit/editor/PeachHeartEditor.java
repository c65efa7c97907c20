/*
 * Edits a heart-shaped graphic described by a centre, a radius and a rotation. getEditPoints
 * places four handles at the corners of a square of half-side r around the centre, rotated with
 * the shape. moveEditPoint turns a drag on one of those handles into a new radius, so centre and
 * rotation are read but never written here. isTouchOnGraphArea counts a touch as a hit if it falls
 * inside a disc of radius r, or within a band around 360 outline points produced by circlePoints.
 */
package com.huawei.graphicengine.edit.editor;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PeachHeartGraphicInfo;

import com.huawei.graphicengine.edit.recognize.BezierUtils;
import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 桃心编辑器
 */
public class PeachHeartEditor implements GraphEditor {
    /**
     * 获得圆上的点
     *
     * @param mid        中心点
     * @param r          半径
     * @param rotateAngle 绕中心点旋转的角度
     * @return 圆上的点
     */
    public static List<float[]> circlePoints(float[] mid, float r, float rotateAngle) {
        // factor is pi/180, so i*factor steps from 0 to 359 degrees in radians, one sample per
        // degree.
        double factor = 2 * Math.PI / 360;
        List<float[]> points = new ArrayList<float[]>();
        for (int i = 0; i < 360; i++) {
            // Despite the method name, the samples come from the BezierUtils heart-curve
            // functions, not from a circle formula.
            float x = (float) BezierUtils.heartCurveX(mid[0], r, i * factor);
            float y = (float) BezierUtils.heartCurveY(mid[1], r, i * factor);
            points.add(new float[]{x, y});
        }
        Matrix rotateMatrix = new Matrix();
        // The rotation uses the positive degree, the same sense as getEditPoints.
        rotateMatrix.setRotate(rotateAngle, mid[0], mid[1]);
        for (float[] point : points) {
            rotateMatrix.mapPoints(point);
        }
        return points;
    }

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PeachHeartGraphicInfo)) {
            return Collections.emptyList();
        }
        PeachHeartGraphicInfo peachHeartGraphic = (PeachHeartGraphicInfo) graphInfo;
        PointF mid = peachHeartGraphic.getCenterPoint();
        float r = peachHeartGraphic.getRadius();
        // Corner order is (-r,-r), (-r,+r), (+r,+r), (+r,-r) around the centre; for centre
        // (100,100) and r 10 that gives (90,90), (90,110), (110,110), (110,90) before rotation.
        float[] pts = new float[8];
        pts[0] = mid.getX() - r;
        pts[1] = mid.getY() - r;
        pts[2] = mid.getX() - r;
        pts[3] = mid.getY() + r;
        pts[4] = mid.getX() + r;
        pts[5] = mid.getY() + r;
        pts[6] = mid.getX() + r;
        pts[7] = mid.getY() - r;
        Matrix m = new Matrix();
        // The rotation is about the centre, so each handle stays r*sqrt(2) from it; moveEditPoint
        // relies on this distance.
        m.setRotate(peachHeartGraphic.getRotateDegree(), mid.getX(), mid.getY());
        m.mapPoints(pts);
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < pts.length / 2; i++) {
            PointF p = new PointF(pts[2 * i], pts[2 * i + 1]);
            points.add(p);
        }
        return points;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PeachHeartGraphicInfo)) {
            return false;
        }
        PeachHeartGraphicInfo peachHeartGraphic = (PeachHeartGraphicInfo) graphInfo;
        PointF mid = peachHeartGraphic.getCenterPoint();
        float[] pos = new float[]{mid.getX(), mid.getY()};
        float[] curPoint = new float[]{event.getX(), event.getY()};
        float dToMid = CoordUtils.pointDistance(pos, curPoint);
        float r = peachHeartGraphic.getRadius();
        // A touch inside the disc of radius r is accepted without sampling the outline.
        float dist = dToMid - r;
        if (dist < 0) {
            return true;
        }
        // Outside the disc, a touch within 20 units of any sample counts; the 360 samples are
        // rebuilt on every call.
        List<float[]> points = circlePoints(pos, peachHeartGraphic.getRadius(),
                peachHeartGraphic.getRotateDegree());
        for (float[] point : points) {
            float d = CoordUtils.pointDistance(point, curPoint);
            if (d < 20) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拖动编辑点，按投影点到中心的距离重新设置半径
     */
    @Override
    public GraphicInfo moveEditPoint(int vertexIdx, MotionEvent event, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PeachHeartGraphicInfo)) {
            return graphInfo;
        }
        PeachHeartGraphicInfo peachHeartGraphic = (PeachHeartGraphicInfo) graphInfo;
        List<PointF> pts = getEditPoints(graphInfo);
        // An out-of-range index leaves the graphic unchanged.
        if (vertexIdx < 0 || vertexIdx >= pts.size()) {
            return graphInfo;
        }
        PointF v = pts.get(vertexIdx);
        PointF mid = peachHeartGraphic.getCenterPoint();
        float[] p = new float[]{v.getX(), v.getY()};
        float[] curPoint = new float[]{event.getX(), event.getY()};
        float[] midPoint = new float[]{mid.getX(), mid.getY()};
        // p1 is the foot of the touch on the line from the centre through the dragged handle,
        // which the method comment calls the projection point.
        float[] p1 = CoordUtils.verticalFootPoint(midPoint, p, curPoint);
        // Dividing by sqrt(2) undoes the corner distance r*sqrt(2); a foot 28.28 units from the
        // centre gives a radius of about 20.
        float r = (float) (CoordUtils.pointDistance(midPoint, p1) / Math.sqrt(2));
        peachHeartGraphic.setRadius(r);
        return graphInfo;
    }
}
