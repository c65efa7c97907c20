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

/**
 * Turns comma-separated strings into Paths. Field 0 is the type code, later fields are
 * coordinates, and each coordinate is multiplied by the given scale.
 */
public class GraphicStringParser {
    public static final String TAG = "h";

    public static void addArcArrowHeads(Path path, PointF[] pointFArr, int i, float f) {
        Log.i(TAG, "genArcArrow: points.length" + pointFArr.length);
        PointDistance.distance(pointFArr[0], pointFArr[1]);
        PointDistance.distance(pointFArr[1], pointFArr[2]);
        // 18 puts a head at the start, 19 at the end and 20 at both; each head is aimed from the
        // points 0.1 along the curve.
        if (i == 18) {
            addPolyline(path, InstantShapeManager2.getInstance().genArcArrow(pointFArr[0], pointFArr[1], pointFArr[2], f));
        } else if (i == 19) {
            addPolyline(path, InstantShapeManager2.getInstance().genArcArrow(pointFArr[3], pointFArr[2], pointFArr[1], f));
        } else if (i == 20) {
            List<PointF> genArcArrow = InstantShapeManager2.getInstance().genArcArrow(pointFArr[0], pointFArr[1], pointFArr[2], f);
            List<PointF> genArcArrow2 = InstantShapeManager2.getInstance().genArcArrow(pointFArr[3], pointFArr[2], pointFArr[0], f);
            addPolyline(path, genArcArrow);
            addPolyline(path, genArcArrow2);
        }
    }

    public static void addArrowHeads(Path path, PointF pointF, PointF pointF2, int i, float f) {
        // 15 puts the head on the first point, 16 on the second and 17 on both; any other code
        // draws no head.
        if (i == 15) {
            addPolyline(path, InstantShapeManager2.getInstance().genArrow(pointF, pointF2, f));
        } else if (i == 16) {
            addPolyline(path, InstantShapeManager2.getInstance().genArrow(pointF2, pointF, f));
        } else if (i == 17) {
            List<PointF> genArrow = InstantShapeManager2.getInstance().genArrow(pointF, pointF2, f);
            List<PointF> genArrow2 = InstantShapeManager2.getInstance().genArrow(pointF2, pointF, f);
            addPolyline(path, genArrow);
            addPolyline(path, genArrow2);
        }
    }

    public static void addPolyline(Path path, List<PointF> list) {
        if (list.isEmpty()) {
            return;
        }
        PointF pointF = list.get(0);
        path.moveTo(pointF.getX(), pointF.getY());
        for (int i = 1; i < list.size(); i++) {
            path.lineTo(list.get(i).getX(), list.get(i).getY());
        }
    }

