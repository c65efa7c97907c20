/*
 * Integer codes naming shape kinds: -1 marks an unknown shape, and 0 to 17 run without gaps. The
 * numbering differs from ThirdPartyGraphicType, so a value from one must not be read as the other.
 * For example, 9 is a circle here but a diamond there.
 */
package com.huawei.graphicengine.api;

public class GraphicType {
    public static final int TYPE_UNKNOW = -1;

    public static final int TYPE_STRAIGHT_LINE = 0;

    public static final int TYPE_BROKEN_LINE = 1;

    public static final int TYPE_STRAIGHT_SINGLE_ARROW = 2;

    public static final int TYPE_ARC_SINGLE_ARROW = 3;

    public static final int TYPE_ARC_DOUBLE_ARROW = 4;

    public static final int TYPE_TRIANGLE = 5;

    public static final int TYPE_PARALLELOGRAM = 6;

    public static final int TYPE_RECTANGLE = 7;

    public static final int TYPE_DIAMOND = 8;

    public static final int TYPE_CIRCLE = 9;

    public static final int TYPE_OVAL = 10;

    public static final int TYPE_PENTAGRAM = 11;

    public static final int TYPE_PEACH_HEART = 12;

    public static final int TYPE_CLOUD = 13;

    public static final int TYPE_SQUARE = 14;

    public static final int TYPE_STRAIGHT_DOUBLE_ARROW = 15;

    public static final int TYPE_PARABOLA = 16;

    public static final int TYPE_REGULAR_PENTAGON = 17;
}
