/*
 * Computes float mean, variance and standard deviation, and the distance between two
 * quadrilaterals measured with JTS geometry. boxToPolygon produces the eight-value corner list
 * that polygonDistance reads, and standardDeviation takes the square root of variance, which
 * builds on average.
 */
package com.huawei.associate.utils;

import com.huawei.associate.recognize.model.CharBoundBox;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * 数学通用工具
 */
public class MathUtil {
    /**
     * list<Float> to average number
     *
     * @param time time list
     * @return number
     */
    public static float average(List<Float> time) {
        int len = time.size();
        float ave = 0f;
        for (float item : time) {
            ave += item;
        }

        // An empty list gives 0f / 0, which is NaN.
        return ave / len;
    }

    /**
     * 两个多边形的距离
     * @param line1 坐标
     * @param line2 坐标
     * @return 距离
     */
    public static float polygonDistance(List<Float> line1, List<Float> line2) {
        GeometryFactory geometryFactory = new GeometryFactory();
        // Only the first eight values are read as four x,y corners, and the first corner is
        // repeated because a JTS polygon ring must be closed; fewer than eight values throw
        // IndexOutOfBoundsException. Negating y in both shapes mirrors them and leaves their
        // distance unchanged.
        Coordinate[] coordinates1 = {new Coordinate(line1.get(0), -line1.get(1)),
                new Coordinate(line1.get(2), -line1.get(3)),
                new Coordinate(line1.get(4), -line1.get(5)),
                new Coordinate(line1.get(6), -line1.get(7)),
                new Coordinate(line1.get(0), -line1.get(1))};
        Coordinate[] coordinates2 = {new Coordinate(line2.get(0), -line2.get(1)),
                new Coordinate(line2.get(2), -line2.get(3)),
                new Coordinate(line2.get(4), -line2.get(5)),
                new Coordinate(line2.get(6), -line2.get(7)),
                new Coordinate(line2.get(0), -line2.get(1))};
        Geometry geometry1 = geometryFactory.createPolygon(coordinates1);
        Geometry geometry2 = geometryFactory.createPolygon(coordinates2);
        // JTS gives 0 when the shapes overlap or touch, otherwise the shortest gap between them.
        return (float) geometry1.distance(geometry2);
    }

    /**
     * 框 转 多边形
     * @param charBoundBox 框
     * @return 多边形
     */
    public static List<Float> boxToPolygon(CharBoundBox charBoundBox) {
        // Corners go clockwise from (x, y): x=1, y=2, width 3, height 4 gives [1, 2, 4, 2, 4, 6,
        // 1, 6].
        List<Float> line = new ArrayList<>();
        line.add(charBoundBox.getX());
        line.add(charBoundBox.getY());
        line.add(charBoundBox.getX() + charBoundBox.getWidth());
        line.add(charBoundBox.getY());
        line.add(charBoundBox.getX() + charBoundBox.getWidth());
        line.add(charBoundBox.getY() + charBoundBox.getHeight());
        line.add(charBoundBox.getX());
        line.add(charBoundBox.getY() + charBoundBox.getHeight());
        return line;
    }

    /**
     * 标准差
     * @param value 所有值
     * @param minusNum 分母中减去的数量
     * @return 标准差
     */
    public static float standardDeviation(List<Float> value, int minusNum) {
        return (float) Math.sqrt(variance(value, minusNum));
    }

    /**
     * 方差
     * @param value 所有值
     * @param minusNum 分母中减去的数量
     * @return 方差
     */
    public static float variance(List<Float> value, int minusNum) {
        // The divisor is size minus minusNum: for [1, 2, 3] the mean is 2 and squared deviations
        // sum to 2, so minusNum 1 gives 1 and minusNum 0 gives about 0.667; a divisor of 0 gives
        // NaN or Infinity.
        int len = value.size() - minusNum;
        float ave = average(value);
        float var = 0;
        for (float item : value) {
            var += (item - ave) * (item - ave);
        }
        return var / len;
    }
}
