/*
 * Fixed reference coordinates for the cloud template that GraphicStringEncoder lays out; HEAD_X
 * and TAIL_X use the same expression, so they are equal.
 */
package com.huawei.graphicengine.encode;

public class CloudConstants {
    /**
     * 云朵参考点
     */
    public static final float HEAD_X = (float) (356 - 40 * Math.sqrt(3));
    
    public static final float HEAD_Y =
        (float) (200 - Math.sqrt(9600 - (float) 40 * 100 * Math.sqrt(3)));

    public static final float TAIL_X = (float) (356 - 40 * Math.sqrt(3));
}
