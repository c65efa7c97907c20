/*
 * Integer codes for shape kinds in a second numbering, where 0 means unknown instead of
 * GraphicType's -1. Circle and oval share one code, while arrows are split by start, end or both
 * ends, and triangles into isosceles and equilateral.
 */
package com.huawei.graphicengine.api;

public class ThirdPartyGraphicType {
    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_STRAIGHT_LINE = 1;

    public static final int TYPE_CIRCLE_OR_OVAL = 2;

    public static final int TYPE_BROKEN_LINE = 3;

    public static final int TYPE_POLYGON = 4;

    /**
     * Codes 5 and 8 are not defined here, so rectangle is 6 and diamond is 9.
     */
    public static final int TYPE_RECTANGLE = 6;

    public static final int TYPE_PARALLELOGRAM = 7;

    public static final int TYPE_DIAMOND = 9;

    public static final int TYPE_ISOSCELES_TRIANGLE = 10;

    public static final int TYPE_EQUILATERAL_TRIANGLE = 11;

    public static final int TYPE_PENTAGRAM = 12;

    public static final int TYPE_PENTAGON = 13;

    public static final int TYPE_PARABOLA = 14;

    public static final int TYPE_STRAIGHT_START_ARROW = 15;

    public static final int TYPE_STRAIGHT_END_ARROW = 16;

    public static final int TYPE_STRAIGHT_DOUBLE_ARROW = 17;

    public static final int TYPE_ARC_START_ARROW = 18;

    public static final int TYPE_ARC_END_ARROW = 19;

    public static final int TYPE_ARC_DOUBLE_ARROW = 20;

    public static final int TYPE_PEACH_HEART = 21;

    public static final int TYPE_CLOUD = 22;
}
