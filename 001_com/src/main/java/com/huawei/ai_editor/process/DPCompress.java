package com.huawei.ai_editor.process;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * DP Compress
 *
 */
public class DPCompress {
    /**
     * List of points
     */
    private List<List<Float>> points;

    /**
     * List of kept points
     */
    private List<List<Float>> keptPoints;

    /**
     * Tolerance
     */
    private int tolerance;

    /**
     * Constructor
     *
     * @param points    List
     * @param tolerance int
     */
    public DPCompress(List<List<Float>> points, int tolerance) {
        keptPoints = new ArrayList<>();
        this.points = points;
        this.tolerance = tolerance;
        compress(points, tolerance);
    }

    /**
     * gets the sorting field
     *
     * @param list element
     * @return sort key
     */
    private static Float getSortKey(List list) {
        // The sort key is index 4, where the compression appends the original index, so kept
        // points need exactly four values beforehand.
        return (Float) list.get(4);
    }

    /**
     * recursion split
     *
     * @param points    List
     * @param firstI    int
     * @param lastI     int
     * @param tolerance int
     */
    public void splitRecursive(List<List<Float>> points, int firstI, int lastI, int tolerance) {
        float maxDis = 0f;
        int indexFarthest = firstI;
        for (int i = firstI; i < lastI; i++) {
            // Only points from firstI up to lastI - 1 are checked, since the end point lies on the
            // line and its distance is 0.
            float Dis = perpendicularDistance(points.get(firstI), points.get(lastI), points.get(i));
            if (Dis > maxDis) {
                maxDis = Dis;
                indexFarthest = i;
            }
        }
        // A point is kept only when its distance is strictly greater than tolerance; excluding
        // firstI stops repeated splitting at one point.
        if (maxDis > tolerance && indexFarthest != firstI) {
            keptPoints.add(points.get(indexFarthest));
            // The original index is appended to the shared point list, which changes the caller's
            // input points.
            keptPoints.get(keptPoints.size() - 1).add((float) indexFarthest);

            splitRecursive(points, firstI, indexFarthest, tolerance);
            splitRecursive(points, indexFarthest, lastI, tolerance);
        }
    }

    /**
     * computes the distance from the point to the line
     *
     * @param lineP1 Point one
     * @param lineP2 Point two
     * @param p3     Point three
     * @return float distance
     */
    public float perpendicularDistance(List<Float> lineP1, List<Float> lineP2, List<Float> p3) {
        // If the two end points coincide the length is 0, so the distance to that point is used instead.
        float lineLength = (float) Math
                .sqrt(Math.pow(lineP2.get(1) - lineP1.get(1), 2) + Math.pow(lineP2.get(0) - lineP1.get(0), 2));
        if (lineLength == 0f) {
            return (float) Math
                    .sqrt(Math.pow(p3.get(1) - lineP1.get(1), 2) + Math.pow(p3.get(0) - lineP1.get(0), 2));
        }
        // The numerator is twice the triangle area from the cross product; dividing by the base
        // length gives the height.
        float dis = Math.abs(lineP1.get(0) * p3.get(1) + lineP2.get(0) * lineP1.get(1)
                + p3.get(0) * lineP2.get(1) - lineP1.get(0) * lineP2.get(1) - lineP2.get(0) * p3.get(1)
                - p3.get(0) * lineP1.get(1)) / lineLength;
        return dis;
    }

    /**
     * gets the sorted data
     *
     * @return List
     */
    public List<List<Float>> getSortedPoints() {
        // Points are kept in the order they are found, so they are sorted by original index before
        // being returned.
        keptPoints.sort(Comparator.comparing(point -> getSortKey(point)));
        return keptPoints;
    }

    /**
     * compress the point
     *
     * @param points    List
     * @param tolerance int
     */
    public void compress(List<List<Float>> points, int tolerance) {
        // Null input or fewer than three points keeps nothing, which leaves getSortedPoints empty.
        if (points == null || points.size() < 3) {
            return;
        }
        int lastI = points.size() - 1;

        // Both end points are always kept, and each gets its index appended so they sort into
        // place.
        keptPoints.add(points.get(0));
        keptPoints.get(keptPoints.size() - 1).add((float) 0);

        keptPoints.add(points.get(lastI));
        keptPoints.get(keptPoints.size() - 1).add((float) lastI);

        splitRecursive(points, 0, lastI, tolerance);
    }
}
