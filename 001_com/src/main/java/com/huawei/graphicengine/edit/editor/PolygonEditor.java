/*
 * Provides the base polygon editing behaviour: edit handles are copies of the stored vertices, a
 * drag writes the finger position straight into one stored vertex, and hit testing checks the
 * inside and the edges of the polygon. Subclasses override getEditPoints, moveEditPoint and
 * isRotatable. isTouchOnGraphArea rotates a copy of the vertices only when isRotatable returns
 * true and the shape carries a nonzero rotation, so the stored vertices stay unrotated. The static
 * rotatePoints helper turns a flat x,y array about the mean of its points and is shared with the
 * subclasses.
 */
package com.huawei.graphicengine.edit.editor;

import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.graphic.info.PolygonGraphicInfo;

import com.huawei.graphicengine.edit.recognize.CoordUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolygonEditor implements GraphEditor {
    /**
     * Tag for the error logs written by getCornerAngle.
     */
    private static final String logTag = "PolygonEditor";

    @Override
    public List<PointF> getEditPoints(GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return Collections.emptyList();
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        //获取图形所有角点
        PointF[] points = polygonGraphicInfo.getVertexPointArray();
        List<PointF> resultPoints = new ArrayList<>();
        // Each vertex is copied into a new PointF, so callers can change the returned handles
        // without moving the shape; no rotation is applied here.
        for (PointF point : points) {
            resultPoints.add(new PointF(point.getX(), point.getY()));
        }
        return resultPoints;
    }

    @Override
    public boolean isTouchOnGraphArea(MotionEvent motionEvent, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return false;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] points = polygonGraphicInfo.getVertexPointArray();
        // 若图形可旋转且已旋转，复制一份角点数组
        if (isRotatable() && Float.compare(polygonGraphicInfo.getRotateDegree(), 0F) != 0) {
            // The vertices are flattened to x,y pairs because rotatePoints works on a float array,
            // and the copy leaves the stored vertices unrotated.
            int vertexNum = points.length;
            float[] rotatePoints = new float[2 * vertexNum];
            for (int i = 0; i < vertexNum; i++) {
                rotatePoints[2 * i] = points[i].getX();
                rotatePoints[2 * i + 1] = points[i].getY();
            }
            rotatePoints(rotatePoints, polygonGraphicInfo.getRotateDegree());
            PointF[] newPoints = new PointF[vertexNum];
            for (int i = 0; i < vertexNum; i++) {
                PointF point = new PointF();
                point.setX(rotatePoints[2 * i]);
                point.setY(rotatePoints[2 * i + 1]);
                newPoints[i] = point;
            }
            points = newPoints;
        }
        float[] curPt = new float[]{motionEvent.getX(), motionEvent.getY()};
        // 若点停留在多边形的区域内
        if (CoordUtils.isPointInPolygon(curPt, points)) {
            return true;
        }
        // 或若点停留在多边形的边上
        if (CoordUtils.isNearPolygonEdge(curPt, points)) {
            return true;
        }
        return false;
    }

    @Override
    public GraphicInfo moveEditPoint(int vertexIdx, MotionEvent event, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            return graphInfo;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] vertices = polygonGraphicInfo.getVertexPointArray();
        // vertexIdx is not range-checked; an out-of-range index throws.
        vertices[vertexIdx].setX(event.getX());
        vertices[vertexIdx].setY(event.getY());
        // The same object is returned, now changed in place.
        return graphInfo;
    }

    /**
     * @param index     角点下标
     * @param graphInfo 图形
     * @return 获取在index位置的角的角度，若出错返回-1
     */
    public double getCornerAngle(int index, GraphicInfo graphInfo) {
        if (!(graphInfo instanceof PolygonGraphicInfo)) {
            Log.e(logTag, "getCornerAngle: error graphicInfo.");
            return -1;
        }
        PolygonGraphicInfo polygonGraphicInfo = (PolygonGraphicInfo) graphInfo;
        PointF[] points = polygonGraphicInfo.getVertexPointArray();
        int vertexNum = points.length;
        // Out-of-range indices return -1 rather than throwing, like a non-polygon input.
        if (index < 0 || index >= vertexNum) {
            Log.e(logTag, "getCornerAngle: corner index error." + index);
            return -1;
        }
        // Adding vertexNum keeps the modulo non-negative, so index 0 wraps to the last vertex.
        int preIndex = (index + vertexNum - 1) % vertexNum;
        int nextIndex = (index + vertexNum + 1) % vertexNum;
        // The angle is measured at points[index] between its previous and next neighbours; for a
        // four-vertex polygon and index 3, these are vertices 2 and 0.
        float[] a = new float[]{points[index].getX(), points[index].getY()};
        float[] b = new float[]{points[preIndex].getX(), points[preIndex].getY()};
        float[] c = new float[]{points[nextIndex].getX(), points[nextIndex].getY()};
        return CoordUtils.angleAtVertexDegrees(a, b, c);
    }

    /**
     * Subclasses return true to signal that the shape may carry a rotation.
     */
    public boolean isRotatable() {
        // Returning false here means the base class ignores any stored rotation when hit testing.
        return false;
    }

    /**
     * Rotates the points in place by degree about the mean of the points.
     */
    static void rotatePoints(float[] pts, float degree) {
        // The rotation center is the mean of all points, not the shape's stored center point; for
        // the square (0,0), (10,0), (10,10), (0,10) it is (5,5).
        int vertexNum = pts.length / 2;
        float centerX = 0F;
        float centerY = 0F;
        for (int i = 0; i < vertexNum; i++) {
            centerX += pts[2 * i];
            centerY += pts[2 * i + 1];
        }
        Matrix matrix = new Matrix();
        // Matrix.setRotate takes degrees, and mapPoints overwrites pts with the rotated
        // coordinates.
        matrix.setRotate(degree, centerX / vertexNum, centerY / vertexNum);
        matrix.mapPoints(pts);
    }
}
