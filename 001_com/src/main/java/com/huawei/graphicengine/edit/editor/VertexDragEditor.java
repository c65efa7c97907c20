/*
 * Drags single vertices of a polygon. With exactly four vertices, the dragged corner goes to the
 * touch and its two neighbours are re-projected so that both edges at that corner keep their old
 * directions, while the diagonal corner stays fixed. With any other vertex count, the touched
 * vertex simply follows the finger. MidPointEditor also calls processDragVertex for its corner
 * handles; projectPoint and isErrorPoint are helpers for it.
 */
package com.huawei.graphicengine.edit.editor;

import android.util.Log;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

public class VertexDragEditor extends PolygonEditor {
    public static final String logTag = "g";
    /**
     * 触碰的图形的角点顶点下标
     */
    public int activeIndex = -1;

    @Override
    public void logDefault() {
        activeIndex = -1;
    }


    @Override
    public GraphicInfo moveEditPoint(int vertexIdx, MotionEvent event, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return graphInfo;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        // Exactly four vertices take the coupled corner drag.
        if (vertices.length == 4) {
            processDragVertex(graphInfo, vertexIdx, new float[]{event.getX(), event.getY()});
            return graphInfo;
        }
        // There is no range check on this path, so vertexIdx must already index the array.
        vertices[vertexIdx].setX(event.getX());
        vertices[vertexIdx].setY(event.getY());
        return graphInfo;
    }

    /**
     * 处理拖动矩形框角点的情况
     *
     * @param graphicInfo 当前拖动的PolygonGraphicInfo图形
     * @param vertexIdx   当前操作的角点下标
     * @param curPt       当前手指位置的坐标
     */
    public final void processDragVertex(GraphicInfo graphicInfo, int vertexIdx, float[] curPt) {
        if (!(graphicInfo instanceof PolygonGraphicInfo)) {
            return;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphicInfo;
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        // Adding 3 instead of subtracting 1 keeps the remainder non-negative: vertexIdx 0 gives
        // preIdx 3, nextIdx 1 and diagonalIdx 2. Indices must be 0 to 3.
        int preIdx = (vertexIdx + 3) % 4;
        int nextIdx = (vertexIdx + 1) % 4;
        int diagonalIdx = (vertexIdx + 2) % 4;
        float[] curPoint = new float[]{vertices[vertexIdx].getX(), vertices[vertexIdx].getY()};
        float[] prevPoint = new float[]{vertices[preIdx].getX(), vertices[preIdx].getY()};
        float[] nextPoint = new float[]{vertices[nextIdx].getX(), vertices[nextIdx].getY()};
        float[] diagonalPoint = new float[]{vertices[diagonalIdx].getX(), vertices[diagonalIdx].getY()};
        // A touch on another corner would make one of the projection vectors zero length, so the
        // drag is dropped.
        if (CoordUtils.isSamePoint(curPt, prevPoint) || CoordUtils.isSamePoint(curPt, nextPoint) || CoordUtils.isSamePoint(curPt, diagonalPoint)) {
            Log.i(logTag, "processDragVertex: too closed point");
            return;
        }
        // 重新计算做角点和左垂点
        float[] newCurPoint = curPt;
        // Each neighbour becomes the touch point shifted along its old edge direction.
        float[] newPrevPoint = projectPoint(curPt, diagonalPoint, curPoint, prevPoint);
        float[] newNextPoint = projectPoint(curPt, diagonalPoint, curPoint, nextPoint);
        if (isErrorPoint(newCurPoint, newPrevPoint, newNextPoint, prevPoint)) {
            Log.i(logTag, "processDragVertex: error point");
            return;
        }
        // The diagonal corner is never written, so it anchors the shape.
        vertices[vertexIdx].setX(newCurPoint[0]);
        vertices[vertexIdx].setY(newCurPoint[1]);
        vertices[preIdx].setX(newPrevPoint[0]);
        vertices[preIdx].setY(newPrevPoint[1]);
        vertices[nextIdx].setX(newNextPoint[0]);
        vertices[nextIdx].setY(newNextPoint[1]);
    }

    public final boolean isValidPoint(float[] point) {
        return point != null && point.length >= 2;
    }

    /**
     * 计算投影点
     *
     * @param point     手指移动到的点
     * @param oppPoint  对角顶点
     * @param baseLeft  基准左顶点
     * @param baseRight 基准右顶点
     * @return 计算出的投影点
     */
    public final float[] projectPoint(float[] point, float[] oppPoint,
                                      float[] baseLeft, float[] baseRight) {
        // dist is the component of the vector between touch and opposite corner along the base
        // edge, divided by the edge length. With corners cur (0,0), prev (0,10) and diagonal
        // (10,10), and a touch at (2,3), dist is 0.7 and the result is (2,10).
        float len = CoordUtils.pointDistance(point, oppPoint);
        double angle = CoordUtils.angleDegrees(CoordUtils.vectorBetween(baseLeft, baseRight),
                CoordUtils.vectorBetween(point, oppPoint));
        double dist = len * Math.cos(Math.toRadians(angle))
                / CoordUtils.pointDistance(baseLeft, baseRight);
        // Stepping along baseLeft minus baseRight keeps the new edge from point parallel to the
        // old edge.
        float dx = baseLeft[0] - baseRight[0];
        float dy = baseLeft[1] - baseRight[1];
        float destX = (float) (point[0] - dx * dist);
        float destY = (float) (point[1] - dy * dist);
        return new float[]{destX, destY};
    }

    /**
     * 判定计算出的点是否是错误的点：点无效或点重复了
     */
    public final boolean isErrorPoint(float[] curPoint, float[] newPrevPoint,
                                      float[] newNextPoint, float[] prePoint) {
        // A null array or one with fewer than two entries counts as an error.
        if (!isValidPoint(curPoint) || !isValidPoint(newPrevPoint) || !isValidPoint(newNextPoint)
                || !isValidPoint(prePoint)) {
            return true;
        } else {
            // A dragged corner that coincides with a recomputed neighbour also counts as an error.
            return (curPoint[0] == newPrevPoint[0] && curPoint[1] == prePoint[1])
                    || (curPoint[0] == newPrevPoint[0] && curPoint[1] == newPrevPoint[1])
                    || (curPoint[0] == newNextPoint[0] && curPoint[1] == newNextPoint[1]);
        }
    }

}
