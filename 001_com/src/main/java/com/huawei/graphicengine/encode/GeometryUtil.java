/*
 * Stateless 2D geometry helpers on PointF: distances, segment angles, lines in A·x + B·y + C = 0
 * form, circle intersections, quadratic Bezier sampling and searches over point lists. lineThrough
 * builds the coefficients that intersectLines consumes. assignIndices stamps each point with its
 * list position so that indexOfPoint can later find it by that index.
 */
package com.huawei.graphicengine.encode;

import com.huawei.graphicengine.api.PointF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeometryUtil {
    /**
     * Angle between the segment p1→p2 and the positive x-axis, taken from acos(dx / length). It
     * therefore lies in 0..180 degrees and ignores the sign of dy: (1,1) and (1,-1) from the
     * origin both give 45.
     */
    public static float angleBetween(PointF p1, PointF p2) {
        float delta_x = p2.getX() - p1.getX();
        float delta_y = p2.getY() - p1.getY();
        float product_length = (float) Math.sqrt((double) ((delta_x * delta_x) + (delta_y * delta_y)));
        return (float) Math.toDegrees(Math.acos((double) ((delta_x * 1.0f) / ((float) (((double) product_length) * 1.0d)))));
    }

    /**
     * Matches by the index field that assignIndices sets, not by coordinates, and returns the
     * first matching position or -1.
     */
    public static int indexOfPoint(List<PointF> list, PointF pointF) {
        int i = 0;
        while (i < list.size()) {
            if (list.get(i).getIndex() != pointF.getIndex()) {
                i++;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares the side lengths with an absolute tolerance of 0.1. It returns 11 when the first
     * side is near both others, 10 when any pair is near, else 4, and 0 unless there are exactly
     * three points. Sides 3, 3, 4 give 10; sides 3, 4, 5 give 4.
     */
    public static int classifyTriangle(PointF[] pointFArr) {
        if (pointFArr.length != 3) {
            return 0;
        }
        PointF p1 = pointFArr[0];
        PointF p2 = pointFArr[1];
        PointF p3 = pointFArr[pointFArr.length - 1];
        float dis1 = (float) Math.sqrt((double) (((p1.getX() - p2.getX()) * (p1.getX() - p2.getX())) + ((p1.getY() - p2.getY()) * (p1.getY() - p2.getY()))));
        float dis2 = (float) Math.sqrt((double) (((p3.getX() - p2.getX()) * (p3.getX() - p2.getX())) + ((p3.getY() - p2.getY()) * (p3.getY() - p2.getY()))));
        float dis3 = (float) Math.sqrt((double) (((p1.getX() - p3.getX()) * (p1.getX() - p3.getX())) + ((p1.getY() - p3.getY()) * (p1.getY() - p3.getY()))));
        if (Math.abs(dis1 - dis2) < 0.1f && Math.abs(dis1 - dis3) < 0.1f) {
            return 11;
        }
        if (Math.abs(dis1 - dis2) < 0.1f || Math.abs(dis1 - dis3) < 0.1f || Math.abs(dis2 - dis3) < 0.1f) {
            return 10;
        }
        return 4;
    }

    /**
     * Applies Cramer's rule to the two line equations and returns null when the determinant is
     * exactly zero, as for parallel lines. For example, x − y = 0 and x + y − 2 = 0 give det 2 and
     * the point (1, 1).
     */
    public static PointF intersectLines(LineCoefficients l1, LineCoefficients l2) {
        float Ai = l1.getCoefA();
        float Bi = l1.getCoefB();
        float Ci = l1.getCoefC();
        float Aj = l2.getCoefA();
        float Bj = l2.getCoefB();
        float Cj = l2.getCoefC();
        float divisorDet = (Ai * Bj) - (Aj * Bi);
        if (Float.compare(divisorDet, 0.0f) == 0) {
            return null;
        }
        return new PointF(((Bi * Cj) - (Bj * Ci)) / divisorDet, ((Aj * Ci) - (Ai * Cj)) / divisorDet);
    }

    /**
     * Maximises the summed distance to the first and last points. Ties keep the earlier point, and
     * the list must be non-empty because get(0) is read first.
     */
    public static PointF findFarthestPoint(List<PointF> polyStroke) {
        PointF startPt = polyStroke.get(0);
        PointF endPt = polyStroke.get(polyStroke.size() - 1);
        PointF maxPoint = polyStroke.get(0);
        float maxDistance = 0.0f;
        Iterator<PointF> it = polyStroke.iterator();
        while (it.hasNext()) {
            PointF point = it.next();
            float pathValue = distance(point, startPt) + distance(point, endPt);
            if (pathValue > maxDistance) {
                maxPoint = point;
                maxDistance = pathValue;
            }
        }
        return maxPoint;
    }

    /**
     * Returns an empty list for equal centres, otherwise two points, which are equal when the
     * circles touch. If the circles do not meet, Math.sqrt gets a negative argument and the
     * coordinates come out NaN.
     */
    public static List<PointF> circleIntersections(PointF p1, float r1, PointF p2, float r2) {
        float x;
        float x2;
        float y;
        float y2;
        List<PointF> result = new ArrayList<>();
        if (Float.compare(p1.getX(), p2.getX()) == 0 && Float.compare(p1.getY(), p2.getY()) == 0) {
            return result;
        }
        if (Float.compare(p1.getX(), p2.getX()) != 0 && Float.compare(p1.getY(), p2.getY()) != 0) {
            // Subtracting the circle equations gives the line y = (x02 * x + n) / y02,
            // substituted into the first circle this is a quadratic equation in x
            float x02 = (p1.getX() * 2.0f) - (p2.getX() * 2.0f);
            float y02 = (p2.getY() * 2.0f) - (p1.getY() * 2.0f);
            float r1Squared = r1 * r1;
            float n = r1Squared - (r2 * r2) + (p2.getX() * p2.getX()) - (p1.getX() * p1.getX()) + (p2.getY() * p2.getY()) - (p1.getY() * p1.getY());
            float n_p = y02 * y02;
            float quadA = ((x02 * x02) / n_p) + 1.0f;
            float twoX02 = x02 * 2.0f;
            float quadB = ((twoX02 * n) / n_p) - ((twoX02 * p1.getY()) / y02) - (p1.getX() * 2.0f);
            float yp = n / y02;
            float quadC = (p1.getX() * p1.getX()) + ((yp - p1.getY()) * (yp - p1.getY())) - r1Squared;
            double negB = 0.0f - quadB;
            double discriminant = (quadB * quadB) - (4.0f * quadA * quadC);
            double denominator = quadA * 2.0f;
            x = (float) ((Math.sqrt(discriminant) + negB) / denominator);
            x2 = (float) ((negB - Math.sqrt(discriminant)) / denominator);
            y = ((x02 * x) / y02) + yp;
            y2 = ((x02 * x2) / y02) + yp;
        } else if (Float.compare(p1.getY(), p2.getY()) == 0) {
            // With equal y the chord is vertical at x = (r1² − r2² + x2² − x1²) / (2x2 − 2x1).
            // Centres (0,0) and (6,0), both radius 5, give x = 36/12 = 3 and the points (3, 4) and
            // (3, −4).
            float x02 = (p2.getX() * 2.0f) - (p1.getX() * 2.0f);
            float r1Squared = r1 * r1;
            x = (r1Squared - (r2 * r2) + (p2.getX() * p2.getX()) - (p1.getX() * p1.getX())) / x02;
            y = (float) (Math.sqrt(r1Squared - ((x - p1.getX()) * (x - p1.getX()))) + p1.getY());
            y2 = (float) (p1.getY() - Math.sqrt(r1Squared - ((x - p1.getX()) * (x - p1.getX()))));
            x2 = x;
        } else {
            float y02 = (p2.getY() * 2.0f) - (p1.getY() * 2.0f);
            float r1Squared = r1 * r1;
            y = (r1Squared - (r2 * r2) + (p2.getY() * p2.getY()) - (p1.getY() * p1.getY())) / y02;
            x = (float) (Math.sqrt(r1Squared - ((y - p1.getY()) * (y - p1.getY()))) + p1.getX());
            x2 = (float) (p1.getX() - Math.sqrt(r1Squared - ((y - p1.getY()) * (y - p1.getY()))));
            y2 = y;
        }
        result.add(new PointF(x, y));
        result.add(new PointF(x2, y2));
        return result;
    }

    // For each t, solves for the control point of the quadratic curve from p1 to pC that passes through p2 at t
    public static List<PointF> quadraticBezierPoints(PointF p1, PointF pC, PointF p2) {
        List<PointF> bezier = new ArrayList<>();
        for (int i = 5; i < 1000; i += 5) {
            // t runs from 0.005 to 0.995 in 199 samples, skipping 0 and 1 where the weight 2t(1−t)
            // would be zero. At t = 0.5 the result is 2·p2 − (p1 + pC)/2.
            float t = ((float) i) / 1000.0f;
            float weight = t * 2.0f * (1.0f - t);
            float x = (float) ((((double) p2.getX()) - (Math.pow((double) (1.0f - t), 2.0d) * ((double) p1.getX()))) - (Math.pow((double) t, 2.0d) * ((double) pC.getX())));
            float y = ((float) ((((double) p2.getY()) - (Math.pow((double) (1.0f - t), 2.0d) * ((double) p1.getY()))) - (Math.pow((double) t, 2.0d) * ((double) pC.getY())))) / weight;
            bezier.add(new PointF(x / weight, y));
        }
        return bezier;
    }

    public static float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow((double) (p1.getX() - p2.getX()), 2.0d) + Math.pow((double) (p1.getY() - p2.getY()), 2.0d));
    }

    /**
     * Picks the largest straight-line distance to pointA, and ties keep the earlier point. If
     * every point coincides with pointA the first one is returned, and an empty list throws from
     * get(0).
     */
    public static PointF findFarthestFromPoint(List<PointF> polyStroke, PointF pointA) {
        int index = 0;
        float maxDistance = 0.0f;
        for (int i = 0; i < polyStroke.size(); i++) {
            float iDistance = distance(polyStroke.get(i), pointA);
            if (iDistance > maxDistance) {
                maxDistance = iDistance;
                index = i;
            }
        }
        return polyStroke.get(index);
    }

    /**
     * Samples the standard quadratic Bezier at t = 0.01..0.99, giving 99 interior points without
     * the endpoints. Note that the end point pF comes before the control point pC in the
     * arguments. At t = 0.5 the point is 0.25·p0 + 0.5·pC + 0.25·pF.
     */
    public static List<PointF> bezierCurvePoints(PointF p0, PointF pF, PointF pC) {
        List<PointF> bezier = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            float t = ((float) i) / 100.0f;
            float weight = 2.0f * t * (1.0f - t);
            float x = (float) ((Math.pow((double) (1.0f - t), 2.0d) * ((double) p0.getX())) + (pC.getX() * weight) + (Math.pow((double) t, 2.0d) * ((double) pF.getX())));
            float y = (float) ((Math.pow((double) (1.0f - t), 2.0d) * ((double) p0.getY())) + (weight * pC.getY()) + (Math.pow((double) t, 2.0d) * ((double) pF.getY())));
            bezier.add(new PointF(x, y));
        }
        return bezier;
    }

    public static void assignIndices(List<PointF> polyStroke) {
        for (int i = 0; i < polyStroke.size(); i++) {
            polyStroke.get(i).setIndex(i);
        }
    }

    /**
     * Both points satisfy the resulting equation: (0,0) and (1,1) give 1·x − 1·y + 0 = 0.
     * Identical points give all-zero coefficients, which intersectLines rejects through its zero
     * determinant.
     */
    public static LineCoefficients lineThrough(PointF p1, PointF p2) {
        float delta_y = p2.getY() - p1.getY();
        float delta_x = p1.getX() - p2.getX();
        return new LineCoefficients(delta_y, delta_x, (p2.getX() * p1.getY()) - (p1.getX() * p2.getY()));
    }
}
