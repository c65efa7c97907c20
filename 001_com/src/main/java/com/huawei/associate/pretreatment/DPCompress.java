package com.huawei.associate.pretreatment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Ramer–Douglas–Peucker simplification: compression runs once in the constructor and the kept
 * points accumulate in selectedPoints, so each instance serves one point list.
 */
public class DPCompress {
    /**
     * 容差值
     */
    private int tolerance;

    /**
     * 所有待处理坐标点
     */
    private List<Point> points;

    /**
     * 压缩后剩余点
     */
    private List<Point> selectedPoints = new ArrayList<>();

    public DPCompress(List<Point> points, int tolerance) {

        this.points = points;
        this.tolerance = tolerance;
        // Fewer than three points, or a null list, leave selectedPoints empty rather than holding
        // the endpoints.
        this.compress(points, tolerance);
    }

    private static Float sortKey(Point point) {
        return point.getIndex();
    }


    /**
     * 压缩算法 递归实现，找出起止点之间距离直线最远的点，若超过容差值则保留该点并切分左右两段分别处理
     *
     * @param points    待处理所有坐标点
     * @param start     起始索引
     * @param end       结束索引
     * @param tolerance 容差值
     */
    public void simplify(List<Point> points, int start, int end, int tolerance) {
        float maxDistance = 0; // 声明点和拟合曲线的最大距离
        int index = start; // 最大距离对应的索引
        // 遍历两个索引之间的所有点, 找出最大距离
        for (int i = start; i < end; i++) {
            // Loop runs from start to end exclusive, and start itself always lies on the line at
            // distance zero, so only interior points can be selected.
            float distance = this.perpendicularDistance(points.get(start), points.get(end), points.get(i));
            if (distance > maxDistance) {
                index = i;
                maxDistance = distance;
            }
        }
        // 若当前最大距离大于容差值，则进行切分递归
        if (maxDistance > tolerance && index != start) {
            // 将当前点加入到过滤数组中
            this.selectedPoints.add(points.get(index));
            // 将原来的线段以当前点为中心拆成两段, 并分别递归处理
            this.simplify(points, start, index, tolerance);
            // Index is shared by both halves, but it was added only once above, so no point is
            // selected twice.
            this.simplify(points, index, end, tolerance);

        }
    }

    /**
     * 通过三角形面积计算点到直线的距离
     *
     * @param a 线段的起点坐标
     * @param b 线段的终点坐标
     * @param c 线段外一点坐标
     * @return 任意点到直线的最短距离
     */
    public float perpendicularDistance(Point a, Point b, Point c) {
        // Twice the triangle area via the shoelace formula; dividing by the base length gives the
        // height, i.e. the distance to the line through a and b.
        float section = Math.abs(a.getX() * c.getY() + b.getX() * a.getY() + c.getX() * b.getY()
                - a.getX() * b.getY() - b.getX() * c.getY() - c.getX() * a.getY());
        float bottom = (float) Math.sqrt(Math.pow(b.getX() - a.getX(), 2) + Math.pow(b.getY() - a.getY(), 2));
        // If a and b coincide the base is zero, so the distance to that point is used instead.
        if (bottom == 0f) {
            return (float) Math.sqrt(Math.pow(c.getX() - a.getX(), 2) + Math.pow(c.getY() - a.getY(), 2));
        }
        return section / bottom;
    }

    public List<Point> getSelectedPoints() {
        // Selection order is recursion order, so it is re-sorted by point index before returning;
        // the sort mutates and returns the internal list.
        this.selectedPoints.sort(Comparator.comparing(DPCompress::sortKey));
        return this.selectedPoints;
    }

    public void compress(List<Point> points, int tolerance) {
        if (points == null || points.size() < 3) {
            return;
        }
        int firstPoint = 0;
        int lastPoint = points.size() - 1;
        this.selectedPoints.add(points.get(firstPoint));
        this.selectedPoints.add(points.get(lastPoint));
        this.simplify(points, firstPoint, lastPoint, tolerance);
    }
}
