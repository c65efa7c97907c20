/*
 * Rotates the points of text blocks about a centre and converts character boxes to corner lists
 * and rectangles for the text processing code. rotatePoints flattens the nested blocks, rotates
 * each point, then regroups the results into blocks of the original sizes. boxToPoints gives the
 * eight-value corner list that toRectangle reads, and averageAngle builds on toRectangle.
 */
package com.huawei.ai_editor.process;

import java.util.ArrayList;
import java.util.List;

/**
 * Base method
 *
 */
public class BaseMethod {
    /**
     * Rotating points
     *
     * @param dewarpCoords List
     * @param params       List
     * @return List
     */
    public static List<List<List<Float>>> rotatePoints(List<List<List<Float>>> dewarpCoords, List<Object> params) {
        long tic1 = System.currentTimeMillis();
        long tic2 = System.currentTimeMillis();
        List<List<Float>> srcPoints = new ArrayList<>();
        for (int rowId = 0; rowId < dewarpCoords.size(); rowId++) {
            // Flattening lets each point be rotated in one loop, and the block sizes in
            // dewarpCoords are used later to regroup them.
            srcPoints.addAll(dewarpCoords.get(rowId));
        }
        long toc2 = System.currentTimeMillis();
        tic2 = System.currentTimeMillis();
        // A negative angle is moved into 0..360, so -30 becomes 330 and matches originAngle, which
        // is in the same range.
        float rotateDegree = (float) params.get(0);
        if (rotateDegree < 0) {
            rotateDegree += 360.0f;
        }
        List<Float> rotateCentre = (List<Float>) params.get(1);

        toc2 = System.currentTimeMillis();
        tic2 = System.currentTimeMillis();
        List<List<List<Float>>> allPoints = new ArrayList<>();
        List<List<Float>> subPoints = new ArrayList<>();

        // index of the current block and index of the point inside that block
        int blockId = 0;
        int n = 0;
        for (int i = 0; i < srcPoints.size(); i++) {
            // r is the point's distance from the centre and originAngle is its polar angle in
            // degrees, both measured from rotateCentre.
            float r = (float) Math.pow(
                    (float) (Math.pow(srcPoints.get(i).get(0) - (float) rotateCentre.get(0), 2.0)
                            + Math.pow(srcPoints.get(i).get(1) - (float) rotateCentre.get(1), 2.0)),
                    0.5);
            float originAngle = (float) (Math.atan2(
                    srcPoints.get(i).get(1) - (float) rotateCentre.get(1),
                    srcPoints.get(i).get(0) - (float) rotateCentre.get(0)) / 3.141592653589793 * 180);
            if (originAngle < 0) {
                originAngle += 360;
            }
            // Subtracting rotateDegree turns the point the other way by that angle. For a point
            // (1,1) about (0,0), r=√2 and originAngle=45; with 90 degrees the radian is -45
            // degrees, giving x=1, y=-1, relative to the centre.
            double radian = (originAngle - rotateDegree) / 180.0f * 3.141592653589793;
            float x = (float) (r * Math.cos(radian));
            float y = (float) (r * Math.sin(radian));
            // Empty blocks hold no points, so each one gets an empty list in its place and is
            // skipped before the point is stored.
            while (dewarpCoords.get(blockId).size() == 0) {
                allPoints.add(new ArrayList<>());
                blockId++;
                n = subPoints.size();
            }
            List<Float> point = new ArrayList<>();
            point.add(x);
            point.add(y);
            // Elements from index 2 on are carried over unchanged, up to index 4 if present.
            point.add(srcPoints.get(i).get(2));
            if (srcPoints.get(i).size() > 3) {
                point.add(srcPoints.get(i).get(3));
                if (srcPoints.get(i).size() > 4) {
                    point.add(srcPoints.get(i).get(4));
                }
            }
            subPoints.add(point);
            // n is the point's index inside the current block, so reaching the last index closes
            // the block; n=-1 becomes 0 after the increment.
            if (n == dewarpCoords.get(blockId).size() - 1) {
                allPoints.add(subPoints);
                subPoints = new ArrayList<>();
                blockId++;
                n = -1;
            }
            n++;
        }
        toc2 = System.currentTimeMillis();
        tic2 = System.currentTimeMillis();
        // Empty blocks after the last point are never reached by the loop, so they are added here
        // to keep one list per input block.
        if (allPoints.size() < dewarpCoords.size()) {
            for (int rowId = dewarpCoords.size() - allPoints.size(); rowId > 0; rowId--) {
                allPoints.add(new ArrayList<>());
            }
        }

        toc2 = System.currentTimeMillis();
        tic2 = System.currentTimeMillis();

        return allPoints;
    }

    /**
     * Averaging angles
     *
     * @param charBlockCoord List
     * @return float
     */
    public static float averageAngle(List<List<Float>> charBlockCoord) {
        float sumAngle = 0.0f;
        for (int i = 0; i < charBlockCoord.size(); i++) {
            Rectangle rect = toRectangle(charBlockCoord.get(i));
            double angle = rect.width;
            sumAngle += angle;
        }
        // With an empty list this divides zero by zero and returns NaN.
        return sumAngle / charBlockCoord.size();
    }

    /**
     * Calculate the angle between two points
     *
     * @param x1 float
     * @param y1 float
     * @param x2 float
     * @param y2 float
     * @return float
     */
    public static float computeAngle(float x1, float y1, float x2, float y2) {
        // The result is in radians, in the range -π to π, measured from the first point to the
        // second.
        return (float) (Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Transfer rectangle
     *
     * @param p List
     * @return Rectangle
     */
    public static Rectangle toRectangle(List<Float> p) {
        float x = p.get(0);
        float y = p.get(1);
        // p is read as the corner list from boxToPoints: width is the first-to-second corner
        // distance and height the second-to-third.
        float width = (float) Math.sqrt(
                (p.get(0) - p.get(2)) * (p.get(0) - p.get(2)) + (p.get(1) - p.get(3)) * (p.get(1) - p.get(3)));
        float height = (float) Math.sqrt(
                (p.get(2) - p.get(4)) * (p.get(2) - p.get(4)) + (p.get(3) - p.get(5)) * (p.get(3) - p.get(5)));
        float w_angle = computeAngle(p.get(0), p.get(1), p.get(2), p.get(3));
        return new Rectangle(x, y, width, height, w_angle);
    }

    /**
     * CharBoundBox to points
     *
     * @param charBlock CharBoundBox
     * @return List
     */
    public static List<Float> boxToPoints(CharBoundBox charBlock) {
        List<Float> points = new ArrayList<>();
        // Corners go clockwise from (x, y) when y grows downward, two floats each, eight values in
        // all.
        points.add(charBlock.getX());
        points.add(charBlock.getY());
        points.add(charBlock.getX() + charBlock.getWidth());
        points.add(charBlock.getY());
        points.add(charBlock.getX() + charBlock.getWidth());
        points.add(charBlock.getY() + charBlock.getHeight());
        points.add(charBlock.getX());
        points.add(charBlock.getY() + charBlock.getHeight());
        return points;
    }
}
