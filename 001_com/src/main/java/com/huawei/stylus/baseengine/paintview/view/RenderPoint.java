/*
 * One pen sample as PathInfo keeps it. The getters give position, pressure, orientation, tilt and
 * time, and PathInfo's content bounds use only x and y.
 */
package com.huawei.stylus.baseengine.paintview.view;

/**
 * One pen sample of a drawn path: position, pressure, orientation, tilt and time.
 */
public class RenderPoint {
    private float x;

    private float y;

    private float pressure;

    private float orientation;

    private float tilt;

    /**
     * The only field held as a long; all the others are floats.
     */
    private long timeStamp;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPressure() {
        return pressure;
    }

    public float getOrientation() {
        return orientation;
    }

    public float getTilt() {
        return tilt;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
