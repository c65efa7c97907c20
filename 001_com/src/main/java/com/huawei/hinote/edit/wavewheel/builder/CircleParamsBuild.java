package com.huawei.hinote.edit.wavewheel.builder;

import android.graphics.Canvas;

/**
 * 圆环类参数构造类
 *
 */
public class CircleParamsBuild {
    /**
     * Immutable set of parameters for drawing one ring. Values can only be set through Build.
     */
    private final Canvas canvas;

    private final float centerX;

    private final float centerY;

    private final float radius;

    private final int color;

    private final float strokeWidth;

    /**
     * Copies the builder's fields at build time, so later changes to the builder do not reach an
     * object already built.
     */
    private CircleParamsBuild(Build build) {
        this.canvas = build.canvas;
        this.centerX = build.centerX;
        this.centerY = build.centerY;
        this.radius = build.radius;
        this.strokeWidth = build.strokeWidth;
        this.color = build.color;
    }


    /**
     *  获取画布
     *
     * @return 画布
     */
    public Canvas getCanvas() {
        return canvas;
    }

    /**
     *  获取X轴
     *
     * @return X轴值
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     *  获取Y轴
     *
     * @return Y轴值
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     *  获取半径
     *
     * @return 半径
     */
    public float getRadius() {
        return radius;
    }

    /**
     *  获取颜色
     *
     * @return 颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * 获取宽度
     *
     * @return 宽度
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Fields that are never set keep Java defaults: a null canvas and 0 for the numbers and the
     * color. Callers must set the canvas before drawing.
     */
    public static class Build {
        private Canvas canvas;

        private float centerX;

        private float centerY;

        private float radius;

        private int color;

        private float strokeWidth;

        /**
         *  设置宽度
         *
         * @param strokeWidth 宽度
         * @return Build
         */
        public Build setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * 设置画布
         *
         * @param canvas 画布
         * @return Build
         */
        public Build setCanvas(Canvas canvas) {
            this.canvas = canvas;
            return this;
        }

        /**
         * 设置X轴值
         *
         * @param centerX X轴
         * @return Build
         */
        public Build setCenterX(float centerX) {
            this.centerX = centerX;
            return this;
        }

        /**
         * 设置Y轴值
         *
         * @param centerY Y轴
         * @return Build
         */
        public Build setCenterY(float centerY) {
            this.centerY = centerY;
            return this;
        }

        /**
         * 设置半径
         *
         * @param radius 半径
         * @return Build
         */
        public Build setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        /**
         * 设置颜色
         *
         * @param color 颜色
         * @return Build
         */
        public Build setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * 创建圆环参数对象
         *
         * @return CircleParamsBuild
         */
        public CircleParamsBuild build() {
            // Each call returns a new object, so one builder can produce several parameter sets.
            return new CircleParamsBuild(this);
        }
    }
}
