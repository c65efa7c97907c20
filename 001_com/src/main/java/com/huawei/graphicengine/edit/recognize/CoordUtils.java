/*
 * Planar geometry helpers for the editor and recognizer. They handle distances, projection of a
 * point onto a line, segment-span and polygon-edge proximity tests, angles between vectors, and
 * point-in-polygon by ray casting. Points are passed as two-element float arrays or as PointF.
 * Several tests treat coordinates that differ by less than 0.1 as equal, so lines that are nearly
 * vertical or horizontal are handled as exactly so. The fixed thresholds are 20 units for "near"
 * and 0.1 for "same".
 */
package com.huawei.graphicengine.edit.recognize;

import android.util.Log;

import com.huawei.graphicengine.api.PointF;

import java.util.Arrays;
import java.util.Locale;

public class CoordUtils {
    private static final double PI = Math.PI;

    /**
     * Compute the distance between two points.
     * param v1, v2, the two points in two-dimensional coordinate system.
     */
    public static float pointDistance(float[] v1, float[] v2) {
        // Invalid arrays return Float.MAX_VALUE, so any caller comparing the result against a
        // threshold sees the points as far apart.
        if (v1 == null || v1.length != 2 || v2 == null || v2.length != 2) {
            Log.w("CoordUtils", "lengthV2V, param invalid.");
            return Float.MAX_VALUE;
        }

        Log.d("CoordUtils", "v1: " + Arrays.toString(v1) + ", v2: " + Arrays.toString(v2));
        return (float) Math.sqrt(Math.pow((v1[0] - v2[0]), 2) + Math.pow((v1[1] - v2[1]), 2));
    }

    public static float distance(PointF p1, PointF p2) {
        if (p1 != null && p2 != null) {
            return pointDistance(new float[] {p1.getX(), p1.getY()},
                    new float[] {p2.getX(), p2.getY()});
        }
        // Null points give 0 here, whereas invalid arrays in pointDistance give Float.MAX_VALUE.
        return 0F;
    }

    /**
     * Whether two values differ by less than 0.1.
     */
    public static boolean isNearlyEqual(float f1, float f2) {
        return Math.abs(f1 - f2) < 0.1F;
    }

    /**
     * Foot of the perpendicular from a point onto the straight line through two points.
     */
    public static float[] computeVerticalFoot(float[] lineStart, float[] lineEnd, float[] point) {
        float x = point[0], y = point[1];
        float x1 = lineStart[0], y1 = lineStart[1];
        float x2 = lineEnd[0], y2 = lineEnd[1];

        // k is the slope, so the two x values must differ. verticalFootPoint guards this. For
        // example, line (0,0)–(10,10) and point (10,0) give k = 1 and foot (5,5).
        float k = (y2 - y1) / (x2 - x1);
        float footX = (k * k * x1 - k * y1 + x + k * y) / (1 + k * k);
        float footY = (k * x + k * k * y - k * x1 + y1) / (1 + k * k);

        return new float[]{footX, footY};
    }

    /**
     * Foot of the perpendicular, treating nearly vertical or horizontal lines as exactly so.
     */
    public static float[] verticalFootPoint(float[] lineStart, float[] lineEnd, float[] point) {
        // A nearly vertical line projects by keeping the line's x and the point's y. A nearly
        // horizontal line keeps the point's x and the line's y.
        if (isNearlyEqual(lineStart[0], lineEnd[0])) {
            return new float[] {lineStart[0], point[1]};
        }
        if (isNearlyEqual(lineStart[1], lineEnd[1])) {
            return new float[] {point[0], lineStart[1]};
        }

        return computeVerticalFoot(lineStart, lineEnd, point);
    }

    /**
     * Check if the point lies outside the coordinate range spanned by the two line points.
     */
    public static boolean isOutsideSegment(float[] lineStart, float[] lineEnd, float[] point) {
        // A product of differences above zero means the coordinate lies beyond both ends on the
        // same side. A value exactly at an end gives 0 and counts as inside.
        if (isNearlyEqual(lineStart[0], lineEnd[0])) {
            return (point[1] - lineStart[1]) * (point[1] - lineEnd[1]) > 0;
        }

        if (isNearlyEqual(lineStart[1], lineEnd[1])) {
            return (point[0] - lineStart[0]) * (point[0] - lineEnd[0]) > 0;
        }
        // A sloped line needs the point to be outside in both x and y. So (5,20) against
        // (0,0)–(10,10) is not outside, because its x lies in range.
        return (point[1] - lineStart[1]) * (point[1] - lineEnd[1]) > 0
                && (point[0] - lineStart[0]) * (point[0] - lineEnd[0]) > 0;
    }

    public static float angleBetweenVectors(float vector1X, float vector1Y, float vector2X, float vector2Y) {
        // The cosine is the dot product divided by the product of magnitudes. If either vector has
        // zero length this is 0/0, which makes the angle NaN.
        double cos = (vector1X * vector2X + vector1Y * vector2Y) / (Math.sqrt(Math.pow(vector1X, 2) + Math.pow(vector1Y, 2))
                * Math.sqrt(Math.pow(vector2X, 2) + Math.pow(vector2Y, 2)));
        if (Math.abs(cos) > 1) {
            try {
                // float exists error accuracy
                cos = Double.parseDouble(String.format(Locale.ROOT, "%.2f", cos));
            } catch (NumberFormatException exception) {
                Log.e("CoordUtils", "transform to double error!");
            }
        }
        // acos returns an unsigned angle from 0 to π, so the order and turning direction of the
        // vectors are lost.
        float angle = (float) Math.acos(cos);
        return angle;
    }

