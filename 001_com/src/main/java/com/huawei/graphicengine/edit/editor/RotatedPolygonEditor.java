/*
 * Edits a polygon whose rotation is kept separate from its vertices: the handles are the vertices
 * rotated about their mean, and a drag first folds that rotation into the stored vertices. Once
 * the rotation is folded in and reset to 0, stored coordinates match screen coordinates, so the
 * finger position can be written straight into the dragged vertex.
 */
package com.huawei.graphicengine.edit.editor;

import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RotatedPolygonEditor extends PolygonEditor {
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
        // Rotating the copy keeps vertex order, so handle i stays vertex i, which moveEditPoint
        // relies on.
        rotatePoints(vs, polygonGraphicInfo.getRotateDegree());
        List<PointF> resultPoints = new ArrayList<>();
        for (int i = 0; i < vertexNum; i++) {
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
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        // Apply the rotation to the vertices, then reset the rotation to 0 before the drag.
        if (Float.compare(polygonGraphicInfo.getRotateDegree(), 0F) != 0) {
            int vertexNum = vertices.length;
            float[] points = new float[2 * vertexNum];
            for (int i = 0; i < vertexNum; i++) {
                points[2 * i] = vertices[i].getX();
                points[2 * i + 1] = vertices[i].getY();
            }
            // Rotation about the mean leaves the mean where it was, so later rotations use the
            // same center.
            rotatePoints(points, polygonGraphicInfo.getRotateDegree());
            for (int i = 0; i < vertexNum; i++) {
                vertices[i].setX(points[2 * i]);
                vertices[i].setY(points[2 * i + 1]);
            }
            // Resetting to 0 stops the rotation from being applied a second time by getEditPoints
            // and by hit testing.
            polygonGraphicInfo.setRotateDegree(0F);
        }
        // vertexIdx is not range-checked; an out-of-range index throws.
        vertices[vertexIdx].setX(event.getX());
        vertices[vertexIdx].setY(event.getY());
        return graphInfo;
    }

    @Override
    public boolean isRotatable() {
        // True lets the inherited hit test rotate its vertex copy.
        return true;
    }
}
