/*
 * Turns rectangles into eight-value corner lists and measures how much of one quadrilateral
 * another covers, using JTS polygons. rectToPoints produces the x,y layout that
 * computeOverlapRatio reads.
 */
package com.huawei.strokecls.utils;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

public class MatCalcUtils {
    /***
     *
     * @param rect1 rect1
     * @param rect2 rect2
     * @return float
     */
    public static float computeOverlapRatio(List<Float> rect1, List<Float> rect2){
        // 创建多边形对象
        GeometryFactory geometryFactory = new GeometryFactory();
        // Each list needs at least eight values, read as four x,y corners in ring order. The first
        // corner is repeated to close the ring.
        Polygon polygon1 = geometryFactory.createPolygon(new Coordinate[]{
                new Coordinate(rect1.get(0), rect1.get(1)),
                new Coordinate(rect1.get(2), rect1.get(3)),
                new Coordinate(rect1.get(4), rect1.get(5)),
                new Coordinate(rect1.get(6), rect1.get(7)),
                new Coordinate(rect1.get(0), rect1.get(1))  // 首尾闭合
        });
        // 创建另一个多边形
        Polygon polygon2 = geometryFactory.createPolygon(new Coordinate[]{
                new Coordinate(rect2.get(0), rect2.get(1)),
                new Coordinate(rect2.get(2), rect2.get(3)),
                new Coordinate(rect2.get(4), rect2.get(5)),
                new Coordinate(rect2.get(6), rect2.get(7)),
                new Coordinate(rect2.get(0), rect2.get(1))  // 首尾闭合
        });

        // 计算两个多边形的重叠部分
        Geometry intersection = polygon1.intersection(polygon2);
        // 计算重叠部分的面积
        float intersectionArea = (float) intersection.getArea();
        float polygon1Area = (float) polygon1.getArea();
        // The ratio is relative to rect1 only. A 10x10 square half inside a 20x20 square gives
        // 0.5, and 0.125 with the arguments swapped. A zero-area rect1 gives NaN.
        return intersectionArea / polygon1Area;
    }

    public static List<Float> rectToPoints(RectF rectF){
        List<Float> rect = new ArrayList<>();
        rect.add(rectF.left);
        // y values are negated, which flips Android's downward y axis. Corners run top-left,
        // top-right, bottom-right, bottom-left, so RectF(0, 2, 10, 7) gives [0, -2, 10, -2, 10,
        // -7, 0, -7].
        rect.add(-1 * rectF.top);
        rect.add(rectF.right);
        rect.add(-1 * rectF.top);
        rect.add(rectF.right);
        rect.add(-1 * rectF.bottom);
        rect.add(rectF.left);
        rect.add(-1 * rectF.bottom);
        return rect;
    }
}
