/*
 * Thin Java front for the native library "instantgraphicengine", which is loaded once when the
 * class is initialized. Each public method forwards to a private native method of matching
 * purpose. The transforms (scale, rotate, translate) and the length setter return nothing, so any
 * effect they have happens on the native side. Java-side logic exists only in generateGraphicInfo,
 * which flattens points into one interleaved array, and in the two byte conversions, which turn
 * away null or too-short input before it reaches native code.
 */
package com.huawei.instantgraphicengine;

import com.huawei.graphicengine.api.GraphicInfo;
import com.huawei.graphicengine.api.PaintInfo;
import com.huawei.graphicengine.api.PointF;

import java.util.List;
import java.util.Optional;

public class NativeLib {
    static {
        // If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize, so no method here can be called.
        System.loadLibrary("instantgraphicengine");
    }

    public void setShortestJudgeLength(float length) {
        nativeSetJudgeLineShortestLength(length);
    }

    public void scale(GraphicInfo graphicInfo, float scale, float[] scaleCenter) {
        nativeScale(graphicInfo, scale, scaleCenter);
    }

    public GraphicInfo generateGraphicInfo(List<PointF> points) {
        // The native side receives x and y interleaved in one array of length 2n; for points (1,2)
        // and (3,4) the array is [1, 2, 3, 4]. An empty list passes an empty array.
        float[] pointsXY = new float[(points.size() * 2)];
        for (int i = 0; i < points.size(); i++) {
            pointsXY[i * 2] = points.get(i).getX();
            pointsXY[(i * 2) + 1] = points.get(i).getY();
        }
        return nativeGenGraphicInfo(pointsXY);
    }

    public PaintInfo generatePaintInfo(GraphicInfo graphicInfo, float radius) {
        return nativeGenPaintInfo(graphicInfo, radius);
    }

    public List<PointF> generateStraightArrow(PointF start, PointF end, float stroke) {
        return nativeGenStraightArrow(start, end, stroke);
    }

    public List<PointF> generateArcArrow(PointF start, PointF control, PointF end, float stroke) {
        return nativeGenArcArrow(start, control, end, stroke);
    }

    public void rotate(GraphicInfo graphicInfo, float degree, float[] rotateCenter) {
        nativeRotate(graphicInfo, degree, rotateCenter);
    }

    public void translate(GraphicInfo graphicInfo, float dx, float dy) {
        nativeTranslate(graphicInfo, dx, dy);
    }

    public byte[] getBytesFromGraphicInfo(GraphicInfo graphicInfo) {
        // A null input returns an empty array without calling native code.
        if (graphicInfo == null) {
            return new byte[0];
        }
        return nativeGetBytesFromGraphicInfo(graphicInfo);
    }

    public Optional<GraphicInfo> getGraphicInfoFromBytes(byte[] bytes) {
        // Null input or fewer than 4 bytes gives an empty Optional without calling native code.
        // Otherwise the result is wrapped with Optional.of, which throws NullPointerException if
        // the native call returns null.
        return (bytes == null || bytes.length < 4) ? Optional.empty() : Optional.of(nativeGetGraphicInfoFromBytes(bytes));
    }

    private native List<PointF> nativeGenArcArrow(PointF start, PointF control, PointF end, float stroke);

    private native GraphicInfo nativeGenGraphicInfo(float[] pointsXY);

    private native PaintInfo nativeGenPaintInfo(GraphicInfo graphicInfo, float radius);

    private native List<PointF> nativeGenStraightArrow(PointF start, PointF end, float stroke);

    private native byte[] nativeGetBytesFromGraphicInfo(GraphicInfo graphicInfo);

    private native GraphicInfo nativeGetGraphicInfoFromBytes(byte[] bytes);

    private native void nativeRotate(GraphicInfo graphicInfo, float degree, float[] rotateCenter);

    private native void nativeScale(GraphicInfo graphicInfo, float scale, float[] scaleCenter);

    private native void nativeSetJudgeLineShortestLength(float length);

    private native void nativeTranslate(GraphicInfo graphicInfo, float dx, float dy);
}
