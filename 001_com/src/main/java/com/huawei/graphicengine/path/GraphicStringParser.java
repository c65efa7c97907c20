/*
 * Turns a comma-separated shape string into an android Path. Field 0 holds the type and the later
 * fields hold numbers. buildPath picks a builder by type. Each builder first asks hasEnoughFields
 * for the minimum field count (type field included), returns an empty Path if there are too few,
 * and otherwise reads its numbers through parseFloats or parseArcs, multiplying coordinates by the
 * caller's scale. Line and arc-arrow types then add arrow heads made by InstantShapeManager2, and
 * the arc types rotate the finished path about a pivot read from fields 1 to 3.
 */
package com.huawei.graphicengine.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.huawei.graphicengine.api.PointF;

import com.huawei.graphicengine.instant.InstantShapeManager2;
import com.huawei.graphicengine.geometry.PointDistance;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Optional;

public class GraphicStringParser {
    public static final String TAG = "h";

    /**
     * points holds the start, a point near the start, a point near the end, and the end. Type 18
     * makes one head from the first three points, type 19 one from the reversed last three, and
     * type 20 draws both. Any other type adds nothing.
     */
    public static void addArcArrowHeads(Path path, PointF[] points, int type, float stroke) {
        Log.i(TAG, "genArcArrow: points.length" + points.length);
        PointDistance.distance(points[0], points[1]);
        PointDistance.distance(points[1], points[2]);
        if (type == 18) {
            addPolyline(path, InstantShapeManager2.getInstance().genArcArrow(points[0], points[1], points[2], stroke));
        } else if (type == 19) {
            addPolyline(path, InstantShapeManager2.getInstance().genArcArrow(points[3], points[2], points[1], stroke));
        } else if (type == 20) {
            List<PointF> genArcArrow = InstantShapeManager2.getInstance().genArcArrow(points[0], points[1], points[2], stroke);
            List<PointF> genArcArrow2 = InstantShapeManager2.getInstance().genArcArrow(points[3], points[2], points[0], stroke);
            addPolyline(path, genArcArrow);
            addPolyline(path, genArcArrow2);
        }
    }

    public static void addArrowHeads(Path path, PointF start, PointF end, int type, float stroke) {
        // Type 15 passes (start, end), type 16 the reverse, and type 17 draws both. Other types
        // leave only the bare line.
        if (type == 15) {
            addPolyline(path, InstantShapeManager2.getInstance().genArrow(start, end, stroke));
        } else if (type == 16) {
            addPolyline(path, InstantShapeManager2.getInstance().genArrow(end, start, stroke));
        } else if (type == 17) {
            List<PointF> genArrow = InstantShapeManager2.getInstance().genArrow(start, end, stroke);
            List<PointF> genArrow2 = InstantShapeManager2.getInstance().genArrow(end, start, stroke);
            addPolyline(path, genArrow);
            addPolyline(path, genArrow2);
        }
    }

