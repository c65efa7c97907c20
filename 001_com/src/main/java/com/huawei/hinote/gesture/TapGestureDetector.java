/*
 * Recognizes two- and three-finger taps from a raw MotionEvent stream. ACTION_DOWN starts a
 * gesture and resets the count, and each pointer-down that raises the count records positions. A
 * move cancels the gesture once the tap exceeds 350 ms, any finger drifts, or a contact is not a
 * finger. ACTION_UP reports the recorded count to the listener. onTouchEvent returns false on
 * every path, so it never consumes events.
 */
package com.huawei.hinote.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * 双指/三指点击手势检测
 */
public class TapGestureDetector extends PressGestureDetector {
    private ITapGestureListener listener;

    /**
     * TapGestureDetector
     *
     * @param context
     * @param tapGestureListener
     */
    public TapGestureDetector(@NonNull Context context,
                              @NonNull ITapGestureListener tapGestureListener) {
        super(context);
        this.mContext = context;
        this.listener = tapGestureListener;
    }

    /**
     * onTouchEvent
     *
     * @param mv
     * @return boolean
     */
    public boolean onTouchEvent(MotionEvent mv) {
        final int action = mv.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mGestureIsActive = true;
            fingerCount = 0;
        } else if (!mGestureIsActive ||
                action == MotionEvent.ACTION_CANCEL) {
            return false;
        }

        int currentFingerCount = mv.getPointerCount();
        // Five or more pointers end the gesture.
        if (currentFingerCount > 4) {
            mGestureIsActive = false;
            return false;
        }

        // 为单击取消操作捕捉指针数据
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            // 只在手指数增加时记录
            if (fingerCount < currentFingerCount) {
                recordFingers(mv, currentFingerCount);
            }
        }

        // 检查移动抖动
        else if (action == MotionEvent.ACTION_MOVE) {
            // 超过点击时长、手指移动过大或不是手指时取消手势
            if (!isWithinTapTime(mv)
                    || !fingersStationary(mv, currentFingerCount)
                    || isInvalidFinger(mv)) {
                mGestureIsActive = false;
                return false;
            }
        }

        // 检查手势是否完成
        else if (action == MotionEvent.ACTION_UP) {
            // Uses the highest recorded count, so two fingers down with one lifted before the last
            // finger's release still reports a two-finger tap.
            dispatchTap();
            return false;
        }
        return false;
    }

    /**
     * Called when a double-finger/three-finger tap the screen
     */
    private void dispatchTap() {
        // Any other count, such as one or four fingers, reports nothing.
        switch (fingerCount) {
            case 3:
                listener.onThreeFingerTap(this);
                break;
            case 2:
                listener.onDoubleFingerTap(this);
                break;
            default:
                break;
        }
    }

    /**
     * isWithinTapTime
     *
     * @param mv
     * @return boolean
     */
    private boolean isWithinTapTime(MotionEvent mv) {
        // Measured from the first finger's down time, so a move 400 ms after ACTION_DOWN cancels
        // even if the second finger landed late.
        long timeDifference = mv.getEventTime() - mv.getDownTime();
        return timeDifference <= 350f;
    }
}
