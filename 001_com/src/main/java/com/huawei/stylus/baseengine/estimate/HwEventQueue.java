/*
 * Holds the latest pen points of a stroke in four parallel fixed-size arrays used as a ring, where
 * index i of every array is one point. A reader starts at getStart and steps with calcNext for
 * getQueueSize points, so the i-th point sits at (start + i) % capacity.
 */
package com.huawei.stylus.baseengine.estimate;

/**
 * The pen events a prediction reads: a ring of the last points (x, y, pressure, time), read from
 * the start index in ring order, with the distance they cover and whether the stroke starts slowly.
 */
public class HwEventQueue {
    /**
     * Sized to the prediction algorithm's input limit, so the ring holds at most as many points as
     * one prediction reads.
     */
    private static final int CAPACITY = HwPredictAlg.MAX_INPUT_POINT_SIZE;

    private final float[] mX = new float[CAPACITY];
    private final float[] mY = new float[CAPACITY];
    private final float[] mPress = new float[CAPACITY];
    private final long[] mT = new long[CAPACITY];
    private int mStart;
    private int mQueueSize;
    private float mSumDistance;
    private boolean mIsNeedSlowStart;

    /**
     * The ring index after the given one.
     *
     * @param index ring index
     * @return next ring index
     */
    public static int calcNext(int index) {
        // Wraps the last index back to 0.
        return (index + 1) % CAPACITY;
    }

    public float[] getX() {
        // Returns the live array, so writes by the caller change the queue.
        return mX;
    }

    public float[] getY() {
        return mY;
    }

    public float[] getPress() {
        return mPress;
    }

    public long[] getT() {
        return mT;
    }

    public int getStart() {
        return mStart;
    }

    public int getQueueSize() {
        return mQueueSize;
    }

    public float getSumDistance() {
        return mSumDistance;
    }

    public boolean isIsNeedSlowStart() {
        return mIsNeedSlowStart;
    }
}
