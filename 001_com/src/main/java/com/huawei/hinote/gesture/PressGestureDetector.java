/*
 * Tracks where up to four pointers went down and whether they have stayed put since. Positions sit
 * in one static array indexed by pointer id, so all instances read and write the same points.
 * recordFingers must run before fingersStationary for the comparison to refer to the current
 * gesture. fingerCount holds the count at the last successful recording.
 */
package com.huawei.hinote.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * 多指按压手势检测基类
 */
public abstract class PressGestureDetector extends BaseGesture {
    /*记录各手指按下时的坐标*/
    private static final FingerPoint[] fingerPoints = new FingerPoint[4];

    /*当前是几指*/
    protected int fingerCount = 0;

    static {
        for (int i = 0; i < fingerPoints.length; i++) {
            fingerPoints[i] = new FingerPoint(0f, 0f);
        }
    }

    /**
     * 构造函数
     *
     * @param context context
     */
    public PressGestureDetector(@NonNull Context context) {
        super(context);
    }

    /**
     * 检查各手指相对记录位置的移动是否都在容差内
     *
     * @param mv
     * @param fingerCount
     * @return boolean
     */
    protected boolean fingersStationary(MotionEvent mv, int fingerCount) {
        float distance;
        // Checks only the first fingerCount pointers; a pointer whose id is 4 or more fails the
        // check.
        for (int pointerIndex = 0; pointerIndex < fingerCount; pointerIndex++) {
            int pointerId = mv.getPointerId(pointerIndex);
            if (pointerId >= fingerPoints.length) {
                return false;
            }

            distance = Math.abs(fingerPoints[pointerId].getX() - mv.getX(pointerIndex));
            // Each axis may drift at most 3 pixels; for example, going from x=100 to x=103.5
            // exceeds it and returns false.
            if (distance > 3.0f) {
                return false;
            }

            distance = Math.abs(fingerPoints[pointerId].getY() - mv.getY(pointerIndex));
            if (distance > 3.0f) {
                return false;
            }
        }
        return true;
    }

    /**
     * 记录手指位置
     *
     * @param mv
     * @param fingerCount
     */
    protected void recordFingers(MotionEvent mv, int fingerCount) {
        // More than four fingers ends the gesture without recording anything.
        if (fingerCount > fingerPoints.length) {
            mGestureIsActive = false;
            return;
        }
        for (int pointerIndex = 0; pointerIndex < fingerCount; pointerIndex++) {
            int pointerId = mv.getPointerId(pointerIndex);
            // Pointer ids beyond the array are skipped, yet fingerCount below still takes the full
            // count passed in.
            if (pointerId >= fingerPoints.length) {
                continue;
            }
            fingerPoints[pointerId].setX(mv.getX(pointerIndex));
            fingerPoints[pointerId].setY(mv.getY(pointerIndex));
        }
        this.fingerCount = fingerCount;
    }
}