    /**
     * angleRadians
     *
     * @param vector1 point1
     * @param vector2 point2
     * @return radian value (0, PI)
     */
    public static float angleRadians(float[] vector1, float[] vector2) {
        float vector1X = vector1[0];
        float vector1Y = vector1[1];
        float vector2X = vector2[0];
        float vector2Y = vector2[1];

        float angle = angleBetweenVectors(vector1X, vector1Y, vector2X, vector2Y);
        return angle;
    }

    /**
     * angleDegrees
     *
     * @param vector1 point1
     * @param vector2 point2
     * @return degree value (0, 180)
     */
    public static float angleDegrees(float[] vector1, float[] vector2) {
        float angleRadians = angleRadians(vector1, vector2);
        // The radians are converted to degrees, so π/2 becomes 90.
        float angleDegrees = (float) (angleRadians * 180.0 / PI);

        return angleDegrees;
    }

    public static float angleAtVertex(float[] commonVertex, float[] vector1, float[] vector2) {
        // Both vectors run from the shared vertex to the other points. With vertex (0,0) and
        // points (1,0) and (0,1), the angle is π/2.
        float vector1X = vector1[0] - commonVertex[0];
        float vector1Y = vector1[1] - commonVertex[1];
        float vector2X = vector2[0] - commonVertex[0];
        float vector2Y = vector2[1] - commonVertex[1];

        float angle = angleBetweenVectors(vector1X, vector1Y, vector2X, vector2Y);
        return angle;
    }

    public static double angleAtVertexDegrees(float[] commonVertex, float[] vector1, float[] vector2) {
        float angleRadians = angleAtVertex(commonVertex, vector1, vector2);
        // The result passes through a float before it is widened to the double return type.
        float angleDegrees = (float) (angleRadians * 180.0 / PI);

        return angleDegrees;
    }

    /**
     * Determines whether a point is near an edge of a polygon.
     */
    public static boolean isNearPolygonEdge(float[] point, PointF[] polygonPoints) {
        int verticalNumber = polygonPoints.length;
        float[] tempStartPoint;
        float[] tempEndPoint;
        float[] footPoint;
        float distance;
        // The modulo pairs the last vertex with the first, so the closing edge is tested as well.
        // An empty array skips the loop and returns false.
        for (int index = 0; index < verticalNumber; index++) {
            tempStartPoint = new float[] {
                polygonPoints[index].getX(), polygonPoints[index].getY()};
            tempEndPoint = new float[] {
                polygonPoints[(index + 1) % verticalNumber].getX(),
                polygonPoints[(index + 1) % verticalNumber].getY()};

            footPoint = verticalFootPoint(tempStartPoint, tempEndPoint, point);
            // The span test is applied to the foot point rather than the touch. The distance limit
            // here is strictly below 20.
            boolean isOutsideSegment = isOutsideSegment(tempStartPoint, tempEndPoint, footPoint);
            distance = CoordUtils.pointDistance(point, footPoint);
            if (!isOutsideSegment && distance < 20) {
                return true;
            }
        }

        return false;
    }

    public static float[] exactVerticalPoint(float[] lineStart, float[] lineEnd, float[] otherPoint) {
        // Exact equality is used here instead of the 0.1 tolerance. Lines that are only nearly
        // vertical or horizontal therefore go through computeVerticalFoot with a very steep or
        // very flat slope.
        if (lineStart[0] == lineEnd[0]) {
            Log.i("CoordUtils", "getExactVerticalPoint: Parallel to X");
            return new float[]{lineStart[0], otherPoint[1]};
        }
        if (lineStart[1] == lineEnd[1]) {
            Log.i("CoordUtils", "getExactVerticalPoint: Parallel to Y");
            return new float[]{otherPoint[0], lineEnd[1]};
        }

        return computeVerticalFoot(lineStart, lineEnd, otherPoint);
    }

    /**
     * Get the direction vector of two points
     */
    public static float[] vectorBetween(float[] v1, float[] v2) {
        // The vector points from v1 to v2.
        return new float[]{v2[0] - v1[0], v2[1] - v1[1]};
    }

    /**
     * Whether two points are closer than 0.1.
     */
    public static boolean isSamePoint(float[] p1, float[] p2) {
        // Invalid arrays give Float.MAX_VALUE from pointDistance, so they are never the same
        // point.
        float distance = pointDistance(p1, p2);
        return distance < 0.1F;
    }

    public static boolean isPointInPolygon(float[] target, PointF[] polygonPoints) {
        int count = 0;
        int side = polygonPoints.length;
        // A ray is cast from the target towards +x, and the method counts the edges it crosses.
        // For the square (0,0), (10,0), (10,10), (0,10) and target (5,5), only the edge at x = 10
        // is crossed, giving count 1, which means inside.
        for (int index = 0; index < side; index++) {
            float[] tempStartPoint = new float[] {
                polygonPoints[index].getX(), polygonPoints[index].getY()};
            float[] tempEndPoint = new float[] {
                polygonPoints[(index + 1) % side].getX(), polygonPoints[(index + 1) % side].getY()};
            // Horizontal edges are skipped. The ray cannot cross them, and their zero height would
            // divide by zero below.
            if (tempStartPoint[1] != tempEndPoint[1]) {
                float max = Math.max(tempStartPoint[1], tempEndPoint[1]);
                float min = Math.min(tempStartPoint[1], tempEndPoint[1]);
                // The half-open range [min, max) counts a vertex shared by two edges only once.
                if (target[1] >= min && target[1] < max) {
                    if (((target[1] - tempStartPoint[1]) * (tempEndPoint[0] - tempStartPoint[0]) /
                            (tempEndPoint[1] - tempStartPoint[1]) + tempStartPoint[0]) > target[0]) {
                        count++;
                    }
                }
            }
        }
        // An odd number of ray crossings means the point is inside.
        return count % 2 == 1;
    }
}