    /**
     * Needs 14 numbers: a start point and two cubic segments sharing the point at fields 6 and 7.
     */
    public static Path buildArcArrow(String[] strArr, float f, int i, float f2) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        float[] parseFloats = parseFloats(strArr, f, i);
        path.moveTo(parseFloats[0], parseFloats[1]);
        path.cubicTo(parseFloats[2], parseFloats[3], parseFloats[4], parseFloats[5], parseFloats[6], parseFloats[7]);
        path.cubicTo(parseFloats[8], parseFloats[9], parseFloats[10], parseFloats[11], parseFloats[12], parseFloats[13]);
        PointF[] pointFArr = new PointF[4];
        pointFArr[1] = bezierPoint(new PointF(parseFloats[0], parseFloats[1]), new PointF(parseFloats[2], parseFloats[3]), new PointF(parseFloats[4], parseFloats[5]), new PointF(parseFloats[6], parseFloats[7]));
        // The second segment is given in reverse, so t = 0.1 lands near the end point.
        pointFArr[2] = bezierPoint(new PointF(parseFloats[12], parseFloats[13]), new PointF(parseFloats[10], parseFloats[11]), new PointF(parseFloats[8], parseFloats[9]), new PointF(parseFloats[6], parseFloats[7]));
        pointFArr[0] = new PointF(parseFloats[0], parseFloats[1]);
        pointFArr[3] = new PointF(parseFloats[12], parseFloats[13]);
        addArcArrowHeads(path, pointFArr, i, f2);
        return path;
    }

    public static Path buildArcs(String[] strArr, float f, int i) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        float[] fArr = new float[3];
        // Fields 1 to 3 are the pivot x, pivot y and rotation; each arc after them takes 5 fields.
        // With 44 fields, (44-4)/5 gives 8 arcs.
        float[][] fArr2 = (float[][]) Array.newInstance(float.class, (strArr.length - 4) / 5, 5);
        try {
            for (int i2 = 0; i2 < 3; i2++) {
                fArr[i2] = Float.parseFloat(strArr[i2 + 1]);
                if (i2 < 2) {
                    fArr[i2] = fArr[i2] * f;
                }
            }
            parseArcs(strArr, f, fArr2);
        } catch (NumberFormatException unused) {
            Log.e(TAG, "strArr transform to float error!");
        }
        for (int i3 = 0; i3 < fArr2.length; i3++) {
            float[] fArr3 = fArr2[i3];
            // addArc takes a sweep, so the end angle is turned into end minus start.
            path.addArc(fArr3[0] - fArr3[2], fArr3[1] - fArr3[2], fArr3[0] + fArr3[2], fArr3[1] + fArr3[2], fArr3[3], fArr3[4] - fArr3[3]);
        }
        Matrix matrix = new Matrix();
        // The rotation angle, fArr[2], is left unscaled; only the pivot coordinates are scaled.
        matrix.setRotate(fArr[2], fArr[0], fArr[1]);
        path.transform(matrix);
        return path;
    }

    public static Path buildBezier(String[] strArr, float f, int i) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        float[] parseFloats = parseFloats(strArr, f, i);
        path.moveTo(parseFloats[0], parseFloats[1]);
        path.cubicTo(parseFloats[2], parseFloats[3], parseFloats[4], parseFloats[5], parseFloats[6], parseFloats[7]);
        path.cubicTo(parseFloats[8], parseFloats[9], parseFloats[10], parseFloats[11], parseFloats[12], parseFloats[13]);
        return path;
    }

    public static Path buildLine(String[] strArr, float f, int i, float f2) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        float[] parseFloats = parseFloats(strArr, f, i);
        PointF pointF = new PointF(parseFloats[0], parseFloats[1]);
        PointF pointF2 = new PointF(parseFloats[2], parseFloats[3]);
        path.moveTo(pointF.getX(), pointF.getY());
        path.lineTo(pointF2.getX(), pointF2.getY());
        addArrowHeads(path, pointF, pointF2, i, f2);
        return path;
    }

    public static Path buildMixedArcs(String[] strArr, float f, int i) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        float[] fArr = new float[3];
        // Exactly two arcs fill fields 4 to 13; fields from 14 on are x,y pairs for line points.
        float[][] fArr2 = (float[][]) Array.newInstance(float.class, 2, 5);
        float[] fArr3 = new float[strArr.length - 14];
        try {
            for (int i2 = 0; i2 < 3; i2++) {
                fArr[i2] = Float.parseFloat(strArr[i2 + 1]);
                if (i2 < 2) {
                    fArr[i2] = fArr[i2] * f;
                }
            }
            parseArcs(strArr, f, fArr2);
            for (int i3 = 0; i3 < fArr3.length; i3++) {
                int i4 = i3 + 14;
                fArr3[i3] = Float.parseFloat(strArr[i4]) * f;
            }
        } catch (NumberFormatException unused) {
            Log.e(TAG, "strArr transform to float error!");
        }
        for (int i5 = 0; i5 < fArr2.length; i5++) {
            float[] fArr4 = fArr2[i5];
            path.addArc(fArr4[0] - fArr4[2], fArr4[1] - fArr4[2], fArr4[0] + fArr4[2], fArr4[1] + fArr4[2], fArr4[3], fArr4[4] - fArr4[3]);
        }
        // With an odd number of trailing fields, the last one is ignored.
        for (int i6 = 0; i6 < fArr3.length / 2; i6++) {
            int i7 = i6 * 2;
            path.lineTo(fArr3[i7], fArr3[i7 + 1]);
        }
        float[] fArr5 = fArr2[0];
        // Closes the shape back to the leftmost point of the first arc's circle.
        path.lineTo(fArr5[0] - fArr5[2], fArr5[1]);
        Matrix matrix = new Matrix();
        matrix.setRotate(fArr[2], fArr[0], fArr[1]);
        path.transform(matrix);
        return path;
    }

    public static Path buildOval(String[] strArr, float f, int i) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        // Parsed unscaled so that width and height are halved into radii before scaling; the angle
        // in field 5 stays unscaled.
        float[] parseFloats = parseFloats(strArr, 1.0f, i);
        float f2 = parseFloats[0] * f;
        float f3 = parseFloats[1] * f;
        float f4 = (parseFloats[2] / 2.0f) * f;
        float f5 = (parseFloats[3] / 2.0f) * f;
        float f6 = parseFloats[4];
        RectF rectF = new RectF(f2 - f4, f3 - f5, f2 + f4, f3 + f5);
        path.addOval(rectF, Path.Direction.CW);
        Matrix matrix = new Matrix();
        matrix.setRotate(f6, f2, f3);
        path.transform(matrix);
        return path;
    }

    public static Path buildPolyline(String[] strArr, float f, int i) {
        Path path = new Path();
        if (!hasEnoughFields(strArr, i)) {
            return path;
        }
        float[] parseFloats = parseFloats(strArr, f, i);
        path.moveTo(parseFloats[0], parseFloats[1]);
        // An odd trailing value is dropped, so 7 numbers give 3 points.
        int length = parseFloats.length / 2;
        for (int i2 = 1; i2 < length; i2++) {
            int i3 = i2 * 2;
            path.lineTo(parseFloats[i3], parseFloats[i3 + 1]);
        }
        return path;
    }

    public static Optional<Path> buildPath(String[] strArr, float f, int i, float f2) {
        Path path;
        switch (i) {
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
                path = buildPolyline(strArr, f, i);
                break;
            case 2:
                path = buildOval(strArr, f, i);
                break;
            case 14:
                path = buildBezier(strArr, f, i);
                break;
            case 15:
            case 16:
            case 17:
                path = buildLine(strArr, f, i, f2);
                break;
            case 18:
            case 19:
            case 20:
                path = buildArcArrow(strArr, f, i, f2);
                break;
            case 21:
                path = buildMixedArcs(strArr, f, i);
                break;
            case 22:
                path = buildArcs(strArr, f, i);
                break;
            // An unknown type gives an empty Optional; a known type with too few fields gives an
            // empty Path instead.
            default:
                path = null;
                break;
        }
        return Optional.ofNullable(path);
    }

    // Point on the cubic Bezier curve at t = 0.1.
    public static PointF bezierPoint(PointF pointF, PointF pointF2, PointF pointF3, PointF pointF4) {
        // Weights are 0.729, 0.243, 0.027 and 0.001, the cubic Bernstein terms at t = 0.1.
        return new PointF((float) ((pointF.getX() * Math.pow(0.9d, 3.0d)) + (pointF2.getX() * 3.0f * 0.1d * Math.pow(0.9d, 2.0d)) + (pointF3.getX() * 3.0f * 0.1d * 0.1d * 0.9d) + (pointF4.getX() * Math.pow(0.1d, 3.0d))), (float) ((pointF.getY() * Math.pow(0.9d, 3.0d)) + (pointF2.getY() * 3.0f * 0.1d * Math.pow(0.9d, 2.0d)) + (pointF3.getY() * 3.0f * 0.1d * 0.1d * 0.9d) + (pointF4.getY() * Math.pow(0.1d, 3.0d))));
    }

    /**
     * Minimum field counts include the type field: for type 1, 5 fields give 2 points.
     */
    public static boolean hasEnoughFields(String[] strArr, int i) {
        boolean z = false;
        if (strArr == null) {
            return false;
        }
        int length = strArr.length;
        switch (i) {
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
                    z = true;
                }
                return z;
            default:
                return false;
        }
    }

    public static float[] parseFloats(String[] strArr, float f, int i) {
        float[] fArr = new float[strArr.length - 1];
        int i2 = 0;
        // Stops at the first bad field, leaving that field and all after it as 0.
        while (i2 < fArr.length) {
            try {
                int i3 = i2 + 1;
                fArr[i2] = Float.parseFloat(strArr[i3]) * f;
                i2 = i3;
            } catch (NumberFormatException unused) {
                Log.e(TAG, "strArr transform to float error!");
                break;
            }
        }
        return fArr;
    }

    // Each arc row: centre x, centre y, radius (scaled), start angle, end angle.
    public static void parseArcs(String[] strArr, float f, float[][] fArr) throws NumberFormatException {
        for (int i = 0; i < fArr.length; i++) {
            for (int i2 = 0; i2 < fArr[i].length; i2++) {
                // Arc i starts at field 4 + 5i; the start and end angles are not scaled.
                fArr[i][i2] = Float.parseFloat(strArr[(i * 5) + 4 + i2]);
                if (i2 < 3) {
                    fArr[i][i2] = fArr[i][i2] * f;
                }
            }
        }
    }
}