    public static void addPolyline(Path path, List<PointF> points) {
        // An empty list, as genArrow returns for null points, adds nothing to the path.
        if (points.isEmpty()) {
            return;
        }
        PointF first = points.get(0);
        // Each call opens a new subpath, so a head is never joined to the line drawn before it.
        path.moveTo(first.getX(), first.getY());
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).getX(), points.get(i).getY());
        }
    }

    public static Path buildArcArrow(String[] fields, float scale, int type, float stroke) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        // Needs at least 14 values: the start, two controls and a shared joint for the first
        // cubic, then two controls and the end for the second.
        float[] parseFloats = parseFloats(fields, scale, type);
        path.moveTo(parseFloats[0], parseFloats[1]);
        path.cubicTo(parseFloats[2], parseFloats[3], parseFloats[4], parseFloats[5], parseFloats[6], parseFloats[7]);
        path.cubicTo(parseFloats[8], parseFloats[9], parseFloats[10], parseFloats[11], parseFloats[12], parseFloats[13]);
        PointF[] headPoints = new PointF[4];
        // headPoints[1] lies 10% of the way along the first cubic from the start. headPoints[2] is
        // found by running the second cubic backwards from the end, so it lies near the end.
        headPoints[1] = bezierPoint(new PointF(parseFloats[0], parseFloats[1]), new PointF(parseFloats[2], parseFloats[3]), new PointF(parseFloats[4], parseFloats[5]), new PointF(parseFloats[6], parseFloats[7]));
        headPoints[2] = bezierPoint(new PointF(parseFloats[12], parseFloats[13]), new PointF(parseFloats[10], parseFloats[11]), new PointF(parseFloats[8], parseFloats[9]), new PointF(parseFloats[6], parseFloats[7]));
        headPoints[0] = new PointF(parseFloats[0], parseFloats[1]);
        headPoints[3] = new PointF(parseFloats[12], parseFloats[13]);
        addArcArrowHeads(path, headPoints, type, stroke);
        return path;
    }

    public static Path buildArcs(String[] fields, float scale, int type) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        float[] pivotAndAngle = new float[3];
        // Row count is (fields.length - 4) / 5, so the minimum of 44 fields gives 8 arcs. Any
        // leftover fields beyond full groups of five are ignored.
        float[][] arcs = (float[][]) Array.newInstance(float.class, (fields.length - 4) / 5, 5);
        try {
            for (int k = 0; k < 3; k++) {
                pivotAndAngle[k] = Float.parseFloat(fields[k + 1]);
                if (k < 2) {
                    pivotAndAngle[k] = pivotAndAngle[k] * scale;
                }
            }
            parseArcs(fields, scale, arcs);
        } catch (NumberFormatException unused) {
            Log.e(TAG, "strArr transform to float error!");
        }
        for (int k = 0; k < arcs.length; k++) {
            float[] arc = arcs[k];
            // Each arc is bounded by the square of side 2r around its centre, and the sweep is end
            // minus start. For example, start 0 and end 90 gives a 90-degree sweep.
            path.addArc(arc[0] - arc[2], arc[1] - arc[2], arc[0] + arc[2], arc[1] + arc[2], arc[3], arc[4] - arc[3]);
        }
        Matrix matrix = new Matrix();
        // The rotation angle, pivotAndAngle[2], is left unscaled; only the pivot coordinates are scaled.
        matrix.setRotate(pivotAndAngle[2], pivotAndAngle[0], pivotAndAngle[1]);
        path.transform(matrix);
        return path;
    }

    public static Path buildBezier(String[] fields, float scale, int type) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        float[] parseFloats = parseFloats(fields, scale, type);
        path.moveTo(parseFloats[0], parseFloats[1]);
        path.cubicTo(parseFloats[2], parseFloats[3], parseFloats[4], parseFloats[5], parseFloats[6], parseFloats[7]);
        path.cubicTo(parseFloats[8], parseFloats[9], parseFloats[10], parseFloats[11], parseFloats[12], parseFloats[13]);
        return path;
    }

    public static Path buildLine(String[] fields, float scale, int type, float stroke) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        float[] parseFloats = parseFloats(fields, scale, type);
        PointF start = new PointF(parseFloats[0], parseFloats[1]);
        PointF end = new PointF(parseFloats[2], parseFloats[3]);
        path.moveTo(start.getX(), start.getY());
        path.lineTo(end.getX(), end.getY());
        addArrowHeads(path, start, end, type, stroke);
        return path;
    }

    public static Path buildMixedArcs(String[] fields, float scale, int type) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        float[] pivotAndAngle = new float[3];
        // Exactly two arcs, from fields 4 to 13. Every value from field 14 on is a line
        // coordinate, so the minimum of 16 fields gives one line point.
        float[][] arcs = (float[][]) Array.newInstance(float.class, 2, 5);
        float[] linePoints = new float[fields.length - 14];
        try {
            for (int k = 0; k < 3; k++) {
                pivotAndAngle[k] = Float.parseFloat(fields[k + 1]);
                if (k < 2) {
                    pivotAndAngle[k] = pivotAndAngle[k] * scale;
                }
            }
            parseArcs(fields, scale, arcs);
            for (int k = 0; k < linePoints.length; k++) {
                int field = k + 14;
                linePoints[k] = Float.parseFloat(fields[field]) * scale;
            }
        } catch (NumberFormatException unused) {
            Log.e(TAG, "strArr transform to float error!");
        }
        for (int k = 0; k < arcs.length; k++) {
            float[] arc = arcs[k];
            path.addArc(arc[0] - arc[2], arc[1] - arc[2], arc[0] + arc[2], arc[1] + arc[2], arc[3], arc[4] - arc[3]);
        }
        // The lines continue from the end of the second arc. An odd trailing value is dropped by
        // the integer division.
        for (int k = 0; k < linePoints.length / 2; k++) {
            int xIndex = k * 2;
            path.lineTo(linePoints[xIndex], linePoints[xIndex + 1]);
        }
        float[] firstArc = arcs[0];
        // Closes the outline at the leftmost point of the first arc's circle, which is its centre
        // x minus its radius.
        path.lineTo(firstArc[0] - firstArc[2], firstArc[1]);
        Matrix matrix = new Matrix();
        matrix.setRotate(pivotAndAngle[2], pivotAndAngle[0], pivotAndAngle[1]);
        path.transform(matrix);
        return path;
    }

    public static Path buildOval(String[] fields, float scale, int type) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        // Parsed with a factor of 1 so that the angle at index 4 stays unscaled. Centre and sizes
        // are scaled by hand below.
        float[] parseFloats = parseFloats(fields, 1.0f, type);
        float centerX = parseFloats[0] * scale;
        float centerY = parseFloats[1] * scale;
        // The fields hold full width and height, so they are halved. "2,100,50,40,20,30" with
        // scale 1 gives the rect (80,40,120,60), rotated 30 degrees about (100,50).
        float radiusX = (parseFloats[2] / 2.0f) * scale;
        float radiusY = (parseFloats[3] / 2.0f) * scale;
        float angle = parseFloats[4];
        RectF rectF = new RectF(centerX - radiusX, centerY - radiusY, centerX + radiusX, centerY + radiusY);
        path.addOval(rectF, Path.Direction.CW);
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, centerX, centerY);
        path.transform(matrix);
        return path;
    }

    public static Path buildPolyline(String[] fields, float scale, int type) {
        Path path = new Path();
        if (!hasEnoughFields(fields, type)) {
            return path;
        }
        float[] parseFloats = parseFloats(fields, scale, type);
        path.moveTo(parseFloats[0], parseFloats[1]);
        // Pairs of values become points, and an odd last value is ignored. With the minimum of 5
        // fields for type 1, that is 4 values, 2 points and one segment.
        int length = parseFloats.length / 2;
        for (int k = 1; k < length; k++) {
            int xIndex = k * 2;
            path.lineTo(parseFloats[xIndex], parseFloats[xIndex + 1]);
        }
        return path;
    }

    /**
     * Every listed type returns a Path, even an empty one when fields are too few. Only an
     * unlisted type leaves path null, which gives an empty Optional.
     */
    public static Optional<Path> buildPath(String[] fields, float scale, int type, float stroke) {
        Path path;
        switch (type) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                path = buildPolyline(fields, scale, type);
                break;
            case 2:
                path = buildOval(fields, scale, type);
                break;
            case 14:
                path = buildBezier(fields, scale, type);
                break;
            case 15:
            case 16:
            case 17:
                path = buildLine(fields, scale, type, stroke);
                break;
            case 18:
            case 19:
            case 20:
                path = buildArcArrow(fields, scale, type, stroke);
                break;
            case 21:
                path = buildMixedArcs(fields, scale, type);
                break;
            case 22:
                path = buildArcs(fields, scale, type);
                break;
            default:
                path = null;
                break;
        }
        return Optional.ofNullable(path);
    }

    // Point on the cubic Bezier curve at t = 0.1.
    public static PointF bezierPoint(PointF p0, PointF p1, PointF p2, PointF p3) {
        // The weights 0.729, 0.243, 0.027 and 0.001 are the cubic Bernstein terms at t = 0.1 and
        // add up to 1, so the result stays on the curve and close to p0.
        return new PointF((float) ((p0.getX() * Math.pow(0.9d, 3.0d)) + (p1.getX() * 3.0f * 0.1d * Math.pow(0.9d, 2.0d)) + (p2.getX() * 3.0f * 0.1d * 0.1d * 0.9d) + (p3.getX() * Math.pow(0.1d, 3.0d))), (float) ((p0.getY() * Math.pow(0.9d, 3.0d)) + (p1.getY() * 3.0f * 0.1d * Math.pow(0.9d, 2.0d)) + (p2.getY() * 3.0f * 0.1d * 0.1d * 0.9d) + (p3.getY() * Math.pow(0.1d, 3.0d))));
    }

    public static boolean hasEnoughFields(String[] fields, int type) {
        // Each threshold counts the type field itself. Type 2, for example, needs 6 fields: the
        // type plus five values.
        boolean enough = false;
        if (fields == null) {
            return false;
        }
        int length = fields.length;
        switch (type) {
            case 1:
            case 15:
            case 16:
            case 17:
                return length >= 5;
            case 2:
                return length >= 6;
            case 3:
            case 4:
            case 10:
            case 11:
                return length >= 7;
            case 6:
            case 7:
            case 9:
                return length >= 9;
            case 12:
                return length >= 21;
            case 13:
                return length >= 11;
            case 14:
            case 18:
            case 19:
            case 20:
                return length >= 15;
            case 21:
                return length >= 16;
            case 22:
                if (length >= 44) {
                    enough = true;
                }
                return enough;
            default:
                return false;
        }
    }

    public static float[] parseFloats(String[] fields, float scale, int type) {
        // values[k] comes from fields[k + 1], because field 0 is the type. On the first unparsable
        // field the loop stops, and later entries stay 0: ["1","10","20","x"] with scale 2 gives
        // [20, 40, 0].
        float[] values = new float[fields.length - 1];
        int k = 0;
        while (k < values.length) {
            try {
                int next = k + 1;
                values[k] = Float.parseFloat(fields[next]) * scale;
                k = next;
            } catch (NumberFormatException unused) {
                Log.e(TAG, "strArr transform to float error!");
                break;
            }
        }
        return values;
    }

    // Each arc row: centre x, centre y, radius (scaled), start angle, end angle.
    public static void parseArcs(String[] fields, float scale, float[][] arcs) throws NumberFormatException {
        // Arc i reads fields 4 + 5i to 8 + 5i, so arc 0 uses fields 4 to 8 and arc 1 uses fields 9
        // to 13. A bad number throws to the caller, which catches it.
        for (int i = 0; i < arcs.length; i++) {
            for (int j = 0; j < arcs[i].length; j++) {
                arcs[i][j] = Float.parseFloat(fields[(i * 5) + 4 + j]);
                if (j < 3) {
                    arcs[i][j] = arcs[i][j] * scale;
                }
            }
        }
    }
}
