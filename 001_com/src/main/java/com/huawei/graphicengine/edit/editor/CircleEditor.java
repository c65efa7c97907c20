/*
 * Edits a circle through four handles at the top, bottom, left and right of its rim. Dragging any
 * handle changes only the radius; the center never moves. The touch test treats the whole disc,
 * plus a 20-pixel band outside the rim, as the graphic's area.
 */
package com.huawei.graphicengine.edit.editor;

import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.CircleGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleEditor implements GraphEditor {

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof CircleGraphicInfo)) {
            return Collections.emptyList();
        }
        CircleGraphicInfo circleGraphicInfo = (CircleGraphicInfo) graphicInfo;
        PointF centerPoint = circleGraphicInfo.getCenterPoint();
        float radius = circleGraphicInfo.getRadius();
        List<PointF> editPoints = new ArrayList<>();
        // 上
        editPoints.add(new PointF(centerPoint.getX(), centerPoint.getY() - radius));
        // 下
        editPoints.add(new PointF(centerPoint.getX(), centerPoint.getY() + radius));
        // 左
        editPoints.add(new PointF(centerPoint.getX() - radius, centerPoint.getY()));
        // 右
        editPoints.add(new PointF(centerPoint.getX() + radius, centerPoint.getY()));
        return editPoints;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof CircleGraphicInfo)) {
            return false;
        }
        double allowPadding = 20.0f;
        CircleGraphicInfo circleGraphicInfo = (CircleGraphicInfo) graphicInfo;
        PointF centerPoint = circleGraphicInfo.getCenterPoint();
        float[] f1 = new float[]{centerPoint.getX(), centerPoint.getY()};
        float[] f2 = new float[]{event.getX(), event.getY()};
        // This is the signed distance from the rim: negative inside the circle, positive outside.
        // With radius 100, a touch 115 pixels from the center gives 15, which is a hit. A touch
        // 130 pixels away gives 30, a miss. A touch at the center gives -100, also a hit.
        float radius = CoordUtils.pointDistance(f1, f2) - circleGraphicInfo.getRadius();
        return radius < allowPadding;
    }

    @Override
    public GraphicInfo moveEditPoint(int editIndex, MotionEvent event, GraphicInfo graphicInfo) {
        if (!(graphicInfo instanceof CircleGraphicInfo)) {
            return graphicInfo;
        }
        CircleGraphicInfo circleGraphicInfo = (CircleGraphicInfo) graphicInfo;
        // The handles are rebuilt from the current radius, so an index outside 0 to 3 leaves the
        // circle unchanged.
        List<PointF> points = getEditPoints(graphicInfo);
        if (editIndex < 0 || editIndex >= points.size()) {
            return graphicInfo;
        }
        PointF selectedPointF = points.get(editIndex);
        PointF centerPoints = circleGraphicInfo.getCenterPoint();
        float[] f1 = new float[]{selectedPointF.getX(), selectedPointF.getY()};
        float[] f2 = new float[]{centerPoints.getX(), centerPoints.getY()};
        float[] f3 = new float[]{event.getX(), event.getY()};
        // Projects the touch onto the line from the center through the selected handle, so only
        // movement along that axis counts. With center (0,0), radius 50, the right handle at
        // (50,0) and a touch at (80,30), the foot is (80,0) and the new radius is 80.
        float[] f4 = CoordUtils.verticalFootPoint(f2, f1, f3);
        float radius = CoordUtils.pointDistance(f2, f4);
        circleGraphicInfo.setRadius(radius);
        return graphicInfo;
    }
}
