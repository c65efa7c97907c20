/*
 * Base for gesture detectors. It holds the context and the enabled and active flags, and derives a
 * touch-size threshold from screen density. isInvalidFinger uses that threshold to reject contacts
 * that are both too large and pressed too hard to be a finger.
 */
package com.huawei.hinote.gesture;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;

/**
 * 手势检测基类
 */
public abstract class BaseGesture {
    protected Context mContext;

    protected boolean mEnabled = true;

    protected boolean mGestureIsActive = false;

    private final float mFingerSizeThreshold;

    /**
     * 构造函数
     *
     * @param context context
     */
    public BaseGesture(@NonNull Context context) {
        mContext = context;

        //获得密度值
        float densityDpi = context.getResources().getConfiguration().densityDpi;
        // The threshold scales with density; for example, 480 dpi gives 192, which isInvalidFinger
        // compares against getTouchMajor.
        mFingerSizeThreshold = densityDpi * 0.4f;
        Logger.logInfoFormatted("BaseGesture", "densityDpi={0}," +
                "mFingerSizeThreshold={1}", densityDpi, mFingerSizeThreshold);
    }

    /**
     * 判断触摸点是否不是手指（触摸面积与压力都过大）
     *
     * @param mv
     * @return boolean
     */
    public boolean isInvalidFinger(MotionEvent mv) {
        // A null event counts as invalid, so a caller treating true as "cancel" stops the gesture.
        if (mv == null) {
            Logger.logWarnWithTag("BaseGesture", "isInvalidFinger: event is null!");
            return true;
        }
        int pointerCount = mv.getPointerCount();
        for (int index = 0; index < pointerCount; index++) {
            // One pointer exceeding both limits marks the whole event invalid; a large size alone
            // or a high pressure alone is not enough.
            if (mv.getTouchMajor(index) > mFingerSizeThreshold &&
                    mv.getPressure(index) > 13.2f) {
                Logger.logWarnFormatted("BaseGesture", "isInvalidFinger: it is not finger!" +
                        " size={0},pressure={1}", mv.getSize(index), mv.getPressure(index));
                return true;
            }
        }
        return false;
    }
}
