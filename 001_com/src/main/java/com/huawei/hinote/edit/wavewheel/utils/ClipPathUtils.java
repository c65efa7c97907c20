/*
 * Builds Android Path shapes for a wheel whose center sits at (x, x), so one value serves as both
 * coordinates. The first is a ring sector bounded by two concentric arcs, and the second is a
 * small circle placed at a given radius and angle. Angles are in degrees and follow Path.arcTo,
 * starting at the positive x axis and growing clockwise on screen.
 */
package com.huawei.hinote.edit.wavewheel.utils;

import android.graphics.Path;
import android.graphics.RectF;

public class ClipPathUtils {
    /**
     * 创建环形扇形路径
     *
     * @param x 中心点坐标
     * @param outerRadius 外圈半径
     * @param insideRadius 内圈半径
     * @param startAngle 扇形开始角度
     * @param sweepAngle 扇形角度
     * @return 生成的环形扇形路径
     */
    public static Path createRingSectorPath(float x, float outerRadius, float insideRadius,
        float startAngle, float sweepAngle) {
        Path path = new Path();
        RectF outerRect = new RectF(x - outerRadius, x - outerRadius, x + outerRadius, x + outerRadius);
        RectF insideRect = new RectF(x - insideRadius, x - insideRadius, x + insideRadius, x + insideRadius);
        // Starting exactly at the outer arc's first point means the next arcTo does not add a
        // connecting segment before the arc.
        path.moveTo(x + (float) Math.cos(Math.toRadians(startAngle)) * outerRadius,
            x + (float) Math.sin(Math.toRadians(startAngle)) * outerRadius);
        path.arcTo(outerRect, startAngle, sweepAngle);
        // Draws the radial edge from the end of the outer arc inward to the end of the inner arc.
        path.lineTo(x + (float) Math.cos(Math.toRadians(startAngle + sweepAngle)) * insideRadius,
            x + (float) Math.sin(Math.toRadians(startAngle + sweepAngle)) * insideRadius);
        // A negative sweep traces the inner arc back to the start angle, so close() draws the
        // second radial edge outward and the outline stays a single loop.
        path.arcTo(insideRect, startAngle + sweepAngle, -sweepAngle);
        path.close();
        return path;
    }

    /**
     * 创建圆形路径
     *
     * @param x 中心点坐标
     * @param circleRadius 圆所在位置的半径
     * @param circleSize 圆直径
     * @param circleAngle 圆所在位置的角度
     * @return 生成的圆形路径
     */
    public static Path createCirclePath(float x, float circleRadius, float circleSize, float circleAngle) {
        Path path = new Path();
        // Moves the center inward by half the diameter so the circle touches, rather than crosses,
        // the given radius. For example, radius 100 and size 40 give a center distance of 80 and a
        // drawn radius of 20, so the circle reaches exactly 100.
        circleRadius = circleRadius - circleSize * 0.5f;
        circleSize *= 0.5f;
        float centerX = (float) Math.cos(Math.toRadians(circleAngle)) * circleRadius + x;
        float centerY = (float) Math.sin(Math.toRadians(circleAngle)) * circleRadius + x;
        path.addCircle(centerX, centerY, circleSize, Path.Direction.CW);
        return path;
    }
}
