/*
 * Computes the Euclidean distance between two points and returns 0 when either is null, so a null
 * looks the same as coincident points.
 */
package com.huawei.graphicengine.geometry;

import com.huawei.graphicengine.api.PointF;

public class PointDistance {
    public static float distance(PointF point1, PointF point2) {
        if (point1 == null || point2 == null) {
            return 0.0f;
        }
        float[] pt0 = {point1.getX(), point1.getY()};
        float[] pt1 = {point2.getX(), point2.getY()};
        return (float) Math.sqrt(Math.pow((double) (pt0[0] - pt1[0]), 2.0d) + Math.pow((double) (pt0[1] - pt1[1]), 2.0d));
    }
}
