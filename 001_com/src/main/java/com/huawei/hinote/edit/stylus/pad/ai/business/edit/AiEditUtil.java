/*
 * Geometry helpers for stylus points: a convex hull built by two stack sweeps over the points
 * sorted by x then y, and a Euclidean distance that tolerates nulls.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.edit;

import com.huawei.enginenativelib.model.Point;
import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AiEditUtil {
    /**
     * Sorts the caller's list in place. Each sweep pops while the last two kept points and the new
     * point give a non-negative cross product, so only turns with a negative cross product remain
     * and collinear points drop out. Each sweep ends on the other sweep's start point, which is
     * why both stacks are popped before they are joined. Two points p and q give [p, q]; a single
     * point gives an empty list.
     */
    public static List<Point> convexHull(List<Point> points) {
        if (CollectionUtils.isEmpty(points)) {
            return new ArrayList<>();
        }
        // 按 x 坐标升序（若 x 相同，则按 y 升序）排序
        points.sort((p1, p2) -> comparePoints(p1, p2));

        Stack<Point> lowerPart = new Stack<>();
        for (Point p : points) {
            while (lowerPart.size() >= 2 && crossProduct(lowerPart.elementAt(lowerPart.size() - 2), lowerPart.peek(), p) >= 0) {
                lowerPart.pop();
            }
            lowerPart.push(p);
        }

        Stack<Point> upperPart = new Stack<>();
        for (int i = points.size() - 1; i >= 0; i--) {
            Point p = points.get(i);
            while (upperPart.size() >= 2 && crossProduct(upperPart.elementAt(upperPart.size() - 2), upperPart.peek(), p) >= 0) {
                upperPart.pop();
            }
            upperPart.push(p);
        }

        // 移除最后一个点以避免重复
        lowerPart.pop();
        upperPart.pop();
        List<Point> result = new ArrayList<>(lowerPart);
        result.addAll(upperPart);
        return result;
    }

    /**
     * 计算向量 OA 和向量 OB 的叉积
     */
    private static float crossProduct(Point o, Point a, Point b) {
        // Example: O (0,0), A (1,0), B (2,1) gives 1*1 - 0*2 = 1, so A would be popped.
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    /**
     * 比较两个点的顺序，先 x 后 y
     */
    private static int comparePoints(Point p1, Point p2) {
        if (p1.getX() == p2.getX()) {
            return Float.compare(p1.getY(), p2.getY());
        }
        return Float.compare(p1.getX(), p2.getX());
    }

    /**
     * 计算两点之间的距离，如果其中一个对象为空返回0
     * @param p1 点1
     * @param p2 点2
     * @return 距离
     */
    public static double distance(Point p1, Point p2) {
        if (p1 == null || p2 == null) {
            return 0;
        }
        // Example: (0,0) and (3,4) give sqrt(9 + 16) = 5.
        return Math.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY()));
    }
}
