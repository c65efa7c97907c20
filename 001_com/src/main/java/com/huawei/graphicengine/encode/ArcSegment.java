package com.huawei.graphicengine.encode;

/**
 * 圆弧线段对象
 *
 */
public class ArcSegment {
    // 弧线圆心的x坐标值
    public float x;

    // 弧线圆心的y坐标值
    public float y;

    // 弧线半径
    public float radius;

    // 起始角度
    public float startAngle;

    // 终止角度
    public float endAngle;

    /**
     * 构造函数
     *
     * @param x 弧线圆心的x坐标值
     * @param y 弧线圆心的y坐标值
     * @param radius 弧线半径
     * @param startAngle 起始角度
     * @param endAngle 终止角度
     */
    public ArcSegment(float x, float y, float radius, float startAngle, float endAngle) {
        // Plain value holder: the constructor stores the values unchanged, with no check on radius
        // sign or on angle order or range.
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    /**
     * 获取弧线圆心的x坐标值
     *
     * @return 弧线圆心的x坐标值
     */
    public float getX() {
        // Angles are kept in the units the caller passes; the encoder writes them out unscaled
        // while position and radius are multiplied by the resize ratio.
        return x;
    }

    /**
     * 获取弧线圆心的y坐标值
     *
     * @return 弧线圆心的y坐标值
     */
    public float getY() {
        return y;
    }

    /**
     * 获取弧线终止角度
     *
     * @return 弧线终止角度
     */
    public float getEndAngle() {
        return endAngle;
    }

    /**
     * 获取弧线半径
     *
     * @return 弧线半径
     */
    public float getRadius() {
        return radius;
    }

    /**
     * 获取弧线起始角度
     *
     * @return 弧线起始角度
     */
    public float getStartAngle() {
        return startAngle;
    }
}
