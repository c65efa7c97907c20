/*
 * Resizes a polygon uniformly about its stored center by dragging one of four handles.
 * getEditPoints rotates a copy of all vertices about their mean and exposes the first four.
 * moveEditPoint reads the dragged handle from that list, compares its distance from the center
 * with the finger's distance, and scales the stored vertices 0-3 by that ratio. The shape keeps
 * its rotation degree, and no vertex is written when the index or graphic type is rejected.
 */
package com.huawei.graphicengine.edit.editor;

import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScalePolygonEditor extends PolygonEditor {

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return Collections.emptyList();
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        int vertexNum = vertices.length;
        float[] vs = new float[2 * vertexNum];
        for (int i = 0; i < vertexNum; i++) {
            vs[2 * i] = vertices[i].getX();
            vs[2 * i + 1] = vertices[i].getY();
        }
        rotatePoints(vs, polygonGraphicInfo.getRotateDegree());
        List<PointF> resultPoints = new ArrayList<>();
        // Only the first four vertices are exposed as handles, so the vertex array must hold at
        // least four.
        for (int i = 0; i < 4; i++) {
            PointF p = new PointF(vs[2 * i], vs[2 * i + 1]);
            resultPoints.add(p);
        }
        return resultPoints;
    }

    @Override
    public GraphicInfo moveEditPoint(int vertexIdx, MotionEvent event, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return graphInfo;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        List<PointF> vertices = getEditPoints(graphInfo);
        // Out-of-range indices return early, unlike the base editor, which throws.
        if (vertexIdx < 0 || vertexIdx >= vertices.size()) {
            return graphInfo;
        }
        PointF dragPointF = vertices.get(vertexIdx);
        PointF centerPointF = polygonGraphicInfo.getCenterPoint();
        float[] curVertex = new float[]{dragPointF.getX(), dragPointF.getY()};
        float[] centerV = new float[]{centerPointF.getX(), centerPointF.getY()};
        float[] curMoveVertex = new float[]{event.getX(), event.getY()};
        // Scaling is uniform about the center: the finger's distance over the handle's distance,
        // e.g. 120 / 80 = 1.5.
        float d0 = CoordUtils.pointDistance(curMoveVertex, centerV);
        float d1 = CoordUtils.pointDistance(curVertex, centerV);
        float s = d0 / d1;
        // A handle at the center would make the ratio infinite or NaN, so the size is left
        // unchanged instead.
        if (Float.compare(d1, 0F) == 0) {
            s = 1F;
        }
        PointF[] allVertices = polygonGraphicInfo.getVertexPointArray();
        // Only vertices 0-3 are scaled; any further vertices keep their positions.
        allVertices[0].setX(centerPointF.getX() + (allVertices[0].getX() - centerPointF.getX()) * s);
        allVertices[0].setY(centerPointF.getY() + (allVertices[0].getY() - centerPointF.getY()) * s);
        allVertices[1].setX(centerPointF.getX() + (allVertices[1].getX() - centerPointF.getX()) * s);
        allVertices[1].setY(centerPointF.getY() + (allVertices[1].getY() - centerPointF.getY()) * s);
        allVertices[2].setX(centerPointF.getX() + (allVertices[2].getX() - centerPointF.getX()) * s);
        allVertices[2].setY(centerPointF.getY() + (allVertices[2].getY() - centerPointF.getY()) * s);
        allVertices[3].setX(centerPointF.getX() + (allVertices[3].getX() - centerPointF.getX()) * s);
        allVertices[3].setY(centerPointF.getY() + (allVertices[3].getY() - centerPointF.getY()) * s);
        return graphInfo;
    }

    @Override
    public boolean isRotatable() {
        // True makes the inherited hit test honour the stored rotation.
        return true;
    }
}
