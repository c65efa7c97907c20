/*
 * Gives a polygon stored as ten vertices five drag handles, taken from its even-indexed vertices
 * and rotated about the centre by the shape's rotation degree. Dragging a handle projects the
 * touch onto the line from the centre through that handle. All ten stored vertices are then scaled
 * about the centre by the ratio of the two distances, so the shape grows or shrinks while its
 * centre and rotation stay as they are.
 */
package com.huawei.graphicengine.edit.editor;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PentagonEditor extends PolygonEditor {
    @Override
    public List<PointF> getEditPoints(GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return Collections.emptyList();
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        // Only vertices 0, 2, 4, 6 and 8 are read, so the array needs at least nine entries;
        // odd-indexed vertices never become handles.
        float[] vs = new float[10];
        for (int i = 0; i < 5; i++) {
            vs[2 * i] = vertices[2 * i].getX();
            vs[2 * i + 1] = vertices[2 * i].getY();
        }
        PointF center = polygonGraphicInfo.getCenterPoint();
        Matrix rotateMatrix = new Matrix();
        // The rotation is applied to these copies only; the stored vertices are not rotated.
        rotateMatrix.setRotate(polygonGraphicInfo.getRotateDegree(), center.getX(), center.getY());
        rotateMatrix.mapPoints(vs);
        List<PointF> resultPoints = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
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
        if (vertexIdx < 0 || vertexIdx >= vertices.size()) {
            return graphInfo;
        }
        PointF dragPoint = vertices.get(vertexIdx);
        PointF center = polygonGraphicInfo.getCenterPoint();
        float[] p = new float[]{dragPoint.getX(), dragPoint.getY()};
        float[] curPoint = new float[]{event.getX(), event.getY()};
        float[] midPoint = new float[]{center.getX(), center.getY()};
        // p1 is the foot of the touch on the line from the centre through the handle.
        float[] p1 = CoordUtils.verticalFootPoint(midPoint, p, curPoint);
        float d1 = CoordUtils.pointDistance(midPoint, p);
        float d2 = CoordUtils.pointDistance(midPoint, p1);
        // The scale is skipped if the handle sits on the centre or the foot falls on it.
        if (d1 == 0 || d2 == 0) {
            return graphInfo;
        }
        // Scale factor, e.g. a handle 50 units out with its foot at 75 gives s = 1.5; d1 and d2
        // are nonzero here, so s is finite and positive.
        float s = d2 / d1;
        // Rotation about the centre keeps distances to it, so a ratio measured on rotated handles
        // also holds for the unrotated stored vertices.
        PointF[] allVertices = polygonGraphicInfo.getVertexPointArray();
        // The loop assumes exactly ten stored vertices.
        for (int i = 0; i < 10; i++) {
            allVertices[i].setX(center.getX() + (allVertices[i].getX() - center.getX()) * s);
            allVertices[i].setY(center.getY() + (allVertices[i].getY() - center.getY()) * s);
        }
        return graphInfo;
    }

    @Override
    public boolean isRotatable() {
        return true;
    }
}
