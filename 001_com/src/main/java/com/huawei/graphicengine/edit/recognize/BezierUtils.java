/*
 * Curve maths for the recognizer: points on a parametric heart shape, vector length, recovery of a
 * quadratic control point, and sampling of a quadratic curve into a polyline. Every method is
 * static and stateless, so calls need no particular order.
 */
package com.huawei.graphicengine.edit.recognize;

import com.huawei.graphicengine.api.PointF;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BezierUtils {

    /**
     * X coordinate of the heart curve.
     * @return a X.
     */
    public static double heartCurveX(float zeroX, float coe, double angle) {
        // The 16 / 16 factor is 1, so x = zeroX + sin³(angle) · coe. At angle π/2 this gives zeroX
        // + coe.
        return zeroX + Math.pow(Math.sin(angle), 3) * 16 / 16 * coe;
    }

    /**
     * Y coordinate of the heart curve.
     * @return a Y.
     */
    public static double heartCurveY(float zeroY, float coe, double angle) {
        // The cosine sum is divided by 16 so that coe scales a curve of roughly unit size. At
        // angle 0 the sum is (13 − 5 − 2 − 1) / 16 = 5/16, so y = zeroY + 0.3125 · coe.
        double originY =
            (13 * Math.cos(angle) - 5 * Math.cos(2 * angle) - 2 * Math.cos(3 * angle)
                - Math.cos(4 * angle)) / 16;
        return zeroY + originY * coe;
    }

    // Magnitude of the vector.
    public static float magnitude(float x, float y) {
        // A zero vector returns 0 directly without taking a square root. Otherwise (3, 4) gives 5.
        if (Float.compare(x, 0) == 0 && Float.compare(y, 0) == 0) {
            return 0;
        }
        double number = Math.pow(x, 2) + Math.pow(y, 2);
        return (float) Math.sqrt(number);
    }

    /**
     * Solve the second-order bezier control point.
     * @return PointF
     */
    public static PointF solveControlPoint(PointF[] points, double t) {
        // The method solves P(t) = (1−t)²·P0 + 2t(1−t)·C + t²·P2 for C. Here points[1] is the
        // point the curve passes through at t, and the first and last entries are the ends. With
        // P0 (0,0), P(0.5) (50,50) and P2 (100,0), the control point is (50,100). t must lie
        // strictly between 0 and 1, because the divisor 2t(1−t) is zero at either end.
        if (points != null && points.length >= 3) {
            PointF pointStart = points[0];
            PointF pointControl = points[1];
            PointF pointEnd = points[points.length - 1];
            double x = (pointControl.getX() - pointStart.getX() * Math.pow(1 - t, 2) -
                pointEnd.getX() * Math.pow(t, 2)) / (2 * t * (1 - t));
            float y = (float) ((pointControl.getY() - pointStart.getY() * Math.pow(1 - t, 2) -
                pointEnd.getY() * Math.pow(t, 2)) / (2 * t * (1 - t)));
            return new PointF((float) x, y);
        }
        // A null array or fewer than three points yields the origin rather than an error.
        return new PointF(0.0f, 0.0f);
    }

    /**
     * Function sample Quadratic BesierCurve.
     * @param startPoint start point.
     * @param controlPoint control point.
     * @param endPoint end point.
     * @return point array.
     */
    public static List<PointF> sampleQuadraticCurve(PointF startPoint, PointF controlPoint,
                                                    PointF endPoint) {
        int segment = 100;
        List<PointF> pointList = new ArrayList<>();
        // Parameter t, advanced by 0.01 per sample.
        double param = 0.0;
        // There are 101 samples for 100 segments. t grows by repeated addition of 0.01 as a
        // double, so later values of t can drift slightly from exact hundredths.
        for (int index = 0; index <= segment; index++) {
            // BigDecimal is used for the weighted sums (1−t)², 2t(1−t) and t² applied to the given
            // points. Each sum is then narrowed to a float for the PointF.
            BigDecimal bigDecinum = BigDecimal.valueOf(1 - param);
            BigDecimal decinum = BigDecimal.valueOf(param);
            BigDecimal factor0 = bigDecinum.pow(2);
            BigDecimal factor1 = BigDecimal.valueOf(2 * param * (1 - param));
            BigDecimal factor2 = decinum.pow(2);
            BigDecimal x0 = BigDecimal.valueOf(startPoint.getX());
            BigDecimal y0 = BigDecimal.valueOf(startPoint.getY());
            BigDecimal x1 = BigDecimal.valueOf(controlPoint.getX());
            BigDecimal y1 = BigDecimal.valueOf(controlPoint.getY());
            BigDecimal x2 = BigDecimal.valueOf(endPoint.getX());
            BigDecimal y2 = BigDecimal.valueOf(endPoint.getY());
            BigDecimal factorX0 = factor0.multiply(x0);
            BigDecimal factorY0 = factor0.multiply(y0);
            BigDecimal factorX1 = factor1.multiply(x2);
            BigDecimal factorY1 = factor1.multiply(y2);
            BigDecimal factorX2 = factor2.multiply(x1);
            BigDecimal factorY2 = factor2.multiply(y1);
            BigDecimal sumX = factorX0.add(factorX1).add(factorX2);
            BigDecimal sumY = factorY0.add(factorY1).add(factorY2);
            pointList.add(new PointF(sumX.floatValue(), sumY.floatValue()));
            param += 0.01;
        }
        return pointList;
    }
}
