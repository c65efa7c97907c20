/*
 * Edits a rotated ellipse through four handles at the ends of its two axes. The handles are built
 * as if the ellipse were unrotated and then rotated around the center. The hit test does the
 * reverse: it unrotates the touch and checks it against the standard ellipse equation. Handles 0
 * and 1 change the minor radius, and handles 2 and 3 change the major radius.
 */
package com.huawei.graphicengine.edit.editor;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.OvalGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OvalEditor implements GraphEditor {

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OvalGraphicInfo)) {
            return Collections.emptyList();
        }
        OvalGraphicInfo ovalGraphicInfo = (OvalGraphicInfo) graphicInfo;
        float a = ovalGraphicInfo.getMajorRadius();     // 长轴半径
        float b = ovalGraphicInfo.getMinorRadius();     // 短轴半径
        PointF centerPoint = ovalGraphicInfo.getCenterPoint();
        float degrees = ovalGraphicInfo.getRotateDegree();
        // Top and bottom use the minor radius b on the y axis, and left and right use the major
        // radius a on the x axis, before rotation. This fixed order is what isMinorRadiusIndex
        // relies on.
        float[] dstPoints = new float[]{
            centerPoint.getX(), centerPoint.getY() - b,     // 上
            centerPoint.getX(), centerPoint.getY() + b,     // 下
            centerPoint.getX() - a, centerPoint.getY(),     // 左
            centerPoint.getX() + a, centerPoint.getY()      // 右
        };
        Matrix matrix = new Matrix();
        // The rotation pivots on the center, so the handles turn with the ellipse and the center
        // stays where it is.
        matrix.setRotate(degrees, centerPoint.getX(), centerPoint.getY());
        matrix.mapPoints(dstPoints);
        List<PointF> editPoints = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            editPoints.add(new PointF(dstPoints[i * 2], dstPoints[i * 2 + 1]));
        }
        return editPoints;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OvalGraphicInfo)) {
            return false;
        }
        float allowPadding = 20.0f;
        OvalGraphicInfo ovalGraphicInfo = (OvalGraphicInfo) graphicInfo;
        PointF centerPoint = ovalGraphicInfo.getCenterPoint();
        float degrees = ovalGraphicInfo.getRotateDegree();
        // Both radii are grown by the padding, so the accepted area is a larger ellipse. That area
        // covers the whole interior, not just a band around the outline.
        float a = ovalGraphicInfo.getMajorRadius() + allowPadding;     // 长轴半径
        float b = ovalGraphicInfo.getMinorRadius() + allowPadding;     // 短轴半径

        float[] center = new float[]{centerPoint.getX(), centerPoint.getY()};
        float[] touchPoint = new float[]{event.getX(), event.getY()};
        Matrix matrix = new Matrix();
        // Rotating by the negative angle brings the touch into the ellipse's own axes, so the
        // unrotated equation below applies.
        matrix.setRotate(-degrees, center[0], center[1]);
        matrix.mapPoints(touchPoint);
        // With a = 100, b = 50 and no rotation, the padded radii are 120 and 70. A touch 110
        // pixels right of the center gives 110²/120² ≈ 0.84, which is below 1, so it is a hit.
        double value = Math.pow((touchPoint[0] - center[0]), 2) / Math.pow(a, 2) + Math.pow((touchPoint[1] - center[1]), 2) / Math.pow(b, 2);
        return value < 1;
    }

    @Override
    public GraphicInfo moveEditPoint(int editIndex, MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof OvalGraphicInfo)) {
            return graphicInfo;
        }
        OvalGraphicInfo ovalGraphicInfo = (OvalGraphicInfo) graphicInfo;
        // The handles come back already rotated, so the projection below follows the ellipse's
        // rotated axis.
        List<PointF> points = getEditPoints(graphicInfo);
        if (editIndex < 0 || editIndex >= points.size()) {
            return graphicInfo;
        }
        PointF selectedPointF = points.get(editIndex);
        PointF centerPoints = ovalGraphicInfo.getCenterPoint();
        float[] f1 = new float[]{selectedPointF.getX(), selectedPointF.getY()};
        float[] f2 = new float[]{centerPoints.getX(), centerPoints.getY()};
        float[] f3 = new float[]{event.getX(), event.getY()};
        // The foot of the perpendicular from the touch to the center-to-handle line gives the new
        // radius along that axis, so sideways drag is ignored. With center (0,0), no rotation, the
        // right handle and a touch at (130,40), the foot is (130,0) and the major radius becomes
        // 130.
        float[] f4 = CoordUtils.verticalFootPoint(f2, f1, f3);
        float radius = CoordUtils.pointDistance(f2, f4);
        if (isMinorRadiusIndex(editIndex)) {
            ovalGraphicInfo.setMinorRadius(radius);
        } else {
            ovalGraphicInfo.setMajorRadius(radius);
        }
        return graphicInfo;
    }

    public final boolean isMinorRadiusIndex(int editIndex) {
        // Indices 0 and 1 are the top and bottom handles, which sit on the minor axis.
        return editIndex < 2;
    }
}
