/*
 * Callbacks a TapGestureDetector fires after a two- or three-finger tap.
 */
package com.huawei.hinote.gesture;

/**
 * 双指/三指点击回调
 */
public interface ITapGestureListener {
    void onThreeFingerTap(TapGestureDetector gestureDetector);

    void onDoubleFingerTap(TapGestureDetector gestureDetector);
}
