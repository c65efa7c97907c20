/*
 * Mutable stroke record: pen settings, a path type, timing, an optional range and shape type, plus
 * an ordered list of control Points appended one at a time. The control point list is final and
 * returned directly, so callers that add or remove through getControlPoints change the stroke
 * itself.
 */
package com.huawei.brushengine.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Stroke {
    public static final int BEZIER = 1;

    /**
     * CR_SPLINE and DEFAULT_PATH share the value 0, so a stroke built with either, or with the
     * no-argument constructor, reports the same path type.
     */
    public static final int CR_SPLINE = 0;

    public static final int DEFAULT_PATH = 0;

    public static final int LINEAR = 2;

    protected final List<Point> controlPoints = new ArrayList<>();

    /**
     * Starts as an empty array rather than null; setInterpParameters stores the given array
     * without copying.
     */
    protected float[] interpParameters = new float[0];

    protected boolean isAtBottom;

    protected int pathType;

    protected int penColor;

    protected int penType;

    protected float penWidth;

    protected float rangeEnd;

    protected float rangeStart;

    /**
     * Defaults to -1 unless the nine-argument constructor or setShapeType supplies a value.
     */
    protected int shapeType = -1;

    protected long startTime;

    /**
     * Fixed at 1.0: there is a getter but no setter or constructor parameter for it.
     */
    protected float widthRelativeFactor = 1.0f;

    public Stroke() {
    }

    public Stroke(int pathType, long startTime) {
        this.pathType = pathType;
        this.startTime = startTime;
    }

    public Stroke(int pathType, long startTime, int penType, float penWidth, int penColor) {
        this(pathType, startTime);
        this.penType = penType;
        this.penWidth = penWidth;
        this.penColor = penColor;
    }

    /**
     * Full form; chains to the two-argument constructor for path type and start time, then sets
     * the pen, range and placement values.
     */
    public Stroke(int pathType, long startTime, int penType, float penWidth, int penColor,
            float rangeStart, float rangeEnd, boolean isAtBottom, int shapeType) {
        this(pathType, startTime);
        this.penType = penType;
        this.penWidth = penWidth;
        this.penColor = penColor;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.isAtBottom = isAtBottom;
        this.shapeType = shapeType;
    }

    public void addControlPoint(Point point) {
        controlPoints.add(point);
    }

    public List<Point> getControlPoints() {
        return controlPoints;
    }

    public float[] getInterpParameters() {
        return interpParameters;
    }

    public int getPathType() {
        return pathType;
    }

    public int getPenColor() {
        return penColor;
    }

    public int getPenType() {
        return penType;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public float getRangeEnd() {
        return rangeEnd;
    }

    public float getRangeStart() {
        return rangeStart;
    }

    public int getShapeType() {
        return shapeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getWidthRelativeFactor() {
        return widthRelativeFactor;
    }

    public boolean isAtBottom() {
        return isAtBottom;
    }

    public void setAtBottom(boolean atBottom) {
        isAtBottom = atBottom;
    }

    public void setInterpParameters(float[] interpParameters) {
        this.interpParameters = interpParameters;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setRangeStart(float rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Changes pathType; the name differs from the getPathType getter.
     */
    public void setType(int type) {
        this.pathType = type;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the digits in ASCII whatever the device locale; only the point
        // count is printed, not the points.
        return String.format(Locale.ENGLISH, "Stroke{pathType=%d, startTime=%d, controlPoints.size=%d}",
                pathType, startTime, controlPoints.size());
    }
}
