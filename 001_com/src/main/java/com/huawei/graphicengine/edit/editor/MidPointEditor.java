/*
 * Lets a four-cornered polygon be reshaped through eight handles: its first four stored vertices
 * as corners, plus the midpoints of the four edges between them. getEditPoints builds the handle
 * list, with corners at 0 to 3 and the midpoint of edge i to i+1 at 4+i. moveEditPoint uses that
 * index to send a drag either to the inherited corner drag or to processDragMidPoint. A midpoint
 * drag moves the two corners of its edge while the opposite edge stays fixed, then re-centres the
 * shape on the new diagonal. Changes are written in place into the graphic's vertex and centre
 * objects.
 */
package com.huawei.graphicengine.edit.editor;

import android.util.Log;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 矩形中点编辑器
 */
public class MidPointEditor extends VertexDragEditor {
    public static final String midPointLogTag = "k";

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphInfo) {
        // A non-polygon gets no handles, so no index can pass a caller's range check.
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return Collections.emptyList();
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        // The graphic needs at least four vertices; all are copied, but only the first four become
        // corners.
        float[] vs = new float[2 * vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            vs[2 * i] = vertices[i].getX();
            vs[2 * i + 1] = vertices[i].getY();
        }
        List<PointF> resultPoints = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PointF p = new PointF(vs[2 * i], vs[2 * i + 1]);
            resultPoints.add(p);
        }
        // 添加中点
        for (int i = 0; i < 4; i++) {
            PointF p1 = resultPoints.get(i);
            PointF p2 = resultPoints.get((i + 1) % 4);
            PointF midP = new PointF((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
            resultPoints.add(midP);
        }
        return resultPoints;
    }

    @Override
    public GraphicInfo moveEditPoint(int vertexIdx, MotionEvent event, GraphicInfo graphInfo) {
        float[] curPt = new float[]{event.getX(), event.getY()};
        Log.i(midPointLogTag, "moveEditPoint: index:" + vertexIdx);
        // Any index from 4 up is taken as a midpoint; 0 to 3 are corners.
        if (isMidPoint(vertexIdx)) {
            processDragMidPoint(graphInfo, vertexIdx, curPt);
        } else {
            processDragVertex(graphInfo, vertexIdx, curPt);
        }
        return graphInfo;
    }

    @Override
    public boolean isRotatable() {
        return true;
    }

    public final boolean isMidPoint(int index) {
        return index >= 4;
    }

    public final boolean isValidIndex(int index, List<PointF> vertices) {
        return index >= 0 && index < vertices.size();
    }

    /**
     * 处理拖动矩形框中点的情况
     *
     * @param graphInfo 当前拖动的PolygonGraphicInfo图形
     * @param index     当前操作的中点下标
     * @param curPt     当前手指位置的坐标
     */
    public final void processDragMidPoint(GraphicInfo graphInfo, int index, float[] curPt) {
        Log.i(this.getClass().getSimpleName(), "processDragMidPoint vertexIdx:" + index);
        List<PointF> vertices = getEditPoints(graphInfo);
        // For example, index 5 gives idx 1, leftIdx 0, rightIdx 2 and diagonalIdx 3: handle 5 sits
        // between corners 1 and 2, which move, while corners 0 and 3 stay. A negative index gives
        // a negative remainder in Java and fails the check below.
        int idx = index % 4;
        int leftIdx = (idx + 4 - 1) % 4;
        // A non-polygon yields an empty list here, so every index fails and the method returns
        // before the cast.
        if (!isValidIndex(idx, vertices) || !isValidIndex(leftIdx, vertices)) {
            return;
        }
        int rightIdx = (idx + 1) % 4;
        int diagonalIdx = (idx + 2) % 4;
        if (!isValidIndex(rightIdx, vertices) || !isValidIndex(diagonalIdx, vertices)) {
            return;
        }

        float[] curPoint = new float[]{vertices.get(idx).getX(), vertices.get(idx).getY()};
        float[] leftPoint = new float[]{vertices.get(leftIdx).getX(), vertices.get(leftIdx).getY()};
        float[] rightPoint = new float[]{vertices.get(rightIdx).getX(), vertices.get(rightIdx).getY()};
        float[] diagonalPoint = new float[]{vertices.get(diagonalIdx).getX(), vertices.get(diagonalIdx).getY()};
        // 重新计算做角点和左垂点
        float[] newCurPoint = CoordUtils.exactVerticalPoint(curPoint, leftPoint, curPt);
        float[] newRightPoint = CoordUtils.exactVerticalPoint(rightPoint, diagonalPoint, curPt);
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] vs = polygonGraphicInfo.getVertexPointArray();
        // If a recomputed corner lands exactly on the fixed corner it pairs with, that side would
        // collapse, so the drag is ignored and nothing is written.
        if ((newCurPoint[0] == leftPoint[0] && newCurPoint[1] == leftPoint[1])
                || (newRightPoint[0] == diagonalPoint[0] && newRightPoint[1] == diagonalPoint[1])) {
            Log.e(midPointLogTag, "processDragMidPoint: error point");
            return;
        }
        vs[idx].setX(newCurPoint[0]);
        vs[idx].setY(newCurPoint[1]);
        vs[rightIdx].setX(newRightPoint[0]);
        vs[rightIdx].setY(newRightPoint[1]);
        // The left and diagonal corners are written back with their own unchanged values.
        vs[leftIdx].setX(leftPoint[0]);
        vs[leftIdx].setY(leftPoint[1]);
        vs[diagonalIdx].setX(diagonalPoint[0]);
        vs[diagonalIdx].setY(diagonalPoint[1]);
        // The centre object is changed directly and becomes the midpoint of corner idx and the
        // fixed diagonal corner, which lie on opposite corners.
        PointF pt = polygonGraphicInfo.getCenterPoint();
        float[] centerPoint = new float[]{(newCurPoint[0] + diagonalPoint[0]) / 2,
                (newCurPoint[1] + diagonalPoint[1]) / 2};
        pt.setX(centerPoint[0]);
        pt.setY(centerPoint[1]);
    }
}
