/*
 * Provides float statistics and a point-in-polygon test. variance builds on mean with a chosen
 * divisor offset, and standardDeviation takes the square root of that variance. isPointInPolygon
 * applies the even-odd crossing rule to vertices given as x,y lists.
 */
package com.huawei.ai_editor.utils;

import java.util.List;

public class MathUtil {

    /**
      * 计算均值
      */
    public static float mean(List<Float> data) {
        float sum = 0.0f;
        for (float value : data) {
            sum += value;
        }
        // An empty list divides 0 by 0 and returns NaN.
        return sum / data.size();
    }


    /**
     * 点是否在多边形当中。
     */
    public static boolean isPointInPolygon(float x, float y, List<List<Float>> polygon) {
        boolean result = false;
        int j = 0;
        // Each edge joins vertex i to the next, wrapping the last vertex to 0, so the polygon need
        // not repeat its first vertex.
        for (int i = 0; i < polygon.size(); i++) {
            j = i + 1;
            if (j >= polygon.size()) {
                j = 0;
            }
            float x1 = polygon.get(i).get(0);
            float y1 = polygon.get(i).get(1);
            float x2 = polygon.get(j).get(0);
            float y2 = polygon.get(j).get(1);

            // 点与顶点重合
            if ((x1 == x && y1 == y) || (x2 == x && y2 == y)) {
                result = true;
                break;
            }

            // 点的y在边的y范围内
            if (Math.min(y1, y2) < y && y <= Math.max(y1, y2)) {
                float xinters = (y - y1) * (x2 - x1) / (y2 - y1) + x1;

                // 点在边上
                if (xinters == x) {
                    result = true;
                    break;
                }

                // 点在边左侧
                if (xinters > x) {
                    // Each crossing right of the point flips result: for square
                    // (0,0),(2,0),(2,2),(0,2) and point (1,1), only the edge at x = 2 crosses,
                    // giving true.
                    result = !result;
                }
            }
        }
        return result;
    }

    /**
     * 计算样本标准差
     */
    public static float standardDeviation(List<Float> data,int DegreeOfFreedom) {
        float variance = variance(data,DegreeOfFreedom);
        return (float) Math.sqrt(variance);
    }


    /**
     * 计算方差，分母为样本数量减去degrees
     */
    public static float variance(List<Float> data,int degrees) {
        float mean = mean(data);
        float sumSquaredDiff = 0.0f;
        for (Float datapoint : data) {
            sumSquaredDiff += (datapoint - mean) * (datapoint - mean);
        }
        // degrees 1 gives sample variance and 0 population variance: [1,2,3] gives 1.0 and about
        // 0.667; size equal to degrees divides by zero.
        return sumSquaredDiff / (float)(data.size()-degrees);
    }
}
