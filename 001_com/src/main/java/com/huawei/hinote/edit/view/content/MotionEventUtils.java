/*
 * Makes copies of a touch event that end the gesture as a cancel or an up, leaving the original
 * event unchanged; the caller must recycle each copy.
 */
package com.huawei.hinote.edit.view.content;

import android.view.MotionEvent;

/**
 * 触摸事件改写工具：复制一个事件并改为取消或抬起，调用方负责回收
 */
public final class MotionEventUtils {
    private MotionEventUtils() {
    }

    public static MotionEvent obtainCancelEvent(MotionEvent event) {
        return obtainWithAction(event, MotionEvent.ACTION_CANCEL);
    }

    public static MotionEvent obtainUpEvent(MotionEvent event) {
        return obtainWithAction(event, MotionEvent.ACTION_UP);
    }

    /**
     * The gesture is handed on to another view: this view sees it cancelled.
     */
    public static MotionEvent obtainPassThroughEvent(MotionEvent event) {
        return obtainCancelEvent(event);
    }

    /**
     * The gesture was taken by this view: it ends here with an up.
     */
    public static MotionEvent obtainConsumedEvent(MotionEvent event) {
        return obtainUpEvent(event);
    }

    private static MotionEvent obtainWithAction(MotionEvent event, int action) {
        // setAction replaces the whole action value, so any pointer index carried in the
        // original's action bits is dropped.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setAction(action);
        return copy;
    }
}
