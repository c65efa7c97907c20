/*
 * Stands in for the shape recognition of the native instant shape engine (libinstantgraphicengine),
 * whose JNI stand-in (stubs/native/igraphic.c) hands nativeGenGraphicInfo and nativeGenPaintInfo
 * to these methods. A stroke whose points stay close to the chord from its first point to its last
 * is a straight line; a stroke that ends near its start with its points about equally far from the
 * middle of their bounds is a circle; any other stroke is an unknown shape (type -1). A shape is
 * painted as the engine paints it for the editors (com.huawei.graphicengine.edit.recognize.GraphicRecognizer reads it back): a
 * line as its two end points, a circle as 361 points from 0 to 360 degrees, its last point joined
 * to its first.
 */
package com.huawei.instantgraphicengine;

import com.huawei.graphicengine.api.ConnectionPoint;
import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.GraphicType;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;
import com.huawei.graphicengine.api.StrokePivot;
import com.huawei.graphicengine.graphic.info.CircleGraphicInfo;
import com.huawei.graphicengine.graphic.info.OpenGraphicInfo;

public final class NativeShapes {
    private NativeShapes() {
    }

    /** The shape of the touch points, given as x0, y0, x1, y1, ... */
    public static GraphicInfo recognize(float[] xy) {
        int count = xy.length / 2;
        if (count < 3) {
            return new GraphicInfo(GraphicType.TYPE_UNKNOW);
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            left = Math.min(left, xy[2 * i]);
            right = Math.max(right, xy[2 * i]);
            top = Math.min(top, xy[2 * i + 1]);
            bottom = Math.max(bottom, xy[2 * i + 1]);
        }
        float size = Math.max(right - left, bottom - top);
        float chord = (float) Math.hypot(xy[2 * count - 2] - xy[0], xy[2 * count - 1] - xy[1]);
        if (chord > size / 2) {
            float farthest = 0;
            for (int i = 0; i < count; i++) {
                // distance from the chord: |cross(end - start, point - start)| / chord
                float cross = (xy[2 * count - 2] - xy[0]) * (xy[2 * i + 1] - xy[1])
                    - (xy[2 * count - 1] - xy[1]) * (xy[2 * i] - xy[0]);
                farthest = Math.max(farthest, Math.abs(cross) / chord);
            }
            if (farthest > chord / 10) {
                return new GraphicInfo(GraphicType.TYPE_UNKNOW);
            }
            OpenGraphicInfo line = new OpenGraphicInfo(GraphicType.TYPE_STRAIGHT_LINE);
            line.setStartPoint(new PointF(xy[0], xy[1]));
            line.setEndPoint(new PointF(xy[2 * count - 2], xy[2 * count - 1]));
            return line;
        }
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (float) Math.hypot(xy[2 * i] - centerX, xy[2 * i + 1] - centerY);
        }
        float radius = sum / count;
        for (int i = 0; i < count; i++) {
            if (Math.abs(Math.hypot(xy[2 * i] - centerX, xy[2 * i + 1] - centerY) - radius) > radius / 5) {
                return new GraphicInfo(GraphicType.TYPE_UNKNOW);
            }
        }
        CircleGraphicInfo circle = new CircleGraphicInfo(GraphicType.TYPE_CIRCLE);
        circle.setCenterPoint(new PointF(centerX, centerY));
        circle.setRadius(radius);
        return circle;
    }

    /** The paint points of a line or circle; null (not painted) for any other shape. */
    public static PaintInfo paint(GraphicInfo info) {
        PaintInfo paint = new PaintInfo();
        if (info instanceof OpenGraphicInfo && info.getGraphicType() == GraphicType.TYPE_STRAIGHT_LINE) {
            OpenGraphicInfo line = (OpenGraphicInfo) info;
            paint.setPaintPointArray(new PointF[][] {{line.getStartPoint(), line.getEndPoint()}});
            return paint;
        }
        if (!(info instanceof CircleGraphicInfo)) {
            return null;
        }
        CircleGraphicInfo circle = (CircleGraphicInfo) info;
        PointF[] points = new PointF[361];
        for (int degree = 0; degree <= 360; degree++) {
            double angle = Math.toRadians(degree);
            points[degree] = new PointF((float) (circle.getCenterPoint().getX() + circle.getRadius() * Math.cos(angle)),
                (float) (circle.getCenterPoint().getY() + circle.getRadius() * Math.sin(angle)));
        }
        paint.setPaintPointArray(new PointF[][] {points});
        ConnectionPoint closing = new ConnectionPoint();
        closing.addStrokePivot(new StrokePivot(0, 0));
        closing.addStrokePivot(new StrokePivot(0, 360));
        paint.addConnectionInfo(closing);
        return paint;
    }
}
