/*
 * Immutable sample whose position index is held as a float beside its coordinates; getIndex and
 * getId return the same value.
 */
package com.huawei.associate.pretreatment;

/**
 * A sample of a stroke for DPCompress: its position in the stroke and its coordinates.
 */
public class Point {
    private final float index;

    private final float x;

    private final float y;

    public Point(float index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public float getIndex() {
        return index;
    }

    /**
     * The beautify engine's name for the index.
     */
    public float getId() {
        return index;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
